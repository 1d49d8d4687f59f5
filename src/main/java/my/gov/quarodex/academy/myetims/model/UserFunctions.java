/*
 * Turns each API action into a list of name-value parameters carrying a "tag" entry that names the
 * action. The list goes to Config.API_URL through one shared JSONParser, and the parsed JSON reply
 * is returned. Some methods build a fresh list, while others append to a list the caller passes
 * in. logoutUser makes no request and only clears the local database tables.
 */
package my.gov.quarodex.academy.myetims.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import my.gov.quarodex.academy.myetims.sqlite.helper.DatabaseHandler;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions {
    /**
     * Fixed when this class loads, from Config.API_URL, which takes its base from the myetims.url
     * system property or its default.
     */
    private static final String URL = Config.API_URL;

    private static final String LOGIN_TAG = "login";
    private static final String REGISTER_TAG = "register";
    private static final String FIELDS_TAG = "fields";
    private static final String COURSES_TAG = "courses";
    private static final String FIELD_LOCATION_TAG = "field_and_location";
    private static final String STAT = "stat";
    private static final String DETAIL_COURSE = "detail_course";
    private static final String SEARCH_TAG = "search";
    private static final String CHECK_TAG = "check";


    /**
     * Created once in the constructor and reused by every request this instance makes.
     */
    private JSONParser jsonParser;
    // constructor
    public UserFunctions() {
        jsonParser = new JSONParser();
    }

    /**
     * function make Login Request
     *
     * @param email
     * @param password
     * */
    public JSONObject loginUser(String email, String password) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<>();
        // Each method adds exactly one "tag" entry, which tells the server which action the other
        // parameters belong to.
        params.add(new BasicNameValuePair("tag", LOGIN_TAG));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        JSONObject json = jsonParser.getJSONFromUrl(URL, params);
        // return json
        return json;
    }

    public JSONObject registerUser(String username, String email, String realname){
        // list of params to insert
        List <NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("tag", REGISTER_TAG));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("realname", realname));
        JSONObject json = jsonParser.getJSONFromUrl(URL, params);
        // return json
        return json;
    }


    public JSONObject getFields(){
        // get list all fields
        List <NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("tag", FIELDS_TAG));
        JSONObject json = jsonParser.getJSONFromUrl(URL, params);
        return json;
    }

    /**
     * The tag is appended to the caller's own list and not removed afterwards. Pass a fresh,
     * modifiable list each call; reusing one list would send a second "tag" entry on the next
     * request.
     */
    public JSONObject getCourses(List <NameValuePair> params){
        // get list all courses
        params.add(new BasicNameValuePair("tag", COURSES_TAG));
        JSONObject json = jsonParser.getJSONFromUrl(URL, params);
        return json;
    }

    public JSONObject getDetailCourse(int id){
        // get detail course
        List <NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("tag", DETAIL_COURSE));
        params.add(new BasicNameValuePair("id", String.valueOf(id)));
        JSONObject json = jsonParser.getJSONFromUrl(URL, params);
        return json;
    }

    public JSONObject getStat(){
        // get stat
        List <NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("tag", STAT));
        JSONObject json = jsonParser.getJSONFromUrl(URL, params);
        return json;
    }

    public JSONObject getFieldAndLocation(){
        // get location and field
        List <NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("tag", FIELD_LOCATION_TAG));
        JSONObject json = jsonParser.getJSONFromUrl(URL, params);
        return json;
    }

    /**
     * Like getCourses, this adds the "check" tag to the caller's list and leaves it there.
     */
    public JSONObject getApplicationRecord(List <NameValuePair> params){
        // get list record application
        params.add(new BasicNameValuePair("tag", CHECK_TAG));
        JSONObject json = jsonParser.getJSONFromUrl(URL, params);
        return json;
    }


    /**
     * Sends only the "check" tag, with no filter parameters.
     */
    public JSONObject getApplicationRecord(){
        // get detail record application
        List <NameValuePair> params = new ArrayList<>();
        return getApplicationRecord(params);
    }


    /**
     * function make Logout Request
     *        */
    public boolean logoutUser(Context context) {
        DatabaseHandler db = new DatabaseHandler(context);
        db.resetTables();
        return true;
    }

    /**
     * The caller's list must be modifiable. The "tag" and "idsesi" entries are added for this
     * request only, so one list can be reused across course ids.
     */
    public JSONObject registerCourse(int id, List<BasicNameValuePair> params) {
        // Building Parameters
        params.add(new BasicNameValuePair("tag", "register_course"));
        // The session id is sent as its decimal string, so 42 becomes "42".
        params.add(new BasicNameValuePair("idsesi", String.valueOf(id)));

        JSONObject json = jsonParser.getJSONFromUrl(URL, params);
        // remove after each registeration
        params.remove(params.size()-1);
        params.remove(params.size()-1);

        // return json
        return json;
    }

    /**
     * The server's reply is discarded. The "register_token" tag stays in the caller's list, so
     * each call on the same list adds another entry.
     */
    public void sendToken(List<NameValuePair> params) {

        // Building Parameters
        params.add(new BasicNameValuePair("tag", "register_token"));

        jsonParser.getJSONFromUrl(URL, params);

    }
}
