/*
 * Checks the push registration at startup. MainActivity starts RegistrationIntentService, and the
 * test runs that service's work on the test thread. It then looks for the instance token on the
 * server, the sent flag in the preferences and the completion broadcast.
 */
package my.gov.quarodex.academy.myetims.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiServer;
import my.gov.quarodex.academy.myetims.MainActivity;
import my.gov.quarodex.academy.myetims.R;
import my.gov.quarodex.academy.myetims.Screens;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    @Test
    public void startSendsThisInstallsTokenToTheServerAndBroadcastsCompletion() throws IOException {
        // Reading Screens.API initializes Screens, so the server runs and the app's URL property
        // is set before the activity starts.
        ApiServer api = Screens.API;
        Robolectric.setupActivity(MainActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records started services, so the intent is taken here and its handler
        // is called directly.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);

        // The token is fetched again in the same way and is expected to match the one that was
        // sent.
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM");
        assertTrue(api.tokens().contains(token));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        assertEquals(QuickstartPreferences.REGISTRATION_COMPLETE, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
