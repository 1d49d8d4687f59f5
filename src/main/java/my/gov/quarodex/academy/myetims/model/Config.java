package my.gov.quarodex.academy.myetims.model;

public class Config {
    // Api urls
    // Change api url here with your server url to conncet api, or set the system property
    // myetims.url (the API stand-in's address, for instance)
    public final static String URL = System.getProperty("myetims.url", "https://lms.example/myetims");
    /**
     * API_URL and REGISTER_URL are both built from URL. UserFunctions posts to API_URL.
     */
    public final static String API_URL = URL + "/api/index/";
    // Register Url
    public final static String REGISTER_URL = URL + "/register";
    // Tags used in the JSON String
    public final static String TAG_QUERY = "query";
    public final static String TAG_CHECK_APPLICATION = "check";
    //pref key setting
    public static final String KEY_STATUS_OPEN_ONLY = "status_open_only";
    public static final String KEY_STATUS_POSTPONED = "status_postponed";
    public static final String KEY_EXPIRED_COURSE   = "expired_course";

    public static final String ID_LOCATION = "id_location";
    public static final String ID_MONTH    = "id_month";
    public static final String ID_FIELD    = "id_field";
    /**
     * Same value as CourseModel.OPEN.
     */
    public final static String BUKA = "BUKA";

}
