/*
 * Builds a course search form whose field and location choices come from the local database, then
 * hands the chosen filters to a course list screen. onCreateView finds the widgets and restores
 * the last search from the default shared preferences. It then starts LoadData, which hides the
 * form behind a progress bar while it reads locations and fields off the main thread. When loading
 * ends, the two spinners get adapters whose positions line up with listIdField and listIdLocation,
 * and their saved positions are applied. Pressing search packs the filters into a Bundle for
 * ListCourseFragment, replaces this screen with it and writes the choices back to preferences.
 */
package my.gov.quarodex.academy.myetims;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import my.gov.quarodex.academy.myetims.sqlite.helper.DatabaseHandler;
import my.gov.quarodex.academy.myetims.sqlite.model.Field;
import my.gov.quarodex.academy.myetims.sqlite.model.Location;

public class SearchCourseFragment extends Fragment implements View.OnClickListener {

    private TextView query;
    private Button btnSearch;
    private Spinner spinnerField, spinnerLocation, spinnerMonth;
    private CheckBox chkExpiredCourse, chkRegisterCourseOnly;
    /**
     * Database ids in the same order as the field spinner entries. Index 0 holds 0 for the
     * all-fields entry, so index i gives the id of the entry shown at spinner position i.
     */
    private List<Integer> listIdField = new ArrayList<>();
    /**
     * Location ids, aligned with the location spinner in the same way as listIdField.
     */
    private List<Integer> listIdLocation = new ArrayList<>();
    /**
     * Default shared preferences that carry the last search between visits. They are set in
     * onCreateView before restoreQuery reads them.
     */
    private SharedPreferences sp;
    private ProgressBar mProgressBar;
    private RelativeLayout mContentHolder;

    private Tracker mTracker;

    String queryString;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so text kept across a configuration change replaces the
        // query restored from preferences.
        if (savedInstanceState != null) {
            query.setText(savedInstanceState.getString("queryString"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onActivityCreated reads back.
        outState.putString("queryString", query.getText().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_course, container, false);

        // initialize widget
        spinnerField = (Spinner) view.findViewById(R.id.spinnerField);
        spinnerLocation = (Spinner) view.findViewById(R.id.spinnerLocation);
        spinnerMonth = (Spinner) view.findViewById(R.id.spinnerMonth);
        chkExpiredCourse = (CheckBox) view.findViewById(R.id.chkExpiredCourse);
        chkRegisterCourseOnly = (CheckBox) view.findViewById(R.id.chkRegisterCourseOnly);
        query = (TextView) view.findViewById(R.id.query);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        mContentHolder = (RelativeLayout) view.findViewById(R.id.contentHolder);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // add click listeners
        btnSearch.setOnClickListener(this);

        //Disable spinner while it hasn't loaded
        spinnerField.setEnabled(false);
        spinnerLocation.setEnabled(false);

        //Shared preferences to save user last search
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Only the checkboxes, the query text and the month are restored here. The field and
        // location spinners have no adapters yet, so their saved positions are applied in
        // LoadData.onPostExecute.
        restoreQuery();
        new LoadData().execute();

        // Obtain the shared Tracker instance.
        MyetimsApplication application = (MyetimsApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // Lets the shared analytics tracker collect the advertising id.
        mTracker.enableAdvertisingIdCollection(true);

        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSearch:

                FragmentManager fragmentManager = getFragmentManager();
                ListCourseFragment listCourseFragment = new ListCourseFragment();

                Bundle bundle = new Bundle();
                bundle.putBoolean("issearch", true);
                bundle.putBoolean("expired_course", chkExpiredCourse.isChecked());
                bundle.putBoolean("status_open_only", chkRegisterCourseOnly.isChecked());
                // Maps the spinner position to a database id. For example, choosing the third
                // field entry (position 2) sends the id of the second loaded field, while position
                // 0 sends 0 for all fields.
                bundle.putInt("id_field", listIdField.get(spinnerField.getSelectedItemPosition()));
                bundle.putInt("id_location", listIdLocation.get(spinnerLocation.getSelectedItemPosition()));
                // The month is sent as the raw spinner position, 0 for the first entry, not as an
                // id.
                bundle.putInt("id_month", spinnerMonth.getSelectedItemPosition());
                bundle.putString("query", query.getText().toString());

                listCourseFragment.setArguments(bundle);

                // addToBackStack lets Back return to this form with its widgets as they were.
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, listCourseFragment).addToBackStack(null)
                        .commit();
                // Stores the filters as they were submitted, after the transaction is queued.
                saveQuery();

                break;
        }

    }

    private void saveQuery() {
        String userQuery = query.getText().toString();
        SharedPreferences.Editor editor = sp.edit();

        if (!userQuery.isEmpty()) {
            editor.putString("query", userQuery);
        } else {
            editor.putString("query", "");
        }

        // Positions rather than ids are stored, because restoreQuery and onPostExecute apply them
        // back through setSelection.
        editor.putInt("selectedField", spinnerField.getSelectedItemPosition());
        editor.putInt("selectedLocation", spinnerLocation.getSelectedItemPosition());
        editor.putInt("selectedMonth", spinnerMonth.getSelectedItemPosition());
        editor.putBoolean("courseOpen", chkRegisterCourseOnly.isChecked());
        editor.putBoolean("courseExpired", chkExpiredCourse.isChecked());

        // commit writes before returning, so the values are in place when the form is next opened.
        editor.commit();

    }

    /**
     * Copies saved values onto the widgets and does nothing when sp is null. Each checkbox is only
     * ever set to checked here, never cleared. A missing key leaves the widget at its layout
     * default.
     */
    private void restoreQuery() {

        if (sp != null) {
            if (sp.getBoolean("expired_course", false)) {
                chkExpiredCourse.setChecked(true);
            }

            if (sp.getBoolean("status_open_only", false)) {
                chkRegisterCourseOnly.setChecked(true);
            }

            if (!sp.getString("query", "").isEmpty()) {
                query.setText(sp.getString("query", ""));
            }

            if (sp.getBoolean("courseOpen", false)) {
                chkRegisterCourseOnly.setChecked(true);
            }

            if (sp.getBoolean("courseExpired", false)) {
                chkExpiredCourse.setChecked(true);
            }

            // The month can be restored at once because its entries need no database load.
            spinnerMonth.setSelection(sp.getInt("selectedMonth", 0));
        }

    }

    /**
     * Reads the location and field tables off the main thread and fills the two spinners when
     * done. It must start after the widgets are found, because onPreExecute and onPostExecute
     * touch them.
     */
    private class LoadData extends AsyncTask<String, Void, Void> {
        private List<Location> location;
        private List<Field> field;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the whole form until the spinners have data.
            mContentHolder.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(String... strings) {

            // Uses the application context so the handler does not hold the activity. It is taken
            // from a view, as the user may have left the screen and the activity is then null.
            DatabaseHandler db = new DatabaseHandler(mContentHolder.getContext().getApplicationContext());
            location = db.getAllLocation();
            field = db.getAllField();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The user has left this screen, so there is nothing left to show the answer on.
            if (getActivity() == null) return;
            List<String> fieldList = new ArrayList<String>();
            List<String> locationList = new ArrayList<String>();

            //Set default value of field data
            fieldList.add("Semua bidang pengajian");
            // The id 0 means no filter. It sits at the same index as the all-fields label, which
            // keeps the label list and listIdField aligned.
            listIdField.add(0);

            for (int i = 0; i < field.size(); i++) {
                fieldList.add(field.get(i).getField());
                listIdField.add(field.get(i).getId());
            }

            //Set default value of location data
            locationList.add("Semua lokasi kursus");
            // Same pairing for locations: the all-locations label at position 0 maps to id 0.
            listIdLocation.add(0);

            for (int i = 0; i < location.size(); i++) {
                locationList.add(location.get(i).getLocation());
                listIdLocation.add(location.get(i).getId());
            }

            ArrayAdapter<String> dataAdapterField = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, fieldList);
            dataAdapterField.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerField.setAdapter(dataAdapterField);
            //Enable spinner after loaded
            spinnerField.setEnabled(true);
            // The saved position can only be applied now that the adapter exists. With no saved
            // value, the first, all-fields entry is chosen.
            spinnerField.setSelection(sp.getInt("selectedField", 0));

            ArrayAdapter<String> dataAdapterLocation = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, locationList);
            dataAdapterLocation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerLocation.setAdapter(dataAdapterLocation);

            //Enable spinner after loaded
            spinnerLocation.setEnabled(true);

            //Load last saved value
            spinnerLocation.setSelection(sp.getInt("selectedLocation", 0));

            // Shows the form again once both spinners are ready.
            mProgressBar.setVisibility(View.GONE);
            mContentHolder.setVisibility(View.VISIBLE);
        }
    }
}
