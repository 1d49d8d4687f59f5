/*
 * Checks that settings change other screens. The IC number saved as the username preference
 * prefills the check and registration forms, and the open-only preference limits the course
 * calendar. Settings is opened from the options menu and left with back, like the other screens.
 */
package my.gov.quarodex.academy.myetims;

import static my.gov.quarodex.academy.myetims.Screens.back;
import static my.gov.quarodex.academy.myetims.Screens.click;
import static my.gov.quarodex.academy.myetims.Screens.courseList;
import static my.gov.quarodex.academy.myetims.Screens.screen;
import static my.gov.quarodex.academy.myetims.Screens.text;
import static my.gov.quarodex.academy.myetims.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import my.gov.quarodex.academy.myetims.model.Config;
import my.gov.quarodex.academy.myetims.model.CourseModel;
import my.gov.quarodex.academy.myetims.sqlite.helper.DatabaseHandler;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static SettingsFragment openSettings(MainActivity activity) {
        // clickMenuItem triggers the activity's menu handling, and idling then commits the
        // fragment change. The cast fails if another screen is shown.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        shadowOf(activity.getMainLooper()).idle();
        return (SettingsFragment) screen(activity);
    }

    @Test
    public void icNumberSetInSettingsPrefillsTheCheckAndRegistrationForms() {
        MainActivity activity = Screens.start();
        List<BasicNameValuePair> profile = new ArrayList<>();
        profile.add(new BasicNameValuePair("nric", "770707075555"));
        profile.add(new BasicNameValuePair("realname", "Rahman bin Ali"));
        // A local profile with this nric lets the registration form fill in the real name as well.
        new DatabaseHandler(activity).updateUser(profile);

        ((EditTextPreference) openSettings(activity).findPreference("username")).setText("770707075555");
        back(activity);
        click(activity, R.id.btnCheck);
        assertEquals("770707075555", text(activity, R.id.nric));

        back(activity);
        CourseRegistrationTest.openForm(activity, 0);
        // The registration form fills its fields after it opens, so the test waits for the NRIC
        // before reading the name.
        waitFor(() -> text(activity, R.id.txtNric).equals("770707075555"));
        assertEquals("Rahman bin Ali", text(activity, R.id.txtRealname));
    }

    @Test
    public void openOnlySettingKeepsTheCalendarToOpenCourses() {
        MainActivity activity = Screens.start();
        ((CheckBoxPreference) openSettings(activity).findPreference(Config.KEY_STATUS_OPEN_ONLY)).setChecked(true);
        back(activity);
        click(activity, R.id.btnTakwim);

        // The first page holds only the nine open courses, not the first ten of all.
        ListView list = courseList(activity, 9);
        assertEquals(9, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            assertEquals(CourseModel.OPEN, ((CourseModel) list.getItemAtPosition(i)).getStatus());
        }
    }
}
