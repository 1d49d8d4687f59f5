/*
 * Shows a course registration form, fills it from the locally stored user profile, checks it, and
 * submits it to the server. onCreate keeps the argument Bundle, and onCreateView uses it for the
 * course heading, binds every view and then starts LoadUserData to fill the fields. Two date
 * fields share one DatePickerDialog callback, onDateSet, which writes to whichever view
 * datePickerView points at. register() checks the fields, builds the shared list of name/value
 * pairs and starts Register. Register posts the list with the course id; on success it writes the
 * same list back to the local profile and shows the success fragment.
 */
package my.gov.quarodex.academy.myetims;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import my.gov.quarodex.academy.myetims.model.UserFunctions;
import my.gov.quarodex.academy.myetims.sqlite.helper.DatabaseHandler;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseRegistrationFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Arguments passed to this fragment, or null when none were given. Register reads "courseId"
     * from it, so a submission needs them.
     */
    private Bundle args;

    private TextView txtTitle;
    private TextView txtDate;
    private TextView txtLocation;

    private TextView txtRealname;
    private TextView txtNric;
    private TextView txtAddress;
    private TextView txtDob;
    private TextView txtMobile;
    private TextView txtEmail;
    private RadioButton radioSexMale;
    private RadioButton radioSexFemale;

    private TextView txtDesignation;
    private TextView txtGred;
    private TextView txtDateLantikan;
    private Spinner spinOffice;
    private TextView txtOfficeUnit;
    private TextView txtSName;
    private TextView txtSJawatan;
    private TextView txtSEmail;
    private TextView txtKName;
    private TextView txtKEmail;
    private TextView txtAspek;

    private RadioButton radioSickYes;
    private RadioButton radioSickNo;
    private TextView txtWhatSick;

    private TextView txtWName;
    private TextView txtWRelation;
    private TextView txtWMobile;
    private TextView txtWAddress;

    private Context context;
    private Button btnRegister;
    private CheckBox chkNotLie;
    private CheckBox chkHavePermission;
    private Tracker mTracker;

    private Spinner spinGelaran;
    private Spinner spinRace;
    private Spinner spinReligion;
    private Spinner spinEducation;
    private Spinner spinTarafJawatan;
    private Spinner spinKlasifikasi;

    /**
     * Target of the next onDateSet call. Both date fields report to this one callback, so each
     * click listener sets this before it opens its dialog.
     */
    private TextView datePickerView;

    /**
     * Built by register() and read twice by Register: on the background thread to send it, and
     * again after success to update the local profile.
     */
    List<BasicNameValuePair> list;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            args = this.getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_registration, container, false);

        // Kept for the Toasts and the DatabaseHandler instances that the AsyncTasks create later.
        context = view.getContext();

        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtLocation = (TextView) view.findViewById(R.id.txtLocation);

        txtRealname = (TextView) view.findViewById(R.id.txtRealname);
        txtNric = (TextView) view.findViewById(R.id.txtNric);
        txtAddress = (TextView) view.findViewById(R.id.txtAddress);
        txtDob = (TextView) view.findViewById(R.id.txtDob);
        txtMobile = (TextView) view.findViewById(R.id.txtMobile);
        txtEmail = (TextView) view.findViewById(R.id.txtEmail);

        txtDesignation = (TextView) view.findViewById(R.id.txtDesignation);
        txtGred = (TextView) view.findViewById(R.id.txtGred);
        txtDateLantikan = (TextView) view.findViewById(R.id.txtDateLantikan);
        txtOfficeUnit = (TextView) view.findViewById(R.id.txtOfficeUnit);
        txtSName = (TextView) view.findViewById(R.id.txtSName);
        txtSJawatan = (TextView) view.findViewById(R.id.txtSJawatan);
        txtSEmail = (TextView) view.findViewById(R.id.txtSEmail);
        txtKName = (TextView) view.findViewById(R.id.txtKName);
        txtKEmail = (TextView) view.findViewById(R.id.txtKEmail);
        txtAspek = (TextView) view.findViewById(R.id.txtAspek);

        txtWName = (TextView) view.findViewById(R.id.txtWName);
        txtWRelation = (TextView) view.findViewById(R.id.txtWRelation);
        txtWMobile = (TextView) view.findViewById(R.id.txtWMobile);
        txtWAddress = (TextView) view.findViewById(R.id.txtWAddress);

        txtWhatSick = (TextView) view.findViewById(R.id.txtWhatSick);

        spinGelaran = (Spinner) view.findViewById(R.id.spinGelaran);
        spinOffice = (Spinner) view.findViewById(R.id.spinOffice);
        spinEducation = (Spinner) view.findViewById(R.id.spinEducation);
        spinTarafJawatan = (Spinner) view.findViewById(R.id.spinTarafJawatan);
        spinRace = (Spinner) view.findViewById(R.id.spinRace);
        spinReligion = (Spinner) view.findViewById(R.id.spinReligion);
        spinKlasifikasi = (Spinner) view.findViewById(R.id.spinKlasifikasi);

        radioSickYes = (RadioButton) view.findViewById(R.id.radioSickYes);
        radioSickNo = (RadioButton) view.findViewById(R.id.radioSickNo);
        radioSexMale = (RadioButton) view.findViewById(R.id.radioSexMale);
        radioSexFemale = (RadioButton) view.findViewById(R.id.radioSexFemale);

        chkHavePermission = (CheckBox) view.findViewById(R.id.chkHavePermision);
        chkNotLie = (CheckBox) view.findViewById(R.id.chkNotLie);

        btnRegister = (Button) view.findViewById(R.id.btnRegister);

        // set args
        if (args != null) {
            txtTitle.setText(args.getString("courseName"));
            txtDate.setText(args.getString("courseDate"));
            txtLocation.setText(args.getString("courseLocation"));
        }

        // Started only after every view is bound, because its onPostExecute writes straight into
        // them. Anything loaded overwrites what is in those views at that moment.
        new LoadUserData().execute();

        // DatePicker for DOB
        txtDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the target before the dialog opens sends onDateSet's result into the DOB
                // field.
                datePickerView = txtDob;
                // Reads the day/month/year text that onDateSet writes. For example, "5/3/1990"
                // opens on day 5, month index 2, year 1990. Any other shape, such as empty text
                // (split gives one part), leaves the dialog on today's date. Non-numeric parts
                // throw NumberFormatException.
                String[] paramCurDob = txtDob.getText().toString().split("/");
                Calendar now = Calendar.getInstance();

                if (paramCurDob.length == 3) {
                    int year = Integer.parseInt(paramCurDob[2]);
                    // Calendar months are zero-based, so the month shown as 3 becomes index 2.
                    int month = Integer.parseInt(paramCurDob[1]) - 1;
                    int day = Integer.parseInt(paramCurDob[0]);
                    now.set(year, month, day);
                }
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        CourseRegistrationFragment.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );

                dpd.show(getFragmentManager(), "DatePickerDialog");
            }
        });

        // DatePicker for Tarikh Lantikan
        txtDateLantikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the DOB field, but the result is sent to the Tarikh Lantikan
                // field.
                datePickerView = txtDateLantikan;
                String[] paramCurDateLantikan = txtDateLantikan.getText().toString().split("/");
                Calendar now = Calendar.getInstance();

                if (paramCurDateLantikan.length == 3) {
                    int year = Integer.parseInt(paramCurDateLantikan[2]);
                    int month = Integer.parseInt(paramCurDateLantikan[1]) - 1;
                    int day = Integer.parseInt(paramCurDateLantikan[0]);
                    now.set(year, month, day);
                }
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        CourseRegistrationFragment.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );

                dpd.show(getFragmentManager(), "DateLantikanPickerDialog");
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        // The tracker is fetched here so that onResume can use it. onResume runs after
        // onCreateView.
        MyetimsApplication application = (MyetimsApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.enableAdvertisingIdCollection(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a screen view each time the fragment resumes, not only when it is first created.
        mTracker.setScreenName("Course Registration Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void register() {
        // A fresh list on every attempt, so a failed or repeated attempt never carries old pairs
        // into the next request.
        list = new ArrayList<>();

        // The && chain stops at the first check that fails. Only the first incomplete field in
        // this order gets its error marker, and the later checks, including isAgreed, do not run
        // until it is filled. The illness description is only required through validateSick.
        if (isNotEmpty(txtRealname) && isNotEmpty(txtNric) && isNotEmpty(txtAddress) &&
                isNotEmpty(txtDob) && isNotEmpty(txtMobile) && isNotEmpty(txtEmail) &&
                isNotEmpty(txtDesignation) && isNotEmpty(txtGred) &&
                isNotEmpty(txtDateLantikan) && isNotEmpty(txtOfficeUnit) &&
                isNotEmpty(txtSName) && isNotEmpty(txtSJawatan) && isNotEmpty(txtSEmail) &&
                isNotEmpty(txtKName) && isNotEmpty(txtKEmail) && isNotEmpty(txtAspek) &&
                validateSick() && isNotEmpty(txtWName) && isNotEmpty(txtWRelation) &&
                isNotEmpty(txtWMobile) && isNotEmpty(txtWAddress) && isAgreed()) {

            // The office id array runs parallel to the spinOffice entries, and the selected
            // position indexes it. Both must have the same order and length, or the wrong id is
            // sent or the index is out of range.
            String[] officeId = getResources().getStringArray(R.array.office_id);

            // Spinner values are sent as their displayed text. Their positions are sent as well,
            // further down.
            list.add(new BasicNameValuePair("gelaran", spinGelaran.getSelectedItem().toString()));
            list.add(new BasicNameValuePair("realname", txtRealname.getText().toString()));
            list.add(new BasicNameValuePair("nric", txtNric.getText().toString()));
            list.add(new BasicNameValuePair("address", txtAddress.getText().toString()));
            list.add(new BasicNameValuePair("sex", getSex()));
            list.add(new BasicNameValuePair("race", spinRace.getSelectedItem().toString()));
            list.add(new BasicNameValuePair("religion", spinReligion.getSelectedItem().toString()));
            list.add(new BasicNameValuePair("dob", txtDob.getText().toString()));
            list.add(new BasicNameValuePair("mobile", txtMobile.getText().toString()));
            list.add(new BasicNameValuePair("email", txtEmail.getText().toString()));
            list.add(new BasicNameValuePair("education", spinEducation.getSelectedItem().toString()));

            list.add(new BasicNameValuePair("klasifikasi", spinKlasifikasi.getSelectedItem().toString()));
            list.add(new BasicNameValuePair("designation", txtDesignation.getText().toString()));
            list.add(new BasicNameValuePair("gred", txtGred.getText().toString()));
            list.add(new BasicNameValuePair("tarafjawatan", spinTarafJawatan.getSelectedItem().toString()));
            list.add(new BasicNameValuePair("datelantikan", txtDateLantikan.getText().toString()));
            list.add(new BasicNameValuePair("officeid", officeId[spinOffice.getSelectedItemPosition()]));
            list.add(new BasicNameValuePair("officeunit", txtOfficeUnit.getText().toString()));
            list.add(new BasicNameValuePair("sname", txtSName.getText().toString()));
            list.add(new BasicNameValuePair("sjawatan", txtSJawatan.getText().toString()));
            list.add(new BasicNameValuePair("semail", txtSEmail.getText().toString()));
            list.add(new BasicNameValuePair("kname", txtKName.getText().toString()));
            list.add(new BasicNameValuePair("kemail", txtKEmail.getText().toString()));
            list.add(new BasicNameValuePair("aspek", txtAspek.getText().toString()));

            // Sent as "YA" or "TIDAK". The illness description is sent even when "no" is chosen,
            // so it may be empty or stale.
            list.add(new BasicNameValuePair("issick", String.valueOf(isSick())));
            list.add(new BasicNameValuePair("whatsick", txtWhatSick.getText().toString()));
            list.add(new BasicNameValuePair("wname", txtWName.getText().toString()));
            list.add(new BasicNameValuePair("wrelation", txtWRelation.getText().toString()));
            list.add(new BasicNameValuePair("wmobile", txtWMobile.getText().toString()));
            list.add(new BasicNameValuePair("waddress", txtWAddress.getText().toString()));

            // LoadUserData reads these *_pos keys from the profile Bundle to restore the spinner
            // selections, so these names must match the keys it reads.
            list.add(new BasicNameValuePair("gelaran_pos", String.valueOf(spinGelaran.getSelectedItemPosition())));
            list.add(new BasicNameValuePair("religion_pos", String.valueOf(spinReligion.getSelectedItemPosition())));
            list.add(new BasicNameValuePair("race_pos", String.valueOf(spinRace.getSelectedItemPosition())));
            list.add(new BasicNameValuePair("office_pos", String.valueOf(spinOffice.getSelectedItemPosition())));
            list.add(new BasicNameValuePair("tarafjawatan_pos", String.valueOf(spinTarafJawatan.getSelectedItemPosition())));
            list.add(new BasicNameValuePair("education_pos", String.valueOf(spinEducation.getSelectedItemPosition())));
            list.add(new BasicNameValuePair("klasifikasi_pos", String.valueOf(spinKlasifikasi.getSelectedItemPosition())));
            // Register runs in the background. It reads list, and it reads args for the course id.
            new Register().execute();
        } else {
            // Shown whenever any check in the chain fails. The failing field carries its own
            // setError marker.
            Toast toast = Toast.makeText(context, "Borang anda tidak lengkap, sila semak bahagian yang ditandakan", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    /**
     * Fails only when "yes" is selected and the description is empty. With "no" selected, the
     * description may stay blank.
     */
    private boolean validateSick() {
        if (radioSickYes.isChecked() && txtWhatSick.getText().length() == 0) {
            txtWhatSick.setError("Nyatakan masalah kesihatan anda");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Both boxes must be ticked. Unlike the main chain, each unticked box gets its own error
     * marker in a single pass.
     */
    private boolean isAgreed() {
        if (chkNotLie.isChecked() && chkHavePermission.isChecked()) return true;
        else {
            if (!chkNotLie.isChecked()) chkNotLie.setError("Sila sahkan maklumat adalah benar");
            if (!chkHavePermission.isChecked())
                chkHavePermission.setError("Sila pastikan anda telah mendapat kelulusan");
            return false;
        }
    }

    /**
     * Any non-empty text passes, including text made only of spaces. An empty field gets an error
     * marker and returns false.
     */
    private boolean isNotEmpty(TextView txt) {
        if (txt.getText().length() > 0) return true;
        else txt.setError("Sila lengkapkan!");
        return false;
    }

    /**
     * Returns "Perempuan" whenever the male button is unchecked, including when neither button is
     * checked. LoadUserData maps "Lelaki" back to the male button.
     */
    private String getSex() {
        return radioSexMale.isChecked() ? "Lelaki" : "Perempuan";
    }

    /**
     * LoadUserData maps "YA" back to the yes button and any other value to no.
     */
    private String isSick() {
        return radioSickYes.isChecked() ? "YA" : "TIDAK";
    }

    /**
     * Reads the stored profile on a background thread, then fills the form on the UI thread in
     * onPostExecute.
     */
    private class LoadUserData extends AsyncTask<Void, Void, Bundle> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bundle doInBackground(Void... params) {
            DatabaseHandler db = new DatabaseHandler(context);
            Bundle data = db.getUserProfile();
            return data;
        }

        @Override
        protected void onPostExecute(Bundle data) {
            super.onPostExecute(data);

            // Missing keys fall back to position 0 and to empty text, so a user with no stored
            // profile sees the first entry of each spinner and blank fields.
            spinGelaran.setSelection(data.getInt("gelaran_pos", 0));
            spinReligion.setSelection(data.getInt("religion_pos", 0));
            spinRace.setSelection(data.getInt("race_pos", 0));
            spinEducation.setSelection(data.getInt("education_pos", 0));
            spinTarafJawatan.setSelection(data.getInt("tarafjawatan_pos", 0));
            spinOffice.setSelection(data.getInt("office_pos", 0));
            spinKlasifikasi.setSelection(data.getInt("klasifikasi_pos", 0));

            txtRealname.setText(data.getString("realname", ""));
            txtNric.setText(data.getString("nric", ""));
            txtAddress.setText(data.getString("address", ""));
            txtDob.setText(data.getString("dob", ""));
            txtMobile.setText(data.getString("mobile", ""));
            txtEmail.setText(data.getString("email", ""));
            txtDesignation.setText(data.getString("designation", ""));
            txtGred.setText(data.getString("gred", ""));
            txtDateLantikan.setText(data.getString("datelantikan", ""));
            txtOfficeUnit.setText(data.getString("officeunit", ""));
            txtSName.setText(data.getString("sname", ""));
            txtSJawatan.setText(data.getString("sjawatan", ""));
            txtSEmail.setText(data.getString("semail", ""));
            txtKName.setText(data.getString("kname", ""));
            txtKEmail.setText(data.getString("kemail", ""));
            txtWhatSick.setText(data.getString("whatsick", ""));
            txtWName.setText(data.getString("wname", ""));
            txtWRelation.setText(data.getString("wrelation", ""));
            txtWMobile.setText(data.getString("wmobile", ""));
            txtWAddress.setText(data.getString("waddress", ""));
            // Any value other than "Lelaki", including a missing one, selects the female button.
            if (data.getString("sex", "").equals("Lelaki")) {
                radioSexMale.setChecked(true);
            } else {
                radioSexFemale.setChecked(true);
            }
            // The default is "YA", so a profile without this key opens with the yes button
            // selected.
            if (data.getString("issick", "YA").equals("YA")) {
                radioSickYes.setChecked(true);
            } else {
                radioSickNo.setChecked(true);
            }
        }
    }

    /**
     * Sends the prepared list for the course in args. A progress dialog stays up from onPreExecute
     * until onPostExecute.
     */
    private class Register extends AsyncTask<String, Void, JSONObject> {
        ProgressDialog progressDialog;
        @Override
        protected JSONObject doInBackground(String... params) {
            UserFunctions functions = new UserFunctions();
            // The response JSON is passed unchanged to onPostExecute, which reads "status" and, on
            // failure, "errors".
            JSONObject response = functions.registerCourse(args.getInt("courseId"), list);
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Dismissed before the response is parsed, so the dialog closes even when parsing
            // throws.
            progressDialog.dismiss();
            try {
                // A JSONException here, for example from a missing "status", is only printed. No
                // Toast is shown in that case.
                boolean status = jsonObject.getBoolean("status");
                if (status) {

                    // The application context is used for the database, so it does not depend on
                    // this fragment's view context.
                    DatabaseHandler db = new DatabaseHandler(context.getApplicationContext());
                    // Stores what was just submitted as the local profile, so the next
                    // registration form opens with these values.
                    db.updateUser(list);
                    FragmentManager fm = getFragmentManager();
                    CourseRegistrationSuccessFragment fragment = new CourseRegistrationSuccessFragment();
                    // Replaces this form in the shared container; Back returns to the form. Once
                    // the user has left the form, fm is null and the profile is kept all the same.
                    if (fm != null) {
                        fm.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();
                    }

                    Toast.makeText(context, "Pendaftaran Berjaya!", Toast.LENGTH_SHORT).show();
                } else {
                    // Appends the server's "errors" text to the failure message.
                    Toast.makeText(context, "Pendaftaran Gagal! " + jsonObject.getString("errors"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Pendaftaran Kursus");
            progressDialog.setMessage("Sila tunggu sebentar...");
            progressDialog.show();
            super.onPreExecute();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // Converts the zero-based month back to 1-based and does not pad with zeros. For example,
        // 2 January 2000 (monthOfYear 0) becomes "2/1/2000", which the click listeners can parse
        // again.
        String date = dayOfMonth  +"/" + (monthOfYear+1) + "/" + year;
        datePickerView.setText(date);
    }
}
