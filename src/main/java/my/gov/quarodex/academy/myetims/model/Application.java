/*
 * Holds one course application record, filled either field by field through the public fields or
 * from a server JSON object whose fixed keys map onto the fields. getImageResourceId turns
 * imageName into a drawable resource id.
 */
package my.gov.quarodex.academy.myetims.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Application {
    public String courseimage, imageName;
    public int courseId;
    public String applyDate, courseName, courseDate, courseLocation, status, imageUri;
    public String organizer, reportDate, reportTime, reportPlace, contactAtt, contactPhone, contactFax, contactEmail, command;
    public boolean checkStatusOpen, isFav, success=false;

    public Application() {
    }

    /**
     * Keys are read in order; the first missing key or wrong type throws JSONException, which is
     * caught and printed. Fields read before it stay set and later ones keep their defaults (null,
     * 0 or false), so a partly filled object is returned.
     */
    public Application(JSONObject jsonObject){
        try {
            courseId = jsonObject.getInt("id");
            applyDate = jsonObject.getString("tarikhmohon");
            courseName = jsonObject.getString("namakursus");
            courseDate = jsonObject.getString("tarikh");
            courseLocation = jsonObject.getString("lokasi");
            status = jsonObject.getString("status");

            imageUri = jsonObject.getString("imageUri");

            organizer = jsonObject.getString("penganjur");
            reportDate = jsonObject.getString("tarikhlapor");
            reportTime = jsonObject.getString("masalapor");
            reportPlace = jsonObject.getString("tempatlapor");
            command = jsonObject.getString("arahan");
            contactAtt = jsonObject.getString("contact_attention");
            contactPhone = jsonObject.getString("contact_phone");
            contactFax = jsonObject.getString("contact_fax");
            contactEmail = jsonObject.getString("contact_email");
            // Only the exact string "1" opens the status; for example, "0" or "2" gives false.
            if(jsonObject.getString("checkstatus").equals("1"))
                checkStatusOpen = true;
            else
                checkStatusOpen = false;

            // success starts false and only becomes true when statuscode is "2".
            if(jsonObject.getString("statuscode").equals("2"))
                success = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JSON constructor never sets imageName, so it must be assigned first; Android returns 0
     * when no drawable has that name.
     */
    public int getImageResourceId(Context context) {
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

    }
}
