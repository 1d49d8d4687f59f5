/*
 * Shows the details of one course application. It reads the "nric" and "courseId" arguments set by
 * CheckingResultFragment and fetches the record in the background through
 * UserFunctions.getApplicationRecord. It then fills the text views from the first entry of the
 * reply's "data" array. Content sections start hidden in onCreateView and are revealed only in
 * onPostExecute, so only the progress bar shows until the reply is handled. The call and email
 * listeners read the shared application field, which is assigned before their buttons can become
 * visible.
 */
package my.gov.quarodex.academy.myetims;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import my.gov.quarodex.academy.myetims.model.Application;
import my.gov.quarodex.academy.myetims.model.UserFunctions;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class CheckingResultDetailFragment extends Fragment {


    ImageView mBanner;
    TextView mApplydate;
    TextView mStatus;
    TextView tvCourseName;
    TextView tvDate;
    TextView tvLocation;
    int courseId;
    TextView mCommand;
    TextView mRptDate;
    TextView mRptTime;
    TextView mRptPlace;
    TextView mOfficerName;
    TextView mOfficerContact;
    LinearLayout holder;
    RelativeLayout mBannerHolder;
    ProgressBar progressBar;
    ScrollView mScrollerVite;
    RelativeLayout eViteHolderTitle;

    private Tracker mTracker;

    /**
     * Null until LoadData has parsed a reply; the call and email buttons stay GONE until after it
     * is assigned, so their listeners cannot run while it is null.
     */
    private Application application;

    private Button mBtnCall;
    private Button mBtnEmail;


    public CheckingResultDetailFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_checking_result_detail, container, false);

        mBanner = (ImageView)view.findViewById(R.id.banner);
        mApplydate = (TextView)view.findViewById(R.id.applyDate);
        mStatus = (TextView)view.findViewById(R.id.status);
        tvCourseName = (TextView)view.findViewById(R.id.tvCourseName);
        tvDate = (TextView)view.findViewById(R.id.tvDate);
        tvLocation = (TextView)view.findViewById(R.id.tvLocation);
        mCommand = (TextView)view.findViewById(R.id.command);
        mRptDate = (TextView)view.findViewById(R.id.rptDate);
        mRptTime = (TextView)view.findViewById(R.id.rptTime);
        mRptPlace = (TextView)view.findViewById(R.id.rptPlace);
        mOfficerName = (TextView)view.findViewById(R.id.officerName);
        mOfficerContact = (TextView)view.findViewById(R.id.officerContact);
        mScrollerVite = (ScrollView)view.findViewById(R.id.scrollerVite);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar2);
        eViteHolderTitle = (RelativeLayout)view.findViewById(R.id.eViteHolderTitle);
        mBtnCall = (Button)view.findViewById(R.id.btnCall);
        mBtnEmail = (Button)view.findViewById(R.id.btnEmail);
        holder = (LinearLayout)view.findViewById(R.id.holder);
        mBannerHolder =(RelativeLayout)view.findViewById(R.id.bannerHolder);

        // All content starts hidden, and LoadData.onPostExecute decides which parts appear based
        // on the reply.
        holder.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        eViteHolderTitle.setVisibility(View.GONE);
        mScrollerVite.setVisibility(View.GONE);
        mBtnCall.setVisibility(View.GONE);
        mBtnEmail.setVisibility(View.GONE);


        mBtnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.encode escapes characters such as '+' or spaces in the number so the whole
                // value stays in the tel: URI; trim drops surrounding whitespace first.
                Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+Uri.encode(
                        application.contactPhone.trim())));
                startActivity(Intent.createChooser(intentCall, "Phone call"));
            }
        });

        mBtnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fromParts builds a mailto: URI with the address as its scheme-specific part and
                // no fragment, and the subject line appends the course name.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",application.contactEmail, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Pertanyaaan Kursus "+application.courseName);
                startActivity(Intent.createChooser(intent, "Send email"));
            }
        });

        // Started after the listeners are attached; its onPreExecute runs on the main thread
        // before the background work and shows the progress bar hidden just above.
        new LoadData().execute();

        // Obtain the shared Tracker instance.
        MyetimsApplication myeTimsApplication = (MyetimsApplication) getActivity().getApplication();
        mTracker = myeTimsApplication.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Checking Result Detail Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    class LoadData extends AsyncTask<String, Void, JSONObject>{

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // The user has left this screen, so there is nothing left to show the answer on.
            if (getActivity() == null) return;

            try {
                // getJSONArray throws JSONException when "data" is missing or not an array; the
                // catch below then skips every later step, so no content is revealed.
                JSONArray data = jsonObject.getJSONArray("data");

                // Only the first record is used; an empty array makes getJSONObject(0) throw,
                // which ends in the same catch.
                application = new Application(data.getJSONObject(0));

                // The date and location are joined with " / ", so a date D and a location L show
                // as "D / L", while tvLocation still shows the location alone.
                String detailDateLocation = application.courseDate +
                        " / "+application.courseLocation;

                // .... Set field value from model
                mApplydate.setText(application.applyDate);
                mStatus.setText(application.status);
                tvCourseName.setText(application.courseName);
                tvDate.setText(detailDateLocation);
                tvLocation.setText(application.courseLocation);
                mCommand.setText(application.command);
                mRptDate.setText(application.reportDate);
                mRptTime.setText(application.reportTime);
                mRptPlace.setText(application.reportPlace);
                mOfficerName.setText(application.contactAtt);
                mOfficerContact.setText(application.contactPhone);

                // Each button is revealed only when its contact value is non-empty, so an empty
                // phone or email leaves that action unavailable.
                if(!application.contactPhone.equals("")){
                    mBtnCall.setVisibility(View.VISIBLE);
                }

                if(!application.contactEmail.equals("")){
                    mBtnEmail.setVisibility(View.VISIBLE);
                }

                // Picasso fetches the banner image asynchronously and places it into mBanner when
                // it arrives.
                Picasso.with(getActivity().getApplicationContext())
                        .load(application.imageUri).into(mBanner);

                // The progress bar is hidden only after every field is filled, so any earlier JSON
                // error leaves it showing.
                progressBar.setVisibility(View.GONE);
                holder.setVisibility(View.VISIBLE);

                // Both flags must be true to hide the banner and show the eVite title and
                // scroller; any other combination keeps the banner visible.
                if(application.checkStatusOpen && application.success){
                    mBannerHolder.setVisibility(View.GONE);
                    eViteHolderTitle.setVisibility(View.VISIBLE);
                    mScrollerVite.setVisibility(View.VISIBLE);
                }else{
                    mBannerHolder.setVisibility(View.VISIBLE);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            // getArguments is read on the worker thread; through the defaults, a missing "nric"
            // becomes "" and a missing "courseId" becomes 0.
            data.add(new BasicNameValuePair("nric", getArguments().getString("nric","")));
            data.add(new BasicNameValuePair("id", String.valueOf(getArguments().getInt("courseId"))));

            UserFunctions functions = new UserFunctions();

            // Runs off the main thread; the returned object is handed to onPostExecute, which runs
            // on the main thread.
            JSONObject jsonObject = functions.getApplicationRecord(data);
            return jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
