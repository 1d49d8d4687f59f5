/*
 * Drives the course search form of MainActivity against the ApiServer started by Screens. The
 * tests cover a search by field and location, a search that matches nothing, and leaving the form
 * while its lists are still loading. The first two also check that going back from the results
 * restores every form input.
 */
package my.gov.quarodex.academy.myetims;

import static my.gov.quarodex.academy.myetims.Screens.back;
import static my.gov.quarodex.academy.myetims.Screens.click;
import static my.gov.quarodex.academy.myetims.Screens.courseList;
import static my.gov.quarodex.academy.myetims.Screens.holdTasks;
import static my.gov.quarodex.academy.myetims.Screens.runHeld;
import static my.gov.quarodex.academy.myetims.Screens.screen;
import static my.gov.quarodex.academy.myetims.Screens.setText;
import static my.gov.quarodex.academy.myetims.Screens.shown;
import static my.gov.quarodex.academy.myetims.Screens.text;
import static my.gov.quarodex.academy.myetims.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import my.gov.quarodex.academy.myetims.model.CourseModel;
import my.gov.quarodex.academy.myetims.sqlite.helper.DatabaseHandler;

@RunWith(RobolectricTestRunner.class)
public class SearchCourseTest {

    static MainActivity openSearch() {
        MainActivity activity = Screens.start();
        // The form is opened only after the location data has reached the local database.
        waitFor(new DatabaseHandler(activity)::isDataLocationReady);
        click(activity, R.id.btnSearch);
        waitFor(() -> shown(activity, R.id.contentHolder));
        return activity;
    }

    @Test
    public void searchByFieldAndLocationListsThoseCoursesAndTheFormKeepsTheSearch() {
        MainActivity activity = openSearch();
        Spinner field = activity.findViewById(R.id.spinnerField);
        Spinner location = activity.findViewById(R.id.spinnerLocation);
        assertEquals(4, field.getCount());
        field.setSelection(2);
        location.setSelection(1);
        assertEquals("Teknologi Maklumat", field.getSelectedItem());
        assertEquals("Melaka", location.getSelectedItem());
        // The form's own button shares the btnSearch id with the home button that opened it, so
        // this click submits the search.
        click(activity, R.id.btnSearch);

        // Waits for at least two rows; the next line then requires exactly two.
        ListView list = courseList(activity, 2);
        assertEquals(2, list.getCount());
        assertEquals(2, ((CourseModel) list.getItemAtPosition(0)).getId());
        assertEquals(3, ((CourseModel) list.getItemAtPosition(1)).getId());

        // Back pops the results and returns to the form, whose spinners must show the same
        // positions as before.
        back(activity);
        waitFor(() -> shown(activity, R.id.contentHolder));
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinnerField)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinnerLocation)).getSelectedItemPosition());
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyHolderAndKeepsTheQueryAndBoxes() {
        MainActivity activity = openSearch();
        setText(activity, R.id.query, "tiada padanan");
        // This toggles the box so that expired courses are included; without it ApiServer drops
        // courses whose status is SELESAI.
        activity.findViewById(R.id.chkExpiredCourse).performClick();
        ((Spinner) activity.findViewById(R.id.spinnerMonth)).setSelection(3);
        click(activity, R.id.btnSearch);

        // A query that no title contains yields an empty list, which shows emptyHolder and hides
        // the list.
        waitFor(() -> shown(activity, R.id.emptyHolder));
        assertFalse(shown(activity, R.id.courseListView));

        back(activity);
        assertEquals("tiada padanan", text(activity, R.id.query));
        assertTrue(((CheckBox) activity.findViewById(R.id.chkExpiredCourse)).isChecked());
        // The box that was left alone must stay unchecked after the return.
        assertFalse(((CheckBox) activity.findViewById(R.id.chkRegisterCourseOnly)).isChecked());
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinnerMonth)).getSelectedItemPosition());
    }

    @Test
    public void leavingTheFormBeforeItsListsLoadKeepsTheAppRunning() {
        // Tasks are held from before start, so the loading tasks of both the home screen and the
        // form wait until runHeld, after the form has been left.
        List<Runnable> held = holdTasks();
        MainActivity activity = Screens.start();
        click(activity, R.id.btnSearch);
        back(activity);
        // Their results now arrive for a form that is no longer shown. The test passes only if
        // this does not crash and the home screen stays.
        runHeld(held);
        assertTrue(screen(activity) instanceof HomeFragment);
    }
}
