/*
 * Sends a form-encoded POST and turns the reply body into a JSONObject; callers give only the URL
 * and the pairs. Every network or parse failure is logged and replaced by an empty object, so
 * callers never receive an IOException or JSONException.
 */
package my.gov.quarodex.academy.myetims.model;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts the pairs form-encoded and parses the answer. A failed request or parse gives an empty
 * JSONObject, so each caller's own missing-key path applies.
 */
public class JSONParser {

    public JSONObject getJSONFromUrl(String url, List<? extends NameValuePair> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair pair : params) {
                // Pairs are joined with '&' in list order, and URLEncoder turns spaces into '+'.
                // So the pairs (name, "a b") and (email, null) give name=a+b&email=.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                // A null value is sent as an empty one.
                if (pair.getValue() != null) body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Setting doOutput makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // getInputStream throws IOException for error statuses, so an HTTP error also ends in
            // the empty object.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                response.write(buffer, 0, n);
            }
            in.close();
            // Decoding happens only once all bytes are in, so a UTF-8 character split across two
            // 4096-byte reads is still read whole.
            return new JSONObject(response.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e("JSON Parser", "Request to " + url + " failed: " + e);
            return new JSONObject();
        }
    }
}
