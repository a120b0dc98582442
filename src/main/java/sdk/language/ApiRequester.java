package sdk.language;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility to make POST requests to APIs
 */

public class ApiRequester {

    /**
     * Make POST request to API
     * @param urlString URL to post to
     * @param mapParams JSONObject with keys as parameter names and values as parameter values
     * @param tenantAccessToken value of the Tenant-Access-Token header
     * @param tenantAccessKey value of the Tenant-Access-Key header
     * @return the response body if the response code is 200, otherwise null
     * @throws IOException
     * @throws JSONException
     */
    public static String post(String urlString, JSONObject mapParams, String tenantAccessToken, String tenantAccessKey)
            throws IOException, JSONException {
        URL url = new URL(urlString);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Both timeouts are 60 seconds, given in milliseconds (1000 * 60 = 60000).
        conn.setReadTimeout(1000 * 60);
        conn.setConnectTimeout(1000 * 60);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);

        conn.setRequestProperty("Tenant-Access-Token", tenantAccessToken);
        conn.setRequestProperty("Tenant-Access-Key", tenantAccessKey);
        conn.setRequestProperty("version", "1.0");

        OutputStream os = conn.getOutputStream();

        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        // The body is form-encoded: UTF-8 URL-encoded pairs joined by "&", so {"a":"x y","b":1}
        // becomes a=x+y&b=1. An empty object sends an empty body.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> iterator = mapParams.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // toString turns numbers and booleans into text before encoding.
            Object value = mapParams.get(key);
            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }

        writer.write(result.toString());
        writer.flush();
        writer.close();
        os.close();
        // Any status other than 200 returns null rather than throwing, so callers must check for
        // null.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer stringBuffer = new StringBuffer("");
            String line;
            // readLine drops line breaks, so a multi-line body comes back joined without them.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            bufferedReader.close();
            return stringBuffer.toString();
        }
        InputStream errorStream = conn.getErrorStream();
        if (errorStream != null) {
            errorStream.close();
        }
        conn.disconnect();
        return null;
    }
}
