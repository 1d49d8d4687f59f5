/*
 * Checks DatabaseHandler on the Robolectric application context. Location and field rows are
 * created, updated, deleted and reset. A user profile is upserted by nric and read back only for
 * the username held in the default shared preferences. getData runs raw SQL and gives a rows
 * cursor and a status cursor.
 */
package my.gov.quarodex.academy.myetims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import my.gov.quarodex.academy.myetims.sqlite.helper.DatabaseHandler;
import my.gov.quarodex.academy.myetims.sqlite.model.Field;
import my.gov.quarodex.academy.myetims.sqlite.model.Location;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own handler.
     */
    DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    static Location location(int id, String name) {
        Location location = new Location();
        location.setId(id);
        location.setLocation(name);
        return location;
    }

    @Test
    public void locationsAreCreatedUpdatedDeletedAndReset() {
        // Ready means the location table holds rows: false when it is empty, true after the
        // inserts, and false again after the reset.
        assertFalse(db.isDataLocationReady());
        assertEquals(1, db.createLocation(location(1, "Melaka")));
        // A second insert with an existing id is expected to give -1 instead of 1.
        assertEquals(-1, db.createLocation(location(1, "Pendua")));
        db.createLocation(location(2, "Johor Bahru"));
        assertTrue(db.isDataLocationReady());

        assertEquals(1, db.updateLocation(location(2, "Kuala Lumpur")));
        assertEquals("Kuala Lumpur", db.getLocation(2).getLocation());
        db.deleteLocation(1);
        assertEquals(1, db.getAllLocation().size());
        db.resetTableLocation();
        assertFalse(db.isDataLocationReady());
    }

    @Test
    public void fieldsAreCreatedUpdatedDeletedAndReset() {
        db.createField(new Field(1, "Pengurusan"));
        db.createField(new Field(2, "Kewangan"));
        assertEquals(1, db.updateField(new Field(2, "Teknologi Maklumat")));
        // Index 1 is the second field created, so this relies on getAllField keeping id order.
        assertEquals("Teknologi Maklumat", db.getAllField().get(1).getField());
        db.deleteField(1);
        assertEquals(2, db.getField(2).getId());
        db.resetTableField();
        assertTrue(db.getAllField().isEmpty());
    }

    @Test
    public void profileIsInsertedThenUpdatedByNricAndReadBackForTheStoredUsername() {
        List<BasicNameValuePair> profile = new ArrayList<>();
        for (String column : DatabaseHandler.txtElements) {
            profile.add(new BasicNameValuePair(column, column + " 1"));
        }
        profile.add(new BasicNameValuePair("nric", "880808085555"));
        profile.add(new BasicNameValuePair("race_pos", "2"));
        // No username is stored in the preferences yet, so the profile is expected to read back
        // empty even though the row exists.
        db.updateUser(profile);
        assertTrue(db.getUserProfile().isEmpty());

        profile.set(0, new BasicNameValuePair("realname", "Nama Baharu"));
        db.updateUser(profile);
        // Saving again with the same nric must update the row, not add a second one.
        assertEquals(1, db.getRowCount());

        // commit writes the username at once, and getUserProfile is expected to find the row whose
        // nric equals it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", "880808085555").commit();
        Bundle stored = db.getUserProfile();
        assertEquals("Nama Baharu", stored.getString("realname"));
        assertEquals("waddress 1", stored.getString("waddress"));
        // race_pos was sent as the text "2" and is expected back as an int.
        assertEquals(2, stored.getInt("race_pos"));
    }

    @Test
    public void getDataGivesTheRowsOrNullWithItsStatus() {
        db.createField(new Field(1, "Pengurusan"));
        // Index 0 holds the rows and is already on the first one. Index 1 holds the status and
        // must be moved to its first row before it is read.
        ArrayList<Cursor> rows = db.getData("SELECT name FROM field");
        assertEquals("Pengurusan", rows.get(0).getString(0));
        rows.get(1).moveToFirst();
        assertEquals("Success", rows.get(1).getString(0));

        assertNull(db.getData("SELECT name FROM field WHERE id = 9").get(0));
        // A missing table gives null rows, and the status carries the SQLite error text, which
        // also serves as the failure message.
        rows = db.getData("SELECT * FROM tiada");
        assertNull(rows.get(0));
        rows.get(1).moveToFirst();
        assertTrue(rows.get(1).getString(0), rows.get(1).getString(0).contains("no such table"));
    }
}
