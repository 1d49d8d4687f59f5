/*
 * Opens Contact Us from the options menu and checks the intent each entry starts, as well as the
 * rate-us fallback to the web store page.
 */
package my.gov.quarodex.academy.myetims;

import static my.gov.quarodex.academy.myetims.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    static MainActivity openContactUs() {
        MainActivity activity = Screens.start();
        shadowOf(activity).clickMenuItem(R.id.action_contact_us);
        // Idling the main looper lets the menu's fragment transaction run before the list is
        // looked up, since commit only schedules it.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void eachRowFiresItsIntent() {
        MainActivity activity = openContactUs();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(4, list.getCount());
        String[] actions = {Intent.ACTION_CALL, Intent.ACTION_SENDTO, Intent.ACTION_VIEW, Intent.ACTION_VIEW};
        String[] uris = {"tel:%2B60%200-0000%200000", "mailto:contact%40academy.example", "http://academy.example",
                "geo:2.215319,102.370352"};
        for (int i = 0; i < actions.length; i++) {
            // With no view given, performItemClick passes the row index as both position and id;
            // each row's intent arrives wrapped in a chooser.
            list.performItemClick(null, i, i);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(actions[i], intent.getAction());
            assertEquals(uris[i], intent.getDataString());
        }
    }

    @Test
    public void rateUsOpensTheStorePageOnTheWebWhenNoStoreAppAnswers() {
        MainActivity activity = openContactUs();
        // With checkActivities on, Robolectric throws when no activity matches an intent, so only
        // what the package manager lists can be started.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("web.browser", "web.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        // Only a browser for https VIEW intents is known, so the store-app intent fails and the
        // web page must be opened instead.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);

        click(activity, R.id.btnRateUs);
        assertEquals("https://play.google.com/store/apps/details?id=my.gov.quarodex.academy.myetims",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
