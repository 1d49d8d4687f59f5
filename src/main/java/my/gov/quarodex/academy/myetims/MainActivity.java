/*
 * Sets up the one activity that hosts every screen as a fragment in frame_container, starting on
 * Home and swapping in Contact Us or Settings from the options menu. Each creation also starts two
 * background jobs. LoadFieldAndLocation copies the server's fields and locations into the local
 * database once. RegistrationIntentService sends the push token. The search form reads the stored
 * fields and locations, so they are only offered there after this copy has finished.
 */
package my.gov.quarodex.academy.myetims;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import my.gov.quarodex.academy.myetims.gcm.RegistrationIntentService;
import my.gov.quarodex.academy.myetims.model.UserFunctions;
import my.gov.quarodex.academy.myetims.sqlite.helper.DatabaseHandler;
import my.gov.quarodex.academy.myetims.sqlite.model.Field;
import my.gov.quarodex.academy.myetims.sqlite.model.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. Every screen is a fragment placed in frame_container, starting with Home.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any transaction, because the fragments are placed into its
        // frame_container view.
        setContentView(R.layout.activity_main);

        // On a re-creation the fragment manager restores the screen that was showing.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new HomeFragment())
                    .commit();
        }

        // Both jobs run on every creation, a re-creation included. The task returns at once when
        // the data is already stored, while the service sends the token again each time.
        new LoadFieldAndLocation().execute();
        startService(new Intent(this, RegistrationIntentService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.action_contact_us:
                fragment = new ContactUsFragment();
                break;
            case R.id.action_settings:
                fragment = new SettingsFragment();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Added to the back stack so that Back returns to the screen the menu was opened from.
        getFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .addToBackStack(null)
                .commit();
        return true;
    }

    /**
     * Stores the server's fields and locations for the search form, once: locations go in last,
     * so isDataLocationReady is true only when both are there.
     */
    private class LoadFieldAndLocation extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // This runs on a background thread, so the database and network calls here do not
            // block the screen.
            DatabaseHandler db = new DatabaseHandler(getApplicationContext());
            if (db.isDataLocationReady()) {
                return null;
            }
            // If the fields or locations array is missing, getJSONArray throws and the error is
            // caught below, so nothing more is stored. A later start then tries again, because the
            // ready check still fails.
            JSONObject json = new UserFunctions().getFieldAndLocation();
            try {
                JSONArray fields = json.getJSONArray("fields");
                for (int i = 0; i < fields.length(); i++) {
                    JSONObject field = fields.getJSONObject(i);
                    db.createField(new Field(field.getInt("id"), field.getString("name")));
                }
                JSONArray locations = json.getJSONArray("locations");
                for (int i = 0; i < locations.length(); i++) {
                    Location location = new Location();
                    location.setId(locations.getJSONObject(i).getInt("id"));
                    location.setLocation(locations.getJSONObject(i).getString("name"));
                    db.createLocation(location);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
