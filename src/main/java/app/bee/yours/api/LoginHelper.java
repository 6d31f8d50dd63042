/*
 * Checks the input locally, signs the login with an MD5 over the credentials, the request type and
 * the shared key, and sends it on an AsyncTask. On a success status the task spreads the response
 * over several static holders and then opens the member area, which reads them. These holders are
 * the session prefs, LoginScreen's info list, adUrls, MenuBuilder.accountType and
 * AppFlags.merchantFlag. The task shows its dialog and toasts and navigates through the static
 * activity that login sets, so a second login call before the first finishes sends both results to
 * the newer activity.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bee.yours.Bp2_MemberArea;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.home.AppFlags;
import app.bee.yours.home.LoginScreen;
import app.bee.yours.home.MenuBuilder;
import app.bee.yours.net.ApiClient;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;

/**
 * Sends the login (l2u.check_login) and stores what the member area reads: the session, the bee
 * values, the account info, the ad image URLs and the menu flags.
 */
public class LoginHelper {
    /** The ad image URLs of the last login, one per line (at most 5). */
    public static String adUrls = "";
    /**
     * Set at the start of every login call, read by LoginTask, and never cleared.
     */
    static Activity activity;

    public static void login(String username, String password, Activity activity, String mode,
                             String userType, String branchCode) {
        LoginHelper.activity = activity;
        // Both fields must be non-empty. Otherwise nothing is sent and no dialog appears.
        if (username.equals("") || password.equals("")) {
            Toast.makeText(activity, "Enter Username and Password", Toast.LENGTH_LONG).show();
            return;
        }
        if (!NetworkChecker.isConnected(activity)) {
            Toast.makeText(activity, "A connection failure has occurred. Please check your internet connection!", Toast.LENGTH_LONG).show();
            return;
        }
        // The signature concatenates username, password, user type, branch, the api_id "0", the
        // request type and the key, with no separators and in exactly that order. The server must
        // build the same string, so changing the order or any part stops every login from
        // verifying.
        String signature = Md5.md5(username + password + userType + branchCode + "0"
                + ApiEndpoints.CHECK_LOGIN + ApiKeyProvider.getSignatureKey());
        // The argument order fixes the indexes that doInBackground and onPostExecute read: 0
        // username, 1 password, 2 user type, 3 branch, 4 signature.
        new LoginTask().execute(username, password, userType, branchCode, signature);
    }

    static class LoginTask extends AsyncTask<String, Void, JSONObject> {
        ProgressDialog progressDialog;
        /**
         * The raw execute arguments, kept so onPostExecute can store the username, password, user
         * type and branch in the session.
         */
        String[] values;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so the dialog is up before the request starts.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Kept for onPostExecute, which runs after this method has returned.
            values = params;
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("username", params[0]));
            pairs.add(new BasicNameValuePair("password", params[1]));
            pairs.add(new BasicNameValuePair("user_type", params[2]));
            pairs.add(new BasicNameValuePair("branch", params[3]));
            pairs.add(new BasicNameValuePair("api_id", "0"));
            pairs.add(new BasicNameValuePair("type", ApiEndpoints.CHECK_LOGIN));
            pairs.add(new BasicNameValuePair("signature", params[4]));
            // A null result is read by onPostExecute as a connection or server failure.
            return ApiClient.request(ApiUrls.LOGIN_URL, "GET", pairs);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Dismissed first, so every early return below leaves no dialog on screen.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Only status_code 100 counts as success. Any other code shows the server's
                // message and stays on this screen.
                if (result.getInt("status_code") != 100) {
                    Toast.makeText(activity, result.getString("message"), Toast.LENGTH_LONG).show();
                    return;
                }
                SessionPrefs session = new SessionPrefs(activity);
                // Username, password, user type and branch come from the task's own inputs, not
                // from the response. The fifth argument is passed as "" and the eighth as true.
                session.saveUserSession(result.getString("user_id"), result.getString("token"),
                        result.getString("u_name"), values[0], "", values[1], result.getString("vip"),
                        true, result.getString("user_time"), values[2], values[3]);
                session.setBeeValues(result.getString("bee"), result.getString("honey"), result.getString("haha"));

                HashMap<String, String> info = new HashMap<String, String>();
                // Every listed key must be present. A missing one throws JSONException and skips
                // everything below, navigation included, after the session has already been saved.
                for (String key : new String[]{"user_email", "user_phoneno", "user_username", "user_name", "unread", "um_qrpay"}) {
                    info.put(key, result.getString(key));
                }
                // Cleared first, so the list always holds exactly one entry: the latest login's
                // info.
                LoginScreen.infoList.clear();
                LoginScreen.infoList.add(info);
                // Resets the three cached record HTML strings, so nothing from a previous login
                // carries over.
                LoginScreen.beeRecHtml = LoginScreen.honeyRecHtml = LoginScreen.hahaRecHtml = "";

                JSONArray ads = result.getJSONArray("ads");
                StringBuilder urls = new StringBuilder();
                // Keeps at most the first five ads, each followed by a newline. Seven ads give
                // five lines, and an empty array gives "".
                for (int i = 0; i < ads.length() && i < 5; i++) {
                    urls.append(ads.getString(i)).append('\n');
                }
                adUrls = urls.toString();
                MenuBuilder.accountType = result.getInt("account_type");
                AppFlags.merchantFlag = result.getString("merchant_flag");

                // Navigation comes last, so the member area starts only after every holder above
                // is filled. finish then removes the login screen.
                activity.startActivity(new Intent(activity, Bp2_MemberArea.class));
                activity.finish();
            } catch (JSONException e) {
                // A missing or mistyped field ends here with only a stack trace: no toast appears
                // and the user stays on the login screen.
                e.printStackTrace();
            }
        }
    }
}
