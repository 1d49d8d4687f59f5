/*
 * Home screen with three buttons and three count panels, each of which opens another screen, plus
 * course counts fetched at start. onCreateView wires every button and panel to onClick, gets the
 * analytics tracker and starts GetStat. GetStat swaps the stats area for a progress area, loads
 * counts through UserFunctions.getStat off the UI thread and writes "open", "postpone" and "all"
 * into the text views. onClick maps the tapped view to a new fragment, adding search arguments for
 * the open and postponed panels, and swaps it into frame_container on the back stack.
 */
package my.gov.quarodex.academy.myetims;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import my.gov.quarodex.academy.myetims.model.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private Button mTakwim, mCheck, mSearch;
    private LinearLayout mLvOpen, mLvClosed, mLvAll,
                            mStatHolder, mProgressStatHolder;
    private TextView mTvOpen, mTvPostpone, mTvAll;
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        mTakwim = (Button) rootView.findViewById(R.id.btnTakwim);
        mCheck = (Button) rootView.findViewById(R.id.btnCheck);
        mSearch = (Button) rootView.findViewById(R.id.btnSearch);

        mLvOpen = (LinearLayout) rootView.findViewById(R.id.lvOpen);
        mLvClosed = (LinearLayout) rootView.findViewById(R.id.lvClose);
        mLvAll = (LinearLayout) rootView.findViewById(R.id.lvAll);

        mStatHolder = (LinearLayout) rootView.findViewById(R.id.statHolder);

        mProgressStatHolder = (LinearLayout) rootView.findViewById(R.id.progressStatHolder);

        mTvOpen = (TextView) rootView.findViewById(R.id.tvOpen);

        mTvPostpone = (TextView) rootView.findViewById(R.id.tvPostpone);

        mTvAll = (TextView) rootView.findViewById(R.id.tvAll);


        // All six views share this fragment as listener; onClick tells them apart by view id.
        mTakwim.setOnClickListener(this);
        mCheck.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mLvOpen.setOnClickListener(this);
        mLvClosed.setOnClickListener(this);
        mLvAll.setOnClickListener(this);

        MyetimsApplication application = (MyetimsApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);

        // Started after the view lookups because onPreExecute, run at once by execute, already
        // toggles the stat holders.
        new GetStat().execute();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm;
        // Stays null for unknown ids, in which case no transaction is made.
        Fragment fragment = null;
        Bundle params;

        switch (v.getId()) {
            case R.id.btnTakwim:
            // Both fall through to an unfiltered ListCourseFragment with no arguments, so that
            // list uses the stored preferences.
            case R.id.lvAll:
                fragment = new ListCourseFragment();
                break;
            case R.id.btnCheck:
                fragment = new CheckingFragment();
                break;
            case R.id.btnSearch:
                fragment = new SearchCourseFragment();
                break;
            case R.id.lvOpen:
                // "issearch" must be true, or ListCourseFragment ignores the other argument flags.
                params = new Bundle();
                params.putBoolean("status_open_only", true);
                params.putBoolean("issearch", true);
                fragment = new ListCourseFragment();
                fragment.setArguments(params);
                break;
            case R.id.lvClose:
                params = new Bundle();
                // The closed panel, which sits beside the postponed count, lists postponed
                // courses.
                params.putBoolean("status_postponed", true);
                params.putBoolean("issearch", true);
                fragment = new ListCourseFragment();
                fragment.setArguments(params);

                break;
            default:
                break;
        }

        if (fragment != null) {
            fm = getFragmentManager();
            // Both steps are recorded before commit, so their order in the chain does not matter;
            // Back returns to the home screen.
            fm.beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.frame_container, fragment)
                    .commit();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i("Tracker", "Onresume");

        //Google Analytics page screen
        mTracker.setScreenName("Home Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    private class GetStat extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Runs off the UI thread; the result is read in onPostExecute.
            return (new UserFunctions().getStat());
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            try {
                // A missing key throws, so the progress area stays visible and the counts stay
                // hidden.
                mTvOpen.setText(jsonObject.getString("open"));
                mTvPostpone.setText(jsonObject.getString("postpone"));
                mTvAll.setText(jsonObject.getString("all"));
                mProgressStatHolder.setVisibility(View.GONE);
                mStatHolder.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress area shows while the
            // counts load.
            mStatHolder.setVisibility(View.GONE);
            mProgressStatHolder.setVisibility(View.VISIBLE);
        }
    }


}
