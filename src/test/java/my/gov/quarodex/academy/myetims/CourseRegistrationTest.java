/*
 * Drives course registration from the open-course list through the form to the success screen,
 * using the server's answers and the profile kept by DatabaseHandler. A successful registration
 * stores the applicant's profile. A later form, once the username preference holds the same IC
 * number, comes filled from that profile. Other tests cover Back from the success screen, leaving
 * while the form is sent, the required-field check, a repeated registration and the two date
 * pickers.
 */
package my.gov.quarodex.academy.myetims;

import static my.gov.quarodex.academy.myetims.Screens.back;
import static my.gov.quarodex.academy.myetims.Screens.click;
import static my.gov.quarodex.academy.myetims.Screens.courseList;
import static my.gov.quarodex.academy.myetims.Screens.holdTasks;
import static my.gov.quarodex.academy.myetims.Screens.openCourse;
import static my.gov.quarodex.academy.myetims.Screens.runHeld;
import static my.gov.quarodex.academy.myetims.Screens.screen;
import static my.gov.quarodex.academy.myetims.Screens.setText;
import static my.gov.quarodex.academy.myetims.Screens.text;
import static my.gov.quarodex.academy.myetims.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import my.gov.quarodex.academy.myetims.sqlite.helper.DatabaseHandler;


@RunWith(RobolectricTestRunner.class)
public class CourseRegistrationTest {

    /**
     * The twenty text inputs of the form; fillForm writes into each one so that none is left
     * empty.
     */
    static final int[] FORM = {R.id.txtRealname, R.id.txtNric, R.id.txtAddress, R.id.txtDob, R.id.txtMobile,
            R.id.txtEmail, R.id.txtDesignation, R.id.txtGred, R.id.txtDateLantikan, R.id.txtOfficeUnit,
            R.id.txtSName, R.id.txtSJawatan, R.id.txtSEmail, R.id.txtKName, R.id.txtKEmail, R.id.txtAspek,
            R.id.txtWName, R.id.txtWRelation, R.id.txtWMobile, R.id.txtWAddress};

    /** Home, the open courses, the course at that row, then its Register button. */
    static MainActivity openForm(MainActivity activity, int row) {
        click(activity, R.id.lvOpen);
        // The list is awaited with row + 1 entries so that the row to open exists.
        courseList(activity, row + 1);
        openCourse(activity, row);
        click(activity, R.id.btnRegister);
        assertTrue(screen(activity) instanceof CourseRegistrationFragment);
        return activity;
    }

    static void fillForm(Activity activity, String nric) {
        for (int id : FORM) {
            // A placeholder built from the view id, so each field gets its own non-empty value.
            setText(activity, id, "Isi " + id);
        }
        // The IC number and the name are written again over their placeholders, because the tests
        // check them later.
        setText(activity, R.id.txtNric, nric);
        setText(activity, R.id.txtRealname, "Siti binti Ahmad");
        ((RadioButton) activity.findViewById(R.id.radioSickNo)).setChecked(true);
        // Both declaration checkboxes are ticked by a click, as a user would tick them.
        activity.findViewById(R.id.chkHavePermision).performClick();
        activity.findViewById(R.id.chkNotLie).performClick();
    }

    @Test
    public void fullFormRegistersShowsSuccessAndTheStoredProfileFillsTheNextForm() {
        MainActivity activity = openForm(Screens.start(), 1);
        assertEquals("Asas Pengaturcaraan Java", text(activity, R.id.txtTitle));
        assertEquals("Melaka", text(activity, R.id.txtLocation));

        fillForm(activity, "900202025555");
        click(activity, R.id.btnRegister);
        waitFor(() -> screen(activity) instanceof CourseRegistrationSuccessFragment);
        assertEquals("Pendaftaran Berjaya!", ShadowToast.getTextOfLatestToast());

        // With the IC number set in Settings, the next form comes filled from the stored profile,
        // the health answer included.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("username", "900202025555").commit();
        MainActivity next = openForm(Screens.start(), 0);
        // The profile fills in after the form opens, so the test waits for it.
        waitFor(() -> text(next, R.id.txtRealname).equals("Siti binti Ahmad"));
        assertEquals("900202025555", text(next, R.id.txtNric));
        assertTrue(((RadioButton) next.findViewById(R.id.radioSickNo)).isChecked());
    }

    @Test
    public void backFromTheSuccessScreenReturnsToTheFormThenTheDetail() {
        MainActivity activity = openForm(Screens.start(), 3);
        fillForm(activity, "900505055555");
        click(activity, R.id.btnRegister);
        waitFor(() -> screen(activity) instanceof CourseRegistrationSuccessFragment);

        back(activity);
        // Exactly one child in the frame shows that the popped screen's view was removed and not
        // left under the new one.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.frame_container)).getChildCount());
        assertTrue(screen(activity) instanceof CourseRegistrationFragment);
        back(activity);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.frame_container)).getChildCount());
        assertTrue(screen(activity) instanceof DetailCourseFragment);
    }

    @Test
    public void leavingTheFormWhileItIsSentStillStoresTheAcceptedProfile() {
        MainActivity activity = openForm(Screens.start(), 4);
        fillForm(activity, "900606065555");
        // Holding starts only after the form is filled, so only the send is held.
        List<Runnable> held = holdTasks();
        click(activity, R.id.btnRegister);
        back(activity);
        // The held send finishes after Back has shown the detail, yet the toast still appears and
        // the profile is still stored.
        runHeld(held);
        assertTrue(screen(activity) instanceof DetailCourseFragment);
        assertEquals("Pendaftaran Berjaya!", ShadowToast.getTextOfLatestToast());

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("username", "900606065555").commit();
        assertEquals("Siti binti Ahmad", new DatabaseHandler(activity).getUserProfile().getString("realname"));
    }

    @Test
    public void emptyRequiredFieldIsMarkedAndNothingIsSent() {
        MainActivity activity = openForm(Screens.start(), 0);
        fillForm(activity, "900303035555");
        setText(activity, R.id.txtGred, "");
        click(activity, R.id.btnRegister);

        assertEquals("Sila lengkapkan!", ((TextView) activity.findViewById(R.id.txtGred)).getError());
        // Only the emptied field is marked; the others carry no error.
        assertNull(((TextView) activity.findViewById(R.id.txtDesignation)).getError());
        assertEquals("Borang anda tidak lengkap, sila semak bahagian yang ditandakan",
                ShadowToast.getTextOfLatestToast());
        // Nothing is sent, so the form stays showing.
        assertTrue(screen(activity) instanceof CourseRegistrationFragment);
    }

    @Test
    public void secondRegistrationForTheSameCourseShowsTheServersError() {
        for (int attempt = 0; attempt < 2; attempt++) {
            MainActivity activity = openForm(Screens.start(), 2);
            fillForm(activity, "900404045555");
            click(activity, R.id.btnRegister);
            // The success toast and the refusal toast both begin with this word, so this waits for
            // either answer.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                    && ShadowToast.getTextOfLatestToast().startsWith("Pendaftaran"));
        }
        // The second attempt with the same IC number and course is refused by the server.
        assertEquals("Pendaftaran Gagal! Anda telah memohon kursus ini", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void datePickersWriteTheDateAsDayMonthYearAndReopenOnIt() {
        MainActivity activity = openForm(Screens.start(), 0);
        int[] fields = {R.id.txtDob, R.id.txtDateLantikan};
        String[] tags = {"DatePickerDialog", "DateLantikanPickerDialog"};
        for (int i = 0; i < fields.length; i++) {
            click(activity, fields[i]);
            DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag(tags[i]);
            // The month is zero-based, so 2 is March. Year 1990, month 2, day 7 is written as
            // 7/3/1990, and the second picker gives 7/3/1991.
            picker.onDayOfMonthSelected(1990 + i, 2, 7);
            picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
            assertEquals("7/3/" + (1990 + i), text(activity, fields[i]));
        }

        click(activity, R.id.txtDob);
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag(tags[0]);
        // Reopening the birth-date picker starts on the date already written, with the month again
        // zero-based.
        assertEquals(1990, picker.getSelectedDay().getYear());
        assertEquals(2, picker.getSelectedDay().getMonth());
        assertEquals(7, picker.getSelectedDay().getDay());
    }
}
