/*
 * Drives the application check screens end to end: the IC number form, the result list, and a
 * single record with its contact buttons. The server knows one IC number with two applications,
 * one successful and one not; the other number used has none. Tasks held by holdTasks let a test
 * press Back before an answer arrives. The held answer then lands after its screen has gone.
 */
package my.gov.quarodex.academy.myetims;

import static my.gov.quarodex.academy.myetims.Screens.back;
import static my.gov.quarodex.academy.myetims.Screens.click;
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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckingTest {

    /**
     * btnCheck is clicked twice. The first click opens the form from Home; the second presses the
     * form's own button of the same id to send the typed number.
     */
    static MainActivity check(String nric) {
        MainActivity activity = Screens.start();
        click(activity, R.id.btnCheck);
        setText(activity, R.id.nric, nric);
        click(activity, R.id.btnCheck);
        return activity;
    }

    /** Taps the row's main area, as a user does, and waits for the record. */
    static void openRecord(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.list);
        // The click goes to mainHolder inside the row's view, because RecyclerView has no
        // item-click call like ListView's.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mainHolder).performClick();
        waitFor(() -> shown(activity, R.id.holder));
    }

    @Test
    public void emptyIcNumberIsRefusedOnTheForm() {
        MainActivity activity = check("");
        // An empty number sets an error on the field, and the form stays showing.
        assertEquals("Masukkan nombor kad pengenalan", ((TextView) activity.findViewById(R.id.nric)).getError());
        assertTrue(screen(activity) instanceof CheckingFragment);
    }

    @Test
    public void unknownIcNumberShowsNoData() {
        MainActivity activity = check("111111111111");
        waitFor(() -> shown(activity, R.id.nodataHolder));
        // An unknown number shows the no-data view instead of the list.
        assertFalse(shown(activity, R.id.list));
    }

    @Test
    public void successfulApplicationListsAndOpensWithItsInvitation() {
        MainActivity activity = check("800101015555");
        waitFor(() -> shown(activity, R.id.list));
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());

        openRecord(activity, 0);
        assertEquals("Microsoft Excel Lanjutan", text(activity, R.id.tvCourseName));
        assertEquals("BERJAYA", text(activity, R.id.status));
        assertTrue(shown(activity, R.id.eViteHolderTitle));
        assertTrue(shown(activity, R.id.scrollerVite));
        assertFalse(shown(activity, R.id.bannerHolder));

        click(activity, R.id.btnCall);
        // Each contact button starts a chooser, and the real call or email intent sits inside it
        // under EXTRA_INTENT.
        Intent call = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("tel:06-2871238", call.getDataString());
        click(activity, R.id.btnEmail);
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Pertanyaaan Kursus Microsoft Excel Lanjutan", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void unsuccessfulApplicationShowsTheBannerAndOnlyTheContactsGiven() {
        MainActivity activity = check("800101015555");
        waitFor(() -> shown(activity, R.id.list));
        openRecord(activity, 1);
        assertEquals("TIDAK BERJAYA", text(activity, R.id.status));
        assertTrue(shown(activity, R.id.bannerHolder));
        assertFalse(shown(activity, R.id.eViteHolderTitle));
        assertTrue(shown(activity, R.id.btnCall));
        // This record has a phone number but no email, so only the call button shows.
        assertFalse(shown(activity, R.id.btnEmail));
    }

    @Test
    public void leavingTheListOrTheRecordBeforeItsAnswerArrivesKeepsTheAppRunning() {
        List<Runnable> held = holdTasks();
        MainActivity activity = check("800101015555");
        back(activity);
        // The held check runs after Back has left the result screen, and the app stays on the
        // form.
        runHeld(held);
        assertTrue(screen(activity) instanceof CheckingFragment);

        click(activity, R.id.btnCheck);
        runHeld(held);
        click(activity, R.id.mainHolder);
        back(activity);
        runHeld(held);
        // The same holds for the record: its answer lands after Back, and the result list stays.
        assertTrue(screen(activity) instanceof CheckingResultFragment);
    }
}
