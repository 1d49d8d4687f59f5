/*
 * Lets the user enter an identity number and, on Check, opens CheckingResultFragment with that
 * number in its arguments. The field is prefilled from the stored "username" preference. The
 * analytics tracker is fetched in onCreateView and used in onResume, which the fragment lifecycle
 * calls later, so the field is set before it is used.
 */
package my.gov.quarodex.academy.myetims;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * A simple {@link Fragment} subclass.
 */
public class CheckingFragment extends Fragment {

    TextView mNric;
    Button btnCheck;
    private Tracker mTracker;


    public CheckingFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_checking, container, false);

        mNric = (TextView)rootView.findViewById(R.id.nric);
        btnCheck = (Button)rootView.findViewById(R.id.btnCheck);

        // The empty-string default means a missing preference leaves the field as the layout
        // defines it instead of writing text into it.
        String username = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                .getString("username", "");

        if(!username.equals("")){
            mNric.setText(username);
        }

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkResult();
            }
        });

        // Obtain the shared Tracker instance.
        MyetimsApplication myetimsApplication = (MyetimsApplication) getActivity().getApplication();
        mTracker = myetimsApplication.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);


        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        mTracker.setScreenName("Checking Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void checkResult(){

        FragmentManager fm = getFragmentManager();
        Bundle bundle = new Bundle();

        // Only a completely empty field is rejected; any other text, including spaces, is passed
        // on unchanged.
        if(mNric.getText().toString().equals("")){
            mNric.setError("Masukkan nombor kad pengenalan");
        }else{
            // The key "nric" must match the one CheckingResultFragment reads in onCreate.
            bundle.putString("nric", mNric.getText().toString());
            Fragment fragment = new CheckingResultFragment();
            fragment.setArguments(bundle);
            // Replace swaps whatever currently fills frame_container, and addToBackStack(null)
            // lets Back return to this screen.
            fm.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        }
    }
}
