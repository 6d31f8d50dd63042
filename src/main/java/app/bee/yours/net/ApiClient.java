/*
 * Sends form parameters to an API URL as a GET query or a POST body and returns the reply parsed
 * as a JSONObject, or null when sending, reading or parsing fails. request keeps the stream, raw
 * text and parsed object of the latest call in static fields that are cleared at its start. It
 * then moves through three stages, each of which swallows its own errors, so an earlier failure
 * surfaces only as a null result. GET requests go through createHttpClient, which adds a user
 * agent built from DeviceInfo and the OS release.
 */
package app.bee.yours.net;

import android.os.Build;
import android.util.Log;

import app.bee.yours.api.DeviceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs HTTP requests to the API and parses the responses as JSON.
 * Supports both GET and POST methods.
 */
public class ApiClient {

    /**
     * Static, so every caller shares them; they hold only the most recent request's data.
     */
    static InputStream last_is;
    static String last_json = "";
    static JSONObject last_jobj;

    /**
     * Creates a new HttpClient with a custom user agent.
     * Falls back to a default client if setup fails.
     */
    public static HttpClient createHttpClient() {
        // Any exception during setup falls back to a default client without the custom user agent
        // or scheme registry.
        try {
            KeyStore trusted_store = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted_store.load(null, null);

            String user_agent = "beeyours2.0;Device"
                    + DeviceInfo.getDeviceName() + ";Kernel"
                    + DeviceInfo.getOsVersion() + ";AndroidVers"
                    + Build.VERSION.RELEASE;

            HttpParams http_params = new BasicHttpParams();

            HttpProtocolParams.setVersion(http_params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(http_params, "UTF-8");
            http_params.setParameter("http.useragent", user_agent);

            SchemeRegistry registry = new SchemeRegistry();
            // Plain HTTP on port 80 and HTTPS on port 443, served by a single-connection manager,
            // so one client handles one request at a time.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            SingleClientConnManager manager = new SingleClientConnManager(http_params, registry);
            return new DefaultHttpClient(manager, http_params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    /**
     * Performs an HTTP/HTTPS request and returns the JSON response as a JSONObject.
     *
     * @param url The API endpoint URL
     * @param method The HTTP method (GET or POST)
     * @param params The request parameters
     * @return JSONObject containing the parsed API response
     */
    public static JSONObject request(String url, String method, List<? extends NameValuePair> params) {
        // Reset so a failed request does not return the previous response
        last_is = null;
        last_json = "";
        last_jobj = null;

        try {
            // method is compared by reference, so callers pass the literals "POST" or "GET"; any
            // other value sends nothing, leaves last_is null, and the call returns null.
            if (method == "POST") {
                // POST uses a bare DefaultHttpClient, so it carries neither the custom user agent
                // nor the settings from createHttpClient.
                DefaultHttpClient http_client = new DefaultHttpClient();
                HttpPost http_post = new HttpPost(url);
                http_post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                HttpResponse response = http_client.execute(http_post);
                HttpEntity entity = response.getEntity();
                last_is = entity.getContent();
            } else if (method == "GET") {
                HttpClient http_client = ApiClient.createHttpClient();
                http_client.getConnectionManager().getSchemeRegistry()
                        .register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                String param_string = URLEncodedUtils.format(params, "utf-8");
                // Only the base URL is logged; the query carries credentials
                Log.i("url", url);
                // All parameters, credentials included, are URL-encoded and appended as the query
                // string.
                url += "?" + param_string;
                HttpGet http_get = new HttpGet(url);
                HttpResponse response = http_client.execute(http_get);
                HttpEntity entity = response.getEntity();
                last_is = entity.getContent();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // If no stream was obtained, the reader constructor throws and the catch leaves
            // last_json as reset above; each line read gets a newline appended, which JSON parsing
            // ignores.
            BufferedReader reader = new BufferedReader(new InputStreamReader(last_is, "UTF-8"), 8);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            last_is.close();
            last_json = builder.toString();
        } catch (Exception e) {
        }

        try {
            // The HTTP status code is never checked: any body that parses as a JSON object is
            // returned, and anything else leaves last_jobj null.
            last_jobj = new JSONObject(last_json);
        } catch (JSONException e) {
        }

        return last_jobj;
    }

    /**
     * Instance method that sends a GET with no parameters through the same static request path.
     */
    public JSONObject fetch(String url) {
        return request(url, "GET", new ArrayList<NameValuePair>());
    }
}
