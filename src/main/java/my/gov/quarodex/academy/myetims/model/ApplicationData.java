/*
 * Parses a check response into a public list that callers read directly.
 */
package my.gov.quarodex.academy.myetims.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The application records of one check response, one Application for each entry of its "data"
 * array, in the same order.
 */
public class ApplicationData {
    public List<Application> list = new ArrayList<>();

    /**
     * A missing data array throws JSONException to the caller, and an empty one leaves the list
     * empty. Each entry is handed to the Application constructor.
     */
    public ApplicationData(JSONObject jsonObject) throws JSONException {
        JSONArray data = jsonObject.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            list.add(new Application(data.getJSONObject(i)));
        }
    }
}
