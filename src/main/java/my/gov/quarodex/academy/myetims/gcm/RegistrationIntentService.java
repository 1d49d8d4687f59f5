/*
 * Runs as an IntentService, so its work happens on a worker thread and start requests are handled
 * one after another. It asks InstanceID for a token under the app's sender id and posts it to the
 * server through UserFunctions. It records in SENT_TOKEN_TO_SERVER whether that got through, and
 * broadcasts REGISTRATION_COMPLETE either way.
 */
package my.gov.quarodex.academy.myetims.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import my.gov.quarodex.academy.myetims.Manifest;
import my.gov.quarodex.academy.myetims.R;
import my.gov.quarodex.academy.myetims.model.UserFunctions;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Gets this install's push token and sends it to the server, then tells the app's own receivers
 * that registration is done.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // getToken blocks on the network, which is allowed only because this runs off the main
            // thread; an IOException here skips the send entirely.
            String token = InstanceID.getInstance(this)
                    .getToken(getString(R.string.gcm_defaultSenderId), "GCM");

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("token", token));
            new UserFunctions().sendToken(params);

            // Stored only after sendToken returns. Receivers of the broadcast read this flag to
            // tell success from failure, since the broadcast goes out in both cases.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (IOException e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Sent again on the next start.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }

        // Only receivers holding the app's own C2D_MESSAGE permission hear it.
        sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE), Manifest.permission.C2D_MESSAGE);
    }
}
