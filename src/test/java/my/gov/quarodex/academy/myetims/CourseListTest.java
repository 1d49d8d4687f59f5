/*
 * Drives the course lists opened from Home and the course detail each row opens. These are the
 * full takwim that pages in more rows on scroll, and the open and postponed lists. Row counts come
 * from the server: ten takwim rows on the first page, fourteen in all, nine open and two
 * postponed. The last test holds background answers until after Back, to show that late answers
 * leave the app running.
 */
package my.gov.quarodex.academy.myetims;

import static my.gov.quarodex.academy.myetims.Screens.back;
import static my.gov.quarodex.academy.myetims.Screens.click;
import static my.gov.quarodex.academy.myetims.Screens.courseList;
import static my.gov.quarodex.academy.myetims.Screens.holdTasks;
import static my.gov.quarodex.academy.myetims.Screens.openCourse;
import static my.gov.quarodex.academy.myetims.Screens.runHeld;
import static my.gov.quarodex.academy.myetims.Screens.screen;
import static my.gov.quarodex.academy.myetims.Screens.shown;
import static my.gov.quarodex.academy.myetims.Screens.text;
import static my.gov.quarodex.academy.myetims.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import my.gov.quarodex.academy.myetims.model.CourseModel;

@RunWith(RobolectricTestRunner.class)
public class CourseListTest {

    @Test
    public void takwimPagesOnScrollKeepingTheFirstRowAndBackFromADetailReturnsToTheRowsLeft() {
        MainActivity activity = Screens.start();
        click(activity, R.id.btnTakwim);
        ListView list = courseList(activity, 10);
        assertEquals(1, ((CourseModel) list.getItemAtPosition(0)).getId());

        // Scrolled near the end of the first page, the second (the last four courses not yet
        // over) is added, and the rows in view stay where they were.
        list.setSelection(3);
        waitFor(() -> list.getCount() == 14);
        // Idling lets the list lay out again after the new rows, so its first visible position can
        // be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, ((CourseModel) list.getItemAtPosition(13)).getId());
        assertEquals(3, list.getFirstVisiblePosition());
        assertFalse(shown(activity, R.id.emptyHolder));

        openCourse(activity, 4);
        back(activity);
        // Back restores the list with all fourteen rows, not just the first page, and with the
        // same first visible row.
        ListView back = courseList(activity, 14);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, back.getFirstVisiblePosition());
    }

    @Test
    public void openCoursesListsOnlyTheOpenOnesAndTheirDetailOffersRegistration() {
        MainActivity activity = Screens.start();
        click(activity, R.id.lvOpen);
        ListView list = courseList(activity, 9);
        // Every row of the open list must carry the OPEN status.
        for (int i = 0; i < list.getCount(); i++) {
            assertEquals(CourseModel.OPEN, ((CourseModel) list.getItemAtPosition(i)).getStatus());
        }

        openCourse(activity, 0);
        assertEquals("Pengurusan Strategik Organisasi", text(activity, R.id.txtTitle));
        assertEquals("Melaka", text(activity, R.id.txtLocation));
        // Open courses offer the register button on their detail.
        assertTrue(shown(activity, R.id.btnRegister));
    }

    @Test
    public void postponedCourseDetailHasNoRegisterButton() {
        MainActivity activity = Screens.start();
        click(activity, R.id.lvClose);
        ListView list = courseList(activity, 2);
        assertEquals(CourseModel.POSTPONE, ((CourseModel) list.getItemAtPosition(0)).getStatus());

        openCourse(activity, 0);
        assertEquals("Pembangunan Aplikasi Mudah Alih", text(activity, R.id.txtTitle));
        // A postponed course's detail hides the register button.
        assertFalse(shown(activity, R.id.btnRegister));
    }

    @Test
    public void leavingTheListOrADetailBeforeItsAnswerArrivesKeepsTheAppRunning() {
        List<Runnable> held = holdTasks();
        MainActivity activity = Screens.start();
        click(activity, R.id.btnTakwim);
        back(activity);
        runHeld(held);
        // The held list answer arrives after Back, and Home stays.
        assertTrue(screen(activity) instanceof HomeFragment);

        click(activity, R.id.btnTakwim);
        // This time the list loads; then a row is tapped and Back is pressed before the detail
        // answers.
        runHeld(held);
        ((ListView) activity.findViewById(R.id.courseListView)).performItemClick(null, 0, 0);
        back(activity);
        runHeld(held);
        // The late detail answer leaves the list showing.
        assertTrue(screen(activity) instanceof ListCourseFragment);
    }
}
