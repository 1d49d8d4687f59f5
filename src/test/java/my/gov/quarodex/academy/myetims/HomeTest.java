/*
 * Checks Home after start: its buttons, the course counts from the server, and the fields and
 * locations copied to the local database. It also checks that each button opens its screen and
 * that Back returns Home.
 */
package my.gov.quarodex.academy.myetims;

import static my.gov.quarodex.academy.myetims.Screens.back;
import static my.gov.quarodex.academy.myetims.Screens.click;
import static my.gov.quarodex.academy.myetims.Screens.screen;
import static my.gov.quarodex.academy.myetims.Screens.shown;
import static my.gov.quarodex.academy.myetims.Screens.text;
import static my.gov.quarodex.academy.myetims.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import my.gov.quarodex.academy.myetims.sqlite.helper.DatabaseHandler;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startShowsHomeWithTheServersCountsAndStoresFieldsAndLocations() {
        MainActivity activity = Screens.start();
        assertTrue(shown(activity, R.id.btnTakwim));
        assertTrue(shown(activity, R.id.btnCheck));
        assertTrue(shown(activity, R.id.btnSearch));

        // The counts load in the background, and statHolder replaces the progress view once they
        // are in.
        waitFor(() -> shown(activity, R.id.statHolder));
        assertFalse(shown(activity, R.id.progressStatHolder));
        assertEquals("9", text(activity, R.id.tvOpen));
        assertEquals("2", text(activity, R.id.tvPostpone));
        assertEquals("15", text(activity, R.id.tvAll));

        DatabaseHandler db = new DatabaseHandler(activity);
        // LoadFieldAndLocation fills both tables in the background, so the test waits until the
        // ready check passes.
        waitFor(db::isDataLocationReady);
        // The server sends three fields and three locations.
        assertEquals(3, db.getAllField().size());
        assertEquals(3, db.getAllLocation().size());
    }

    @Test
    public void homeButtonsOpenTheirScreensAndBackReturnsHome() {
        MainActivity activity = Screens.start();
        // The two arrays pair each Home button with the fragment class it must open.
        int[] buttons = {R.id.btnTakwim, R.id.lvAll, R.id.lvOpen, R.id.lvClose, R.id.btnCheck, R.id.btnSearch};
        Class<?>[] screens = {ListCourseFragment.class, ListCourseFragment.class, ListCourseFragment.class,
                ListCourseFragment.class, CheckingFragment.class, SearchCourseFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            assertEquals(screens[i], screen(activity).getClass());
            // Back once the screen has loaded, as a user sees it.
            waitFor(() -> !shown(activity, R.id.loader) && !shown(activity, R.id.progressBar));
            // Back must leave Home showing again each time.
            back(activity);
            assertTrue(screen(activity) instanceof HomeFragment);
        }
    }
}
