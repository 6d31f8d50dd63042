/*
 * Loads the signed-in user's profile into the edit screen, or sends edited profile and password
 * fields back, depending on the action string. updateOrLoadProfile keeps the activity and, for
 * updates, copies every field from the screen into static strings before starting ProfileTask. The
 * task's background step reads those statics to build the POST body; for a read, the data travels
 * as task parameters instead. When the reply arrives, the task either fills the screen's views
 * from user_info or, after a successful update that changed a password, ends the session and
 * returns to the start screen.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.Bp1;
import app.bee.yours.R;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.net.ApiClient;
import app.bee.yours.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditor {

    static EditText inputView;
    static Activity activity;
    static String loginPassword;
    static String password;
    static String secPassword;
    static String username;
    static String email;
    static String phoneno;
    static String newPassword;
    static String newSecPassword;

    /**
     * Any action other than "updateDetails" is treated as a read. The update call passes five task
     * parameters and the read call six, since only the read path uses params[5].
     */
    public static void updateOrLoadProfile(String signature, String userId, String accessToken, String apiId, String action, String loginPassword, Activity a) {
        activity = a;
        if (action.equals("updateDetails")) {
            // The same inputView field is reused for each lookup. Every id must exist in the given
            // activity's layout, or findViewById returns null and getText fails.
            inputView = (EditText) activity.findViewById(R.id.editname);
            username = inputView.getText().toString();
            inputView = (EditText) activity.findViewById(R.id.e_pass);
            password = inputView.getText().toString();
            inputView = (EditText) activity.findViewById(R.id.e_s_pass);
            secPassword = inputView.getText().toString();
            inputView = (EditText) activity.findViewById(R.id.editemail);
            email = inputView.getText().toString();
            inputView = (EditText) activity.findViewById(R.id.editphone);
            phoneno = inputView.getText().toString();
            newPassword = ((EditText) activity.findViewById(R.id.en_pass)).getText().toString();
            newSecPassword = ((EditText) activity.findViewById(R.id.en_s_pass)).getText().toString();
            // All statics are assigned here on the UI thread before execute, so the background
            // step sees these values.
            new ProfileTask().execute(signature, userId, accessToken, apiId, "updateDetails");
        } else {
            new ProfileTask().execute(signature, userId, accessToken, apiId, "readDetails", loginPassword);
        }
    }

    static class ProfileTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        JSONObject response;
        String action;
        String url;
        String extraOne;
        String extraTwo;
        String extraThree;
        String extraFour;
        TextView displayView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[4] always carries the action. The shared order is signature, userId,
            // accessToken, apiId, action, and then loginPassword for reads only.
            action = params[4];
            List<NameValuePair> postData = new ArrayList<NameValuePair>();
            String url;
            String method;
            if (action.equals("readDetails")) {
                String signature = params[0];
                String userId = params[1];
                String accessToken = params[2];
                String apiId = params[3];
                loginPassword = params[5];
                // The read request uses the READ_SHOPPING_WALLET type and a fixed amount of "0",
                // and is sent by GET to the read-details URL.
                postData.add(new BasicNameValuePair("amount", "0"));
                postData.add(new BasicNameValuePair("user_id", userId));
                postData.add(new BasicNameValuePair("access_token", accessToken));
                postData.add(new BasicNameValuePair("api_id", apiId));
                postData.add(new BasicNameValuePair("type", ApiEndpoints.READ_SHOPPING_WALLET));
                postData.add(new BasicNameValuePair("signature", signature));
                url = ApiUrls.READ_DETAILS;
                method = "GET";
            } else {
                String userId = params[1];
                String accessToken = params[2];
                String apiId = params[3];
                String signature = params[0];
                postData.add(new BasicNameValuePair("user_id", userId));
                postData.add(new BasicNameValuePair("access_token", accessToken));
                // acc_form is fixed to "POST". The values that follow come from the statics filled
                // by updateOrLoadProfile, including new passwords that may be empty strings.
                postData.add(new BasicNameValuePair("acc_form", "POST"));
                postData.add(new BasicNameValuePair("user_name", username));
                postData.add(new BasicNameValuePair("user_email", email));
                postData.add(new BasicNameValuePair("user_phoneno", phoneno));
                postData.add(new BasicNameValuePair("password", password));
                postData.add(new BasicNameValuePair("sec_password", secPassword));
                postData.add(new BasicNameValuePair("new_password", newPassword));
                postData.add(new BasicNameValuePair("new_sec_password", newSecPassword));
                postData.add(new BasicNameValuePair("api_id", apiId));
                postData.add(new BasicNameValuePair("type", ApiEndpoints.EDIT_ACCOUNT));
                postData.add(new BasicNameValuePair("signature", signature));
                url = ApiUrls.EDIT_ACCOUNT;
                method = "POST";
            }
            // A null response marks failure, because the method returns "Success" regardless.
            response = ApiClient.request(url, method, postData);
            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Success")) {
                if (response != null) {
                    try {
                        int statusCode = response.getInt("status_code");
                        String message = response.getString("message");
                        // Only status 100 leads to parsing or navigation; every other status, for
                        // either action, just shows the server message.
                        if (statusCode == 100) {
                            if (action.equals("readDetails")) {
                                ArrayList<HashMap<String, String>> profileList = new ArrayList<HashMap<String, String>>();
                                // Each user_info entry becomes a map. getString throws
                                // JSONException if any listed key is absent, which abandons the
                                // screen update but still reaches the dismiss below.
                                JSONArray array = response.getJSONArray("user_info");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject o = array.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("user_id", o.getString("user_id"));
                                    map.put("user_sec_password", o.getString("user_sec_password"));
                                    map.put("user_username", o.getString("user_username"));
                                    map.put("user_name", o.getString("user_name"));
                                    map.put("user_email", o.getString("user_email"));
                                    map.put("user_phoneno", o.getString("user_phoneno"));
                                    map.put("user_cdate", o.getString("user_cdate"));
                                    map.put("user_country", o.getString("user_country"));
                                    map.put("user_activated_date", o.getString("user_activated_date"));
                                    profileList.add(map);
                                }
                                // Every entry writes to the same four views, so with several
                                // entries the last one wins, and an empty array leaves the screen
                                // unchanged. R.id.ic receives user_name, while editname receives
                                // user_username.
                                for (int i = 0; i < profileList.size(); i++) {
                                    if (statusCode == 100) {
                                        displayView = (TextView) activity.findViewById(R.id.editname);
                                        displayView.setText(profileList.get(i).get("user_username"));
                                        displayView = (TextView) activity.findViewById(R.id.editemail);
                                        displayView.setText(profileList.get(i).get("user_email"));
                                        displayView = (TextView) activity.findViewById(R.id.editphone);
                                        displayView.setText(profileList.get(i).get("user_phoneno"));
                                        displayView = (TextView) activity.findViewById(R.id.ic);
                                        displayView.setText(profileList.get(i).get("user_name"));
                                    }
                                }
                            } else {
                                if (statusCode == 100) {
                                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                    // A changed password ends the session and returns to the start screen
                                    if (!newPassword.equals("") || !newSecPassword.equals("")) {
                                        Intent i = new Intent(activity, Bp1.class);
                                        // The current screen is finished and the session cleared
                                        // through clearSessionKeepTac before the start screen is
                                        // launched with a right-slide transition.
                                        activity.finish();
                                        SessionPrefs.clearSessionKeepTac();
                                        activity.startActivity(i);
                                        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                    }
                                } else {
                                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Dismissing and returning here keeps the shared dismiss below from running a
                    // second time.
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                    return;
                }
                // Reached after success, a non-100 status or a JSONException, so the dialog always
                // closes once a response exists.
                progressDialog.dismiss();
            }
        }
    }
}
