/*
 * Requests a one-time token for the signed-in user and opens the NFC or QR screen with a code
 * built from it. requestOtp stores the activity statically and runs OtpTask, whose background step
 * makes a GET to the OTT request URL. Its post-execute step parses the reply, pads the user id to
 * eight hex digits, appends the token, and passes the result as the validateOTP extra.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.net.ApiClient;
import app.bee.yours.v2_p5_nfc;
import app.bee.yours.v2_p5_qrcode;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OtpLauncher {
    /**
     * Read by OtpTask for its dialog, toasts and the next screen; replaced on every requestOtp
     * call.
     */
    static Activity activity;

    /**
     * The array order here (accessToken, userId, signature, username, source) is the order
     * fetchOtp reads by index.
     */
    public static void requestOtp(String accessToken, String userId, String signature, String username, String source, Activity activity) {
        OtpLauncher.activity = activity;
        new OtpTask().execute(new String[]{
                accessToken,
                userId,
                signature,
                username,
                source
        });
    }

    static class OtpTask extends AsyncTask {
        ProgressDialog progressDialog;
        JSONObject response;
        /**
         * Set in the background step from params[4] and read in handleOtpResult to pick the target
         * screen.
         */
        String source;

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
        protected Object doInBackground(Object[] objects) {
            return fetchOtp((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleOtpResult((String) result);
        }

        /**
         * Runs off the UI thread; api_id is sent as the fixed "0". Always returns "Success", so
         * the outcome is judged by response alone.
         */
        protected String fetchOtp(String... params) {
            String accessToken = params[0];
            String userId = params[1];
            String signature = params[2];
            String username = params[3];
            source = params[4];
            List<NameValuePair> reqParams = new ArrayList<>();
            reqParams.add(new BasicNameValuePair("user_id", userId));
            reqParams.add(new BasicNameValuePair("username", username));
            reqParams.add(new BasicNameValuePair("access_token", accessToken));
            reqParams.add(new BasicNameValuePair("api_id", "0"));
            reqParams.add(new BasicNameValuePair("type", ApiEndpoints.REQUEST_OTT));
            reqParams.add(new BasicNameValuePair("signature", signature));
            response = ApiClient.request(ApiUrls.OTT_REQUEST, "GET", reqParams);
            return "Success";
        }

        protected void handleOtpResult(String result) {
            if (result.equals("Success")) {
                if (response == null) {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        int status_code = response.getInt("status_code");
                        String message = response.getString("message");
                        if (status_code == 100) {
                            // The result field holds JSON as a string, so it is parsed a second
                            // time into an object.
                            String result2 = response.getString("result");
                            JSONObject jsonObject = new JSONObject(result2);
                            String userId = jsonObject.getString("user_id");
                            String ottToken = jsonObject.getString("ott_token");
                            // user_id is parsed as a decimal int and rendered in lowercase hex;
                            // "4660", for example, becomes "1234".
                            String hexUserId = Integer.toHexString(Integer.parseInt(userId));
                            // Left-pad the hex user id to eight digits
                            if (hexUserId.length() == 1) {
                                hexUserId = "0000000" + hexUserId;
                            } else if (hexUserId.length() == 2) {
                                hexUserId = "000000" + hexUserId;
                            } else if (hexUserId.length() == 3) {
                                hexUserId = "00000" + hexUserId;
                            } else if (hexUserId.length() == 4) {
                                // "1234" has length 4 and takes this branch, giving "00001234". An
                                // int's hex form is at most eight digits, so no longer length
                                // needs a branch.
                                hexUserId = "0000" + hexUserId;
                            } else if (hexUserId.length() == 5) {
                                hexUserId = "000" + hexUserId;
                            } else if (hexUserId.length() == 6) {
                                hexUserId = "00" + hexUserId;
                            } else if (hexUserId.length() == 7) {
                                hexUserId = "0" + hexUserId;
                            }
                            // Because the id part is always eight characters, the token starts at
                            // index 8 of validateOTP.
                            String validateOTP = hexUserId + ottToken;
                            // Only "NFC" selects the NFC screen; any other source opens the QR
                            // code screen. The calling activity stays open in both cases.
                            if (source.equals("NFC")) {
                                Intent intent = new Intent(activity, v2_p5_nfc.class);
                                intent.putExtra("validateOTP", validateOTP);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            } else {
                                Intent intent2 = new Intent(activity, v2_p5_qrcode.class);
                                intent2.putExtra("validateOTP", validateOTP);
                                activity.startActivity(intent2);
                                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }

                        } else if (status_code == 115) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        } else if (status_code == 117) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after the try block, whether parsing succeeded or threw
                    // JSONException; the null-response path dismissed earlier.
                    progressDialog.dismiss();
                }
            }
        }
    }


}
