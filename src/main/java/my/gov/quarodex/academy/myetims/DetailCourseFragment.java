/*
 * Shows the details of one course, fetched by the id passed in the fragment arguments.
 * onCreateView finds the views, hides the content and the register button, then starts
 * GetDetailCourses, whose background step asks UserFunctions for the course. Back on the UI thread
 * the task hands the "detail" object to setData, which fills the text views, banner, status label
 * and action bar title before the content is shown. The register button appears only for status
 * "BUKA", and tapping it replaces this screen with CourseRegistrationFragment, passing the course
 * id, title, date and location.
 */
package my.gov.quarodex.academy.myetims;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lid.lib.LabelView;
import com.squareup.picasso.Picasso;

import my.gov.quarodex.academy.myetims.model.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailCourseFragment extends Fragment implements View.OnClickListener {
    private Bundle params;
    /**
     * Course id from the "id" argument, passed to getDetailCourse; it stays 0 when the fragment
     * was given no arguments.
     */
    int id;

    TextView txtBidang, txtTitle, txtStatus, txtLocation, txtDate, txtSasaran
            , txtPengenalan, txtObjektif, txtHasil, txtKandungan, txtKaedah, txtPusat, txtOfficer;
    Button btnRegister;
    LabelView label;
    ImageView banner;
    LinearLayout contentHolder, courseNameHolder;
    ProgressBar progressBar;
    private JSONObject course;
    ScrollView scrollView;
    private String data;
    private boolean dataReady = false;
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so id is set before onCreateView starts the fetch.
        if (getArguments() != null) {
            params = this.getArguments();
            this.id = params.getInt("id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_course, container, false);
        txtBidang = (TextView) rootView.findViewById(R.id.txtBidang);
        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        txtStatus = (TextView) rootView.findViewById(R.id.txtStatus);
        txtLocation = (TextView) rootView.findViewById(R.id.txtLocation);
        txtDate = (TextView) rootView.findViewById(R.id.txtDate);
        txtSasaran = (TextView) rootView.findViewById(R.id.txtSasaran);
        txtPengenalan = (TextView) rootView.findViewById(R.id.txtPengenalan);
        txtObjektif = (TextView) rootView.findViewById(R.id.txtObjektif);
        txtHasil = (TextView) rootView.findViewById(R.id.txtHasil);
        txtKandungan = (TextView) rootView.findViewById(R.id.txtKandungan);
        txtKaedah = (TextView) rootView.findViewById(R.id.txtKaedah);
        txtPusat = (TextView) rootView.findViewById(R.id.txtPusat);
        txtOfficer = (TextView) rootView.findViewById(R.id.txtOfficer);


        btnRegister = (Button) rootView.findViewById(R.id.btnRegister);
        // Built in code rather than found in the layout; setData attaches it to courseNameHolder
        // once the status is known.
        label = new LabelView(getActivity().getApplicationContext());
        banner = (ImageView) rootView.findViewById(R.id.banner);
        courseNameHolder = (LinearLayout) rootView.findViewById(R.id.courseNameHolder);
        contentHolder = (LinearLayout) rootView.findViewById(R.id.contentHolder);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Content stays hidden until the data arrive, and the register button stays hidden unless
        // setData sees an open status.
        contentHolder.setVisibility(View.GONE);

        // Hidden here, but execute runs onPreExecute at once on this thread, which makes it
        // visible again while loading.
        progressBar.setVisibility(View.GONE);
        btnRegister.setVisibility(View.GONE);
        btnRegister.setOnClickListener(this);

        // The fetch runs on each view creation, so returning here through the back stack loads the
        // course again.
        new GetDetailCourses().execute();

        // Get tracker.
        MyetimsApplication application = (MyetimsApplication) getActivity().getApplication();
        // Kept in a field because onResume, which always runs after onCreateView, sends the screen
        // view with it.
        mTracker = application.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        //Google Analytics page screen
        mTracker.setScreenName("Detail Course Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                FragmentManager fm = getFragmentManager();
                Bundle params = new Bundle();
                // this.params is the fragment's argument bundle; the local params shadows it and
                // carries the data to the next screen.
                params.putInt("courseId", this.params.getInt("id"));
                // Name, date and location are read back from the views setData filled, so they
                // match what the user saw.
                params.putString("courseName", txtTitle.getText().toString());
                params.putString("courseDate", txtDate.getText().toString());
                params.putString("courseLocation", txtLocation.getText().toString());
                CourseRegistrationFragment fragment = new CourseRegistrationFragment();
                fragment.setArguments(params);
                // Added to the back stack so Back returns to this course detail screen.
                fm.beginTransaction()
                        .replace(R.id.frame_container, fragment)
                        .addToBackStack(null)
                        .commit();
                break;

            default:
                break;
        }
    }

    private class GetDetailCourses extends AsyncTask<String, Void, JSONObject> {


        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            // Runs off the UI thread and reads id from the enclosing fragment.
            return (new UserFunctions().getDetailCourse(id));
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // The user has left this screen, so there is nothing left to show the answer on.
            if (getActivity() == null) return;
            try {
                // Only the "detail" object is used; if it is absent, the catch leaves the progress
                // bar showing and the content hidden.
                JSONObject json = jsonObject.getJSONObject("detail");
                setData(json);
                // The spinner and content are swapped only after setData returns.
                progressBar.setVisibility(View.GONE);
                contentHolder.setVisibility(View.VISIBLE);
            } catch (JSONException e) {

            }
        }
    }

    /**
     * Each field is read with getString, which throws on a missing key, so filling stops at the
     * first missing key and the register button stays hidden.
     */
    private void setData(JSONObject json) {
        try {
            txtBidang.setText(json.getString("bidang"));
            txtTitle.setText(json.getString("title"));
            String url = json.getString("banner");
            // The same status text drives the corner label and, at the end, the register button.
            label.setText(json.getString("status"));
            label.setBackgroundColor(0xff03a9f4);
            // Places the label on the RIGHT_TOP corner of courseNameHolder.
            label.setTargetView(courseNameHolder, 10, LabelView.Gravity.RIGHT_TOP);
            getActivity().getActionBar().setTitle(json.getString("title"));
            // Picasso loads the banner asynchronously, showing the loader drawable until the image
            // arrives.
            Picasso.with(getActivity().getApplicationContext())
                    .load(url)
                    .placeholder(R.drawable.loader)
                    .into(banner);
            txtLocation.setText(json.getString("location"));
            txtDate.setText(json.getString("date"));
            // These fields hold HTML markup and are rendered through Html.fromHtml; the others are
            // shown as plain text.
            txtSasaran.setText(Html.fromHtml(json.getString("sasaran")));
            txtPengenalan.setText(Html.fromHtml(json.getString("pengenalan")));
            txtObjektif.setText(Html.fromHtml(json.getString("objektif")));
            txtHasil.setText(Html.fromHtml(json.getString("hasil")));
            txtKandungan.setText(Html.fromHtml(json.getString("kandungan")));
            txtKaedah.setText(Html.fromHtml(json.getString("metod")));
            txtPusat.setText(json.getString("faculty"));
            txtOfficer.setText(json.getString("officer"));
            // Exact, case-sensitive match; any other status keeps the button hidden.
            if (json.getString("status").equals("BUKA")) {
                btnRegister.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
