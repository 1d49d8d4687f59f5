package my.gov.quarodex.academy.myetims.gcm;

/**
 * Manages the various preferences that we keep around for our little registration app.
 */
public class QuickstartPreferences {

    /**
     * Preference keys; anything that reads or writes these flags must use these exact strings.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
