/*
 * Lists the course applications recorded for one identity number. onCreate takes "nric" from the
 * arguments, and onCreateView starts LoadData, which sends only that number to
 * UserFunctions.getApplicationRecord. If records come back, they fill a single-column RecyclerView
 * through ApplicationDataAdapter; otherwise a no-data panel is shown. Tapping a row opens
 * CheckingResultDetailFragment with that row's course id and the same number. LoadData switches
 * the loader, list and no-data panels so that only one of them is visible at each of its stages.
 */
package my.gov.quarodex.academy.myetims;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import my.gov.quarodex.academy.myetims.adapter.ApplicationDataAdapter;
import my.gov.quarodex.academy.myetims.model.Application;
import my.gov.quarodex.academy.myetims.model.ApplicationData;
import my.gov.quarodex.academy.myetims.model.UserFunctions;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CheckingResultFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CheckingResultFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private RecyclerView mRecycleView;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private ApplicationDataAdapter mAdapter;
    private ApplicationData applicationData;
    private LinearLayout mLoaderHolder;
    private LinearLayout mNodataHolder;
    private String nric;
    private Tracker mTracker;


    public CheckingResultFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CheckingResultFragment.
     */
    public static CheckingResultFragment newInstance(String param1, String param2) {
        // The factory stores two strings under ARG_PARAM1 and ARG_PARAM2 only; CheckingFragment
        // instead builds its own Bundle holding "nric".
        CheckingResultFragment fragment = new CheckingResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mParam1, mParam2 and nric all stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            nric = getArguments().getString("nric");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_checking_result, container, false);

        mRecycleView = (RecyclerView)view.findViewById(R.id.list);
        mLoaderHolder = (LinearLayout)view.findViewById(R.id.loaderContainer);
        mNodataHolder = (LinearLayout)view.findViewById(R.id.nodataHolder);

        // One span, so a single scrolling column.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mStaggeredGridLayoutManager);
        // The layout manager is set before the adapter can arrive from LoadData, so the list is
        // ready to lay out rows as soon as setAdapter is called.
        new LoadData().execute();

        // Obtain the shared Tracker instance.
        MyetimsApplication myetimsApplication = (MyetimsApplication) getActivity().getApplication();
        mTracker = myetimsApplication.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Checking Result Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Created together with the fragment but attached only in onPostExecute, after applicationData
     * is set, so position indexes the same ApplicationData the adapter was built from.
     */
    ApplicationDataAdapter.OnItemClickListener onItemClickListener = new ApplicationDataAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            Application application = applicationData.list.get(position);
            FragmentManager fm = getFragmentManager();
            Bundle bundle = new Bundle();
            // The keys "courseId" and "nric" must match those CheckingResultDetailFragment reads
            // in doInBackground.
            bundle.putInt("courseId",application.courseId);
            bundle.putString("nric",nric);
            Fragment fragment = new CheckingResultDetailFragment();
            fragment.setArguments(bundle);
            // With replace and addToBackStack, Back recreates this view, which runs onCreateView
            // and so LoadData again.
            fm.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        }
    };

    private class LoadData extends AsyncTask<String, Void, JSONObject>{

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // The user has left this screen, so there is nothing left to show the answer on.
            if (getActivity() == null) return;

            try {
                // A missing "data" array throws JSONException; the catch only prints it, so the
                // loader stays visible.
                JSONArray data = jsonObject.getJSONArray("data");

                // For example, zero records show the no-data panel, while three records show a
                // list of three rows.
                if(data.length()>0) {
                    mRecycleView.setVisibility(View.VISIBLE);
                    mLoaderHolder.setVisibility(View.GONE);
                    mNodataHolder.setVisibility(View.GONE);
                    // ApplicationData receives the whole reply rather than just the array, and is
                    // kept in a field for the click listener.
                    applicationData = new ApplicationData(jsonObject);
                    mAdapter = new ApplicationDataAdapter(getActivity().getApplicationContext(),
                            applicationData);
                    mRecycleView.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(onItemClickListener);
                }else{
                    mNodataHolder.setVisibility(View.VISIBLE);
                    mLoaderHolder.setVisibility(View.GONE);
                    mRecycleView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            List<NameValuePair> data = new ArrayList<NameValuePair>();
            // Only the number is sent here, whereas the detail screen also sends a course id.
            data.add(new BasicNameValuePair("nric", nric));

            UserFunctions functions = new UserFunctions();

            JSONObject jsonObject = functions.getApplicationRecord(data);
            return jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the panels so that only the loader shows while the request runs, including
            // when the view is recreated.
            mLoaderHolder.setVisibility(View.VISIBLE);
            mRecycleView.setVisibility(View.GONE);
            mNodataHolder.setVisibility(View.GONE);
        }
    }
}
