/*
 * Shows a paged list of courses and opens DetailCourseFragment for a tapped row. Each LoadCourses
 * task increments the shared page counter and builds query parameters from default shared
 * preferences or, when the arguments carry "issearch", from the arguments. It fetches through
 * UserFunctions.getCourses, appends the courses to courseModels and resets the adapter while
 * keeping the first visible row. The first load starts in onCreateView unless data are already
 * held; later loads come from EndlessScrollListener as the user nears the end. Scroll position is
 * saved in onPause and onSaveInstanceState and applied in onResume.
 */
package my.gov.quarodex.academy.myetims;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lid.lib.LabelView;

import java.util.ArrayList;
import java.util.List;

import my.gov.quarodex.academy.myetims.adapter.CourseAdapter;
import my.gov.quarodex.academy.myetims.model.CourseModel;
import my.gov.quarodex.academy.myetims.model.UserFunctions;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListCourseFragment extends Fragment {

    private ListView listView;
    private JSONObject jsonObject;
    /**
     * Lives in the fragment, not the view, so rows from every loaded page survive a return from
     * the back stack.
     */
    private ArrayList<CourseModel> courseModels = new ArrayList<>();
    private boolean dataReady = false;
    private int scrollPosition, top;
    /**
     * Last page requested; doInBackground increments it before each request, so the first request
     * asks for page 1.
     */
    private int page = 0;
    private LinearLayout mLoaderLinear,
                         mEmptyHolder;

    private LabelView label;


    private Tracker mTracker;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Toast.makeText(getActivity().getBaseContext(), "Takwim Kursus Tahunan", Toast.LENGTH_SHORT).show();

        View rootView = inflater.inflate(R.layout.fragment_list_course, container, false);
        listView = (ListView) rootView.findViewById(R.id.courseListView);
        mLoaderLinear = (LinearLayout) rootView.findViewById(R.id.loader);
        mEmptyHolder = (LinearLayout) rootView.findViewById(R.id.emptyHolder);

        label = new LabelView(getActivity().getApplicationContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Records the tapped row; onPause, which runs as the detail screen replaces this
                // one, then overwrites it with the first visible row.
                scrollPosition = i;

                CourseModel course = (CourseModel) listView.getItemAtPosition(i);
                FragmentManager fm = getFragmentManager();

                Bundle params = new Bundle();
                // Only the id is passed; DetailCourseFragment fetches the rest itself.
                params.putInt("id", course.getId());

                DetailCourseFragment fragment = new DetailCourseFragment();
                fragment.setArguments(params);

                fm.beginTransaction()
                        .replace(R.id.frame_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        // A new listener is attached for each view, so its counters start again from zero.
        listView.setOnScrollListener(new EndlessScrollListener());
        // On return from the back stack the held rows are shown at once; page keeps its value, so
        // the next scroll load asks for the following page.
        if (dataReady) {
            CourseAdapter adapter = new CourseAdapter(getActivity(), courseModels);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);

        } else {
            new LoadCourses().execute();
        }

        //Google Analytics initialization
        MyetimsApplication application = (MyetimsApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        listView.refreshDrawableState();
        // Scrolls back to the row saved in onPause when returning from another screen.
        listView.setSelection(scrollPosition);

        //Google Analytics page screen
        mTracker.setScreenName("List Course Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }



    // Loads the next page of courses when the list is scrolled near its end
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        // The minimum number of items left below the visible ones before loading more
        private int visibleThreshold = 5;
        // The number of pages counted as loaded
        private int currentPage = 0;
        private int previousTotal = 0;
        // The total number of items in the list after the last load
        private int itemCount = 0;
        // True if we are still waiting for the last set of data to load.
        private boolean loading = true;

        public EndlessScrollListener() {
        }
        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // If the list shrank, the count follows it down, and an empty list waits for its first
            // load.
            if (totalItemCount < itemCount) {
                this.itemCount = totalItemCount;
                if (totalItemCount == 0) { this.loading = true; }
            }

            // Growth of the item count means the pending load has arrived, so a new one may start.
            if (loading && (totalItemCount > itemCount)) {
                loading = false;
                itemCount = totalItemCount;
                currentPage++;
            }

            // Example with visibleThreshold 5, 20 items and 6 visible: 20 - 6 = 14, so a load
            // starts once firstVisibleItem reaches 9.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                new LoadCourses().execute();
                // Blocks further loads from later scroll events until the item count grows again.
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }

    private class LoadCourses extends AsyncTask<String, Void, JSONObject> {
        ProgressDialog progressDialog;
        private int currentPage;

        @Override
        protected void onPreExecute() {
            mLoaderLinear.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            // The list's context, as the user may have left the screen and the activity is then null.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(listView.getContext().getApplicationContext());

            // Both default to false when the preferences were never set.
            boolean statusOpenOnly = sp.getBoolean("status_open_only", false);
            boolean expiredCourse = sp.getBoolean("expired_course", false);

            boolean statusPostponed = false;

            // Defaults sent when no search arguments apply: an empty query and ids of 0, sent as
            // "0".
            String query = "";
            Integer idField = 0;
            Integer idLocation = 0;
            Integer idMonth = 0;

            // Search arguments override the stored preferences
            Bundle tempParams = getArguments();
            if (tempParams != null) {
                // Without "issearch" the arguments are ignored entirely, including any status
                // flags they carry.
                boolean issearch = tempParams.getBoolean("issearch", false);
                if (issearch) {
                    statusOpenOnly = tempParams.getBoolean("status_open_only", false);
                    expiredCourse = tempParams.getBoolean("expired_course", false);
                    query = tempParams.getString("query");
                    // Postponed filtering can only come from arguments; there is no stored
                    // preference for it.
                    statusPostponed = tempParams.getBoolean("status_postponed", false);
                    idField = tempParams.getInt("id_field", 0);
                    idLocation = tempParams.getInt("id_location", 0);
                    idMonth = tempParams.getInt("id_month", 0);
                }
            }
            Log.i("open", Boolean.toString(statusOpenOnly));
            // Incremented on the background thread and shared by every task, so each request asks
            // for the next page.
            page++;
            Log.i("page", String.valueOf(page));
            // Every value is sent as a string, booleans as "true" or "false".
            qparams.add(new BasicNameValuePair("page", String.valueOf(page)));
            qparams.add(new BasicNameValuePair("id_field", idField.toString()));
            qparams.add(new BasicNameValuePair("id_location", idLocation.toString()));
            qparams.add(new BasicNameValuePair("id_month", idMonth.toString()));
            qparams.add(new BasicNameValuePair("status_open_only", String.valueOf(statusOpenOnly)));
            qparams.add(new BasicNameValuePair("expired_course", String.valueOf(expiredCourse)));
            qparams.add(new BasicNameValuePair("status_postponed", String.valueOf(statusPostponed)));
            qparams.add(new BasicNameValuePair("query", query));

            jsonObject = new UserFunctions().getCourses(qparams);

            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            // Done before parsing, so the loader goes and the list shows even when parsing fails.
            mLoaderLinear.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            try {

                JSONArray jsonArray = jsonObject.getJSONArray("courses");


                // Each page is appended to courseModels, so the list grows with every load.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    courseModels.add(new CourseModel(
                            object.getInt("id"),
                            object.getString("title"),
                            object.getString("date"),
                            object.getString("location"),
                            object.getString("status"),
                            object.getString("bidang")
                    ));
                }

                // setAdapter resets the scroll, so the row that was first is put back at the top.
                int currentPosition = listView.getFirstVisiblePosition();

                // A new adapter over the whole accumulated list is set on every load.
                CourseAdapter adapter = new CourseAdapter(getActivity(), courseModels);
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                // Offset 0 aligns the restored row with the top edge, so a partly scrolled row
                // snaps into full view.
                listView.setSelectionFromTop(currentPosition, 0);

                dataReady = true;

                // An empty first page shows the empty holder; an empty later page leaves the list
                // as it is.
                if (jsonArray.length() > 0) {
                    mEmptyHolder.setVisibility(View.GONE);
                } else if (page == 1) {
                    listView.setVisibility(View.GONE);
                    mEmptyHolder.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                Log.i("json", "Improper JSON String");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the activity's options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {

        // Records the first visible row and its pixel offset, so onResume can select that row
        // again.
        scrollPosition = listView.getFirstVisiblePosition();
        // save index and top position
        View v = listView.getChildAt(0);
        // getChildAt returns null when no row is laid out, in which case the offset is 0.
        top = (v == null) ? 0 : v.getTop();

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        scrollPosition = listView.getFirstVisiblePosition();
        // save index and top position
        View v = listView.getChildAt(0);
        top = (v == null) ? 0 : v.getTop();

        // Stored under "index" and "top", the keys onViewStateRestored reads back.
        outState.putInt("index", scrollPosition);
        outState.putInt("top", top);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // A bundle without "index" gives -1.
            scrollPosition = savedInstanceState.getInt("index", -1);
            top = savedInstanceState.getInt("top", 0);
        }
    }

}
