/*
 * Stores the signed-in user's profile, reference lists of locations and fields, and course
 * applications in one local SQLite database, and gives the rest of the app methods to write and
 * read them. The helper creates four tables on first open and drops and rebuilds all of them when
 * DATABASE_VERSION changes. Profile data comes in through updateUser as name/value pairs keyed by
 * column name. It goes back out through getUserProfile as a Bundle, selected by matching the
 * "username" default shared preference against the nric column. Location and field rows share one
 * id/name shape and have parallel create, get, update, delete and reset methods. Some methods
 * close the shared database after use while others leave it open, and each later
 * getReadableDatabase or getWritableDatabase call reopens it if needed.
 */
package my.gov.quarodex.academy.myetims.sqlite.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import my.gov.quarodex.academy.myetims.sqlite.model.Field;
import my.gov.quarodex.academy.myetims.sqlite.model.Location;

import org.apache.http.message.BasicNameValuePair;

/**
 * Database handler untuk pengguna.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // Database version
    private static final int DATABASE_VERSION = 2;

    // Database name
    private static final String DATABASE_NAME = "myetims.db";

    // Database table
    public static final String TABLE_USER = "login";
    /**
     * These names are joined into the CREATE and DROP statements below, so a rename reaches the
     * device file only when the schema is rebuilt: by onCreate on a fresh install, or by onUpgrade
     * after DATABASE_VERSION is raised.
     */
    public static final String TABLE_LOCATION = "location";
    public static final String TABLE_FIELD = "field";
    public static final String TABLE_APPLICATION = "application";

    /**
     * Kept only so getUserProfile can read the default shared preferences.
     */
    Context context;

    // User table columns
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String EMAIL = "email";
    public static final String REALNAME = "realname";
    public static final String GELARAN = "gelaran";
    public static final String GELARAN_POS = "gelaran_pos";
    public static final String NRIC = "nric";
    public static final String ADDRESS = "address";
    public static final String SEX = "sex";
    public static final String RACE = "race";
    public static final String RACE_POS = "race_pos";
    public static final String RELIGION = "religion";
    public static final String RELIGION_POS = "religion_pos";
    public static final String DOB = "dob";
    public static final String MOBILE = "mobile";
    public static final String EDUCATION = "education";
    public static final String EDUCATION_POS = "education_pos";
    public static final String KLASIFIKASI = "klasifikasi";
    public static final String KLASIFIKASI_POS = "klasifikasi_pos";
    public static final String DESIGNATION = "designation";
    public static final String GRED = "gred";
    public static final String TARAFJAWATAN = "tarafjawatan";
    public static final String TARAFJAWATAN_POS = "tarafjawatan_pos";
    public static final String DATELANTIKAN = "datelantikan";
    public static final String OFFICE = "office";
    public static final String OFFICE_POS = "office_pos";
    public static final String OFFICEUNIT = "officeunit";
    public static final String OFFICEID = "officeid";
    public static final String SNAME = "sname";
    public static final String SJAWATAN = "sjawatan";
    public static final String SEMAIL = "semail";
    public static final String KNAME = "kname";
    public static final String KJAWATAN = "kjawatan";
    public static final String KEMAIL = "kemail";
    public static final String ASPEK = "aspek";
    public static final String ISSICK = "issick";
    public static final String WHATSICK = "whatsick";
    public static final String WNAME = "wname";
    public static final String WRELATION = "wrelation";
    public static final String WMOBILE = "wmobile";
    public static final String WADDRESS = "waddress";
	public static final String LASTUPDATE = "lastupdate";

    /**
     * getUserProfile copies exactly these login columns as strings, so each entry must name a
     * column in CREATE_TABLE_USER. Columns left out, such as kjawatan, officeid or the plain
     * gelaran and race text, are stored but not returned, and the *_pos and issick columns are
     * read separately.
     */
    public static String[] txtElements = {"realname", "nric", "sex", "address", "dob", "mobile",
            "email", "klasifikasi", "designation", "gred", "datelantikan", "officeunit", "sname",
            "sjawatan", "semail", "kname", "kemail", "aspek", "whatsick", "wname", "wrelation",
            "wmobile", "waddress"};

    // Location table columns
    public static final String KEY_ID = "id";
    /**
     * KEY_ID and KEY_NAME are the only two columns of both the location and the field table, so
     * Location and Field objects map to rows the same way.
     */
    public static final String KEY_NAME = "name";

    // Application table columns
    public static final String APP_NAME = "coursename";
    /**
     * Within this class the application columns are used only to build CREATE_TABLE_APPLICATION.
     */
    public static final String APP_DATE = "date";
    public static final String APP_LOCATION = "location";
    public static final String APP_STATUS = "status";

    // Create table statement
    // Create user table SQL statement
    private static final String CREATE_TABLE_USER = "CREATE TABLE " + TABLE_USER + "("
            + "id INTEGER PRIMARY KEY," + USERNAME + " TEXT," + PASSWORD + " TEXT," + EMAIL
            + " TEXT UNIQUE," + REALNAME + " TEXT," + GELARAN + " TEXT," + GELARAN_POS + " TEXT,"
            + NRIC + " TEXT UNIQUE," + ADDRESS + " TEXT," + SEX + " TEXT," + RACE + " TEXT,"
            + RACE_POS + " INTEGER," + RELIGION + " TEXT," + RELIGION_POS + " INTEGER," + DOB
            + " TEXT," + MOBILE + " TEXT," + EDUCATION + " TEXT," + EDUCATION_POS + " INTEGER,"
            + KLASIFIKASI + " TEXT," + KLASIFIKASI_POS + " INTEGER," + DESIGNATION + " TEXT,"
            + GRED + " TEXT," + TARAFJAWATAN + " TEXT," + TARAFJAWATAN_POS + " INTEGER,"
            + DATELANTIKAN + " TEXT," + OFFICE + " TEXT," + OFFICEID + " INTEGER," + OFFICE_POS
            + " INTEGER," + OFFICEUNIT + " TEXT," + SNAME + " TEXT," + SJAWATAN + " TEXT,"
            + SEMAIL + " TEXT," + KNAME + " TEXT," + KJAWATAN + " TEXT," + KEMAIL + " TEXT,"
            + ASPEK + " TEXT," + ISSICK + " TEXT," + WHATSICK + " TEXT," + WNAME + " TEXT,"
			+ WRELATION + " TEXT," + WMOBILE + " TEXT," + WADDRESS + " TEXT," + LASTUPDATE + " TEXT)";

    // Location tabble column
    private static final String CREATE_TABLE_LOCATION = "CREATE TABLE " + TABLE_LOCATION
            + "(id INTEGER PRIMARY KEY, " + KEY_NAME + " TEXT)";

    /**
     * Same two-column shape as the location table, with its own ids.
     */
    private static final String CREATE_TABLE_FIELD = "CREATE TABLE " + TABLE_FIELD
            + "(id INTEGER PRIMARY KEY, " + KEY_NAME + " TEXT)";

    // Application table column
    private static final String CREATE_TABLE_APPLICATION = "CREATE TABLE "
            + TABLE_APPLICATION
            + "(id INTEGER PRIMARY KEY," + APP_NAME + " TEXT," + APP_DATE + " TEXT," +
            APP_LOCATION + " TEXT," +
            APP_STATUS + " TEXT" +
            ")";


    /**
     * No database is opened here; the file is created or upgraded on the first getReadableDatabase
     * or getWritableDatabase call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /*
     * Method dibawah ni akan execute bila sekurang-kurangnya akan execute sekali dalam database handler dipanggil.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist. No table refers to another, so
        // creation order does not matter.
        db.execSQL(CREATE_TABLE_USER);
        db.execSQL(CREATE_TABLE_LOCATION);
        db.execSQL(CREATE_TABLE_FIELD);
        db.execSQL(CREATE_TABLE_APPLICATION);
    }

    /*
     * Method dibawah akan berjalan bila database version dipanjangkan.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change wipes the stored profile, locations, fields and applications, because
        // every table is dropped rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FIELD);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPLICATION);

        // Rebuilds the empty schema at the new version, inside the same upgrade transaction.
        onCreate(db);
    }


    public void closeDb() {
        // getReadableDatabase opens the database if it is closed, so on an already closed helper
        // this opens it and then closes it again.
        SQLiteDatabase db = this.getReadableDatabase();
        if (null != db && db.isOpen())
            db.close();
    }


    /**
     * User register. Isikan maklumat login atau daftar pengguna baru kepada table.
     */
    public void addUser(String username, String email, String realname) {
        // Fills only three columns and leaves the rest NULL. email is UNIQUE, so inserting an
        // email already in the table makes insert return -1, which is ignored here. nric stays
        // NULL, and SQLite lets several NULLs coexist under UNIQUE.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(USERNAME, username);
        values.put(EMAIL, email);
        values.put(REALNAME, realname);

        db.insert(TABLE_USER, null, values);
        // Closes the helper's shared connection; later calls reopen it.
        db.close();
    }

    /**
     * Mendapat maklumat terkini pengguna.
     */
    public HashMap getUserDetail() {
        // Takes the three basic fields from whichever row the unfiltered SELECT returns first.
        // With an empty login table the map stays empty, because the getCount check skips the
        // reads on the cursor that moveToFirst could not position.
        HashMap user = new HashMap();
        String selectQuery = "SELECT * FROM " + TABLE_USER;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            user.put("username", cursor.getString(cursor.getColumnIndex(USERNAME)));
            user.put("email", cursor.getString(cursor.getColumnIndex(EMAIL)));
            user.put("realname", cursor.getString(cursor.getColumnIndex(REALNAME)));
        }
        cursor.close();
        db.close();

        return user;
    }

    /**
     * Counts by fetching every login row rather than using COUNT(*). The database is left open.
     */
    public int getRowCount() {
        String countQuery = "SELECT * FROM " + TABLE_USER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        cursor.close();
        return rowCount;
    }

    /**
     * Semak jika data lokasi tercapai.
     */
    public boolean isDataLocationReady() {
        // True once at least one location row exists.
        String countQuery = "SELECT COUNT(*) FROM " + TABLE_LOCATION;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // COUNT(*) always yields one row; read the count value itself
        int rowCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();

        return rowCount > 0;
    }

    /**
     * Kosongkan data pengguna.
     */
    public void resetTables(){
        // Clears only the login table; location, field and application rows are kept.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_USER, null, null);
        db.close();
    }

    /**
     * Adding location to database
     */
    public long createLocation(Location location) {
        // Inserts with the model's own id. Because id is INTEGER PRIMARY KEY, a duplicate id makes
        // insert return -1 instead of replacing the row. On success the returned rowid equals that
        // id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, location.getId());
        values.put(KEY_NAME, location.getLocation());

        long location_id = db.insert(TABLE_LOCATION, null, values);
        return location_id;
    }

    /**
     * Kemaskini data lokasi.
     */
    public int updateLocation(Location location) {
        // Finds the row by the model's id and returns the number of rows changed, which is 0 when
        // that id is not stored.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, location.getId());
        values.put(KEY_NAME, location.getLocation());

        // updating row
        return db.update(TABLE_LOCATION, values, KEY_ID + " = ?",
                new String[]{String.valueOf(location.getId())});
    }

    /**
     * Mendapat maklumat lokasi mengikut ID nya.
     */
    public Location getLocation(long location_id) {
        // The id is a long joined straight into the SQL, so no quoting is involved. The id must
        // exist: with no match the cursor has no current row and the getInt call below throws.
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_LOCATION + " WHERE "
                + KEY_ID + " = " + location_id;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null)
            c.moveToFirst();

        Location location = new Location();
        location.setId(c.getInt(c.getColumnIndex(KEY_ID)));
        location.setLocation(c.getString(c.getColumnIndex(KEY_NAME)));
        c.close();
        return location;
    }

    /**
     * Mendapat senarai lokasi. Simpan ia dlm array list.
     */
    public List<Location> getAllLocation() {
        // With no ORDER BY the list follows SQLite's scan order. An empty table gives an empty
        // list, because moveToFirst returns false and the loop is skipped.
        List<Location> locations = new ArrayList<Location>();
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATION;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                Location location = new Location();
                location.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                location.setLocation(c.getString(c.getColumnIndex(KEY_NAME)));

                locations.add(location);
            } while (c.moveToNext());
        }
        c.close();

        return locations;
    }

    /**
     * Delete location record by specify the location_id.
     */
    public void deleteLocation(long location_id){
        // Deleting an id that is not stored changes nothing and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_LOCATION, DatabaseHandler.KEY_ID + "=?",
                new String[] { String.valueOf(location_id) });
    }

    //Delete all table records.
    public void resetTableLocation() {
        // Removes every location row, so isDataLocationReady returns false afterwards.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_LOCATION, null, null);
    }

    /**
     * Adding field to database
     */
    public long createField(Field field) {
        // Same rules as createLocation: the id is explicit, and a duplicate id gives -1.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, field.getId());
        values.put(KEY_NAME, field.getField());

        long field_id = db.insert(TABLE_FIELD, null, values);
        return field_id;
    }

    /**
     * Get the first data field.
     */
    public Field getField(long field_id) {
        // field_id is not used in the query, so the result is the first row of the unfiltered
        // SELECT. On an empty table the getInt call below throws.
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_FIELD;

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null)
            c.moveToFirst();

        Field field = new Field(
                c.getInt(c.getColumnIndex(KEY_ID)),
                c.getString(c.getColumnIndex(KEY_NAME)));
        c.close();
        return field;
    }

    /**
     * Get all data field and save them to array list.
     */
    public List<Field> getAllField() {
        // Builds one Field per row through the two-argument constructor. An empty table gives an
        // empty list.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_FIELD;
        Cursor c = db.rawQuery(selectQuery, null);

        List<Field> allField = new ArrayList<Field>();
        if (c != null && c.moveToFirst()) {
            do {
                Field field = new Field(
                        c.getInt(c.getColumnIndex(KEY_ID)),
                        c.getString(c.getColumnIndex(KEY_NAME)));
                allField.add(field);
            }while (c.moveToNext());
        }
        c.close();
        return allField;
    }

    /**
     *  Kemaskini data berdasarkan ID yang diisi
     */
    public int updateField(Field field) {
        // Returns the number of rows changed, which is 0 when no field has that id.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, field.getId());
        values.put(KEY_NAME, field.getField());

        // updating row
        return db.update(TABLE_FIELD, values, KEY_ID + " = ?",
                new String[]{String.valueOf(field.getId())});
    }

    /**
     * Delete field record by specify the id.
     */
    public void deleteField(long field_id){
        // No error when the id is absent.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FIELD, DatabaseHandler.KEY_ID + "=?",
                new String[] { String.valueOf(field_id) });
    }

    //Delete all table records.
    public void resetTableField() {
        // Removes every field row.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FIELD, null, null);
    }

    /**
     * Store data pengguna.
     */
    public void updateUser(List<BasicNameValuePair> userProfile) {
        // Each pair's name must be a login column, or the insert or update fails. When a name
        // appears twice, the later pair's value wins, because ContentValues.put overwrites. An
        // nric pair is required, since values.get(NRIC) is dereferenced below.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        for (BasicNameValuePair nameValuePair : userProfile) {
            values.put(nameValuePair.getName(), nameValuePair.getValue());
        }

        // Checks for an existing row with this nric. For example, pairs nric=A1 and realname=Ali
        // update the row whose nric is A1 if there is one, and otherwise insert a new row.
        Cursor cur = db.rawQuery( "SELECT 1 FROM " + TABLE_USER +" WHERE nric=?",new String[] {values.get(NRIC).toString()});
        boolean exists = (cur.getCount() > 0);

        // Update changes only the columns present in the pairs and leaves the others as stored. An
        // insert can still return -1 if the email belongs to another row.
        if (exists) {
            db.update(TABLE_USER, values, NRIC + " = ?",
                    new String[] { values.get(NRIC).toString() });
        }
        else {
            db.insert(TABLE_USER, null, values);
        }

        // The cursor is closed only after the write; the database stays open.
        cur.close();
    }

    /**
     * The "username" preference value is matched against the nric column, so that preference is
     * expected to hold the user's nric.
     */
    public Bundle getUserProfile() {
        SQLiteDatabase db = this.getReadableDatabase();
        Bundle columns = new Bundle();

        String preferUser = PreferenceManager.getDefaultSharedPreferences(context).getString("username", null);

        // no stored user can match any row
        if (preferUser == null) {
            return columns;
        }

        String selectQuery = "SELECT * FROM " + TABLE_USER + " WHERE "
                + NRIC + " = ?";

        Cursor c = db.rawQuery(selectQuery, new String[] { preferUser });

        // nric is UNIQUE, so the count is 0 or 1. With no match the Bundle is returned empty, and
        // readers get null or 0 defaults.
        if(c != null && c.getCount()==1) {
            c.moveToFirst();

            // Each value is stored under its column name, so callers read the Bundle with the same
            // constants.
            for(String dColumn : txtElements) {
                columns.putString(dColumn, c.getString(c.getColumnIndex(dColumn)));
            }

            // positions
            columns.putInt(GELARAN_POS, c.getInt(c.getColumnIndex(GELARAN_POS)));
            // The *_pos columns are INTEGER and are read with getInt, unlike the text columns
            // above.
            columns.putInt(RELIGION_POS, c.getInt(c.getColumnIndex(RELIGION_POS)));
            columns.putInt(RACE_POS, c.getInt(c.getColumnIndex(RACE_POS)));
            columns.putInt(OFFICE_POS, c.getInt(c.getColumnIndex(OFFICE_POS)));
            columns.putInt(TARAFJAWATAN_POS, c.getInt(c.getColumnIndex(TARAFJAWATAN_POS)));
            columns.putInt(EDUCATION_POS, c.getInt(c.getColumnIndex(EDUCATION_POS)));
            columns.putInt(KLASIFIKASI_POS, c.getInt(c.getColumnIndex(KLASIFIKASI_POS)));

            // The stored "YA" or "TIDAK", as the form sends and reads it.
            columns.putString(ISSICK, c.getString(c.getColumnIndex(ISSICK)));
        }
        // The database stays open after reading.
        c.close();
        return columns;
    }

    /**
     * Prepare a Cursor to receive query result from android database.
     */
    public ArrayList<Cursor> getData(String query){
        //get writable database
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        // The status cursor has one column, named "mesage" as written, holding "Success" or the
        // exception text.
        String[] columns = new String[] { "mesage" };
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        MatrixCursor statusCursor = new MatrixCursor(columns);
        // ArrayList(2) only reserves capacity. The two nulls give the list a size of two, so that
        // set(0) and set(1) below do not throw IndexOutOfBoundsException.
        alc.add(null);
        alc.add(null);
        try{
            //execute the query results will be save in Cursor c
            Cursor c = sqlDB.rawQuery(query, null);
            //add value to the status cursor
            statusCursor.addRow(new Object[] { "Success" });

            // The status is recorded before the row count is checked, so a query with no rows
            // still reports "Success", with null at index 0.
            alc.set(1,statusCursor);
            // A cursor with no rows is not kept but closed, so callers see null at index 0 in that
            // case. A kept cursor is already positioned on its first row.
            if (null != c && c.getCount() > 0) {
                alc.set(0,c);
                c.moveToFirst();
            } else if (null != c) {
                c.close();
            }
            return alc ;
        } catch(Exception ex){
            // Any exception from rawQuery lands here, and index 0 stays null.
            Log.d("printing exception", ex.getMessage());
            //if any exceptions triggered save the error message to cursor an return the arraylist
            statusCursor.addRow(new Object[] { ""+ex.getMessage() });
            // Index 1 then holds the error text as its only row, and "null" is stored when the
            // exception has no message.
            alc.set(1,statusCursor);
            return alc;
        }
    }
}
