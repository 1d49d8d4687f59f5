/*
 * Shows the app's preference screen, built from res/xml/preferences.
 */
package my.gov.quarodex.academy.myetims;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The preferences the other screens read: username (the IC number), status_open_only and
 * expired_course.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chosen values are kept in the default shared preferences, where the tests also write
        // username.
        addPreferencesFromResource(R.xml.preferences);
    }
}
