/*
 * Checks the account calls of UserFunctions against the API server in Screens.API, together with
 * the local user table of DatabaseHandler, under Robolectric.
 */
package my.gov.quarodex.academy.myetims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiServer;
import my.gov.quarodex.academy.myetims.model.UserFunctions;
import my.gov.quarodex.academy.myetims.sqlite.helper.DatabaseHandler;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    // Starts the API stand-in before UserFunctions reads Config.URL.
    static final ApiServer API = Screens.API;

    @Test
    public void registeredAccountLogsInAndIsKeptLocallyUntilLogout() throws JSONException {
        Context context = RuntimeEnvironment.getApplication();
        UserFunctions functions = new UserFunctions();
        JSONObject registered = functions.registerUser("850505055555", "aminah@example.com", "Aminah");
        assertEquals(1, registered.getInt("success"));
        // Registering the same IC number and email a second time is refused with success 0.
        assertEquals(0, functions.registerUser("850505055555", "aminah@example.com", "Aminah").getInt("success"));

        assertEquals(0, functions.loginUser("aminah@example.com", "salah").getInt("success"));
        // The registration answer carries the password, and logging in with it succeeds where the
        // wrong one failed.
        JSONObject login = functions.loginUser("aminah@example.com", registered.getString("password"));
        assertEquals(1, login.getInt("success"));

        JSONObject user = login.getJSONObject("user");
        DatabaseHandler db = new DatabaseHandler(context);
        // The user object from the login answer is what gets stored, giving exactly one row.
        db.addUser(user.getString("username"), user.getString("email"), user.getString("realname"));
        assertEquals(1, db.getRowCount());
        assertEquals("Aminah", db.getUserDetail().get("realname"));

        // logoutUser returns true and empties the local user table, so the detail map comes back
        // empty.
        assertTrue(functions.logoutUser(context));
        assertEquals(0, db.getRowCount());
        assertTrue(db.getUserDetail().isEmpty());
    }

    @Test
    public void fieldsComeFromTheServer() throws JSONException {
        // The first entry of the server's fields array is expected to carry this name.
        assertEquals("Pengurusan", new UserFunctions().getFields().getJSONArray("fields")
                .getJSONObject(0).getString("name"));
    }
}
