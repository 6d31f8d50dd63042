/*
 * Makes the TAC calls login, request and validate_tac against the TAC endpoint and feeds the reply
 * into LoginScreen or TransferScreen. sendRequest builds a Base64 user-agent string into a static
 * field, then starts TacTask. callApi gathers the Wi-Fi IP, a timestamp and the language, builds a
 * signed parameter list for the action and calls ApiClient.request. handleResponse then updates
 * LoginScreen's static channel settings or a status TextView, or calls a save method, depending on
 * action, tacType and status_code. The user agent and activity are static, so they reflect the
 * latest sendRequest call.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.net.ApiClient;
import app.bee.yours.invoice.TransferScreen;
import app.bee.yours.home.LoginScreen;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TacRequester {

    /**
     * Activity for the dialog, toasts, system services, SessionPrefs and findViewById; it is
     * replaced on every sendRequest call.
     */
    static Activity currentActivity;
    /**
     * Holds the encoded user agent that callApi reads. Because it is static, a later sendRequest
     * replaces it for tasks that have not run yet.
     */
    static String userAgent;

    public static void sendRequest(String userId, String tacCode, String actionType,
                                   Activity activity, String tacType) {
        currentActivity = activity;
        // The plain form is beeyours2.0;Device<name>;Kernel<os>;AndroidVers<release>, built from
        // DeviceInfo and the Android release string.
        userAgent = "beeyours2.0;Device" + DeviceInfo.getDeviceName()
                + ";Kernel" + DeviceInfo.getOsVersion()
                + ";AndroidVers" + Build.VERSION.RELEASE;
        byte[] uaBytes = new byte[0];
        try {
            // UTF-8 is a charset every Java platform must support, so uaBytes is always replaced
            // here.
            uaBytes = userAgent.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // URL-safe Base64 uses - and _ instead of + and /, with no line breaks and no trailing =.
        // For example, 4 input bytes encode to 6 characters rather than the 8 that padding would
        // give.
        byte[] encoded = Base64.encode(uaBytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        userAgent = new String(encoded);
        // The index order 0 userId, 1 tacCode, 2 actionType, 3 tacType must match what callApi
        // reads.
        new TacTask().execute(new String[]{userId, tacCode, actionType, tacType});
    }

    static class TacTask extends AsyncTask {
        JSONObject response;
        /**
         * action and tacType are kept as fields because handleResponse branches on them on the UI
         * thread after callApi has set them.
         */
        String action;
        String tacType;
        ProgressDialog progressDialog;

        protected String callApi(String... params) {
            String userId   = params[0];
            String tacCode  = params[1];
            action          = params[2];
            tacType         = params[3];

            // Uses the current Wi-Fi connection's address; Formatter.formatIpAddress turns its int
            // form into dotted text.
            WifiManager wifiManager = (WifiManager) currentActivity
                    .getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            String ipAddress = Formatter.formatIpAddress(
                    wifiManager.getConnectionInfo().getIpAddress());

            // Formatted with the device's default locale, so the text varies between devices; only
            // the request action sends it.
            String timestamp = DateFormat
                    .getDateTimeInstance()
                    .format(new Date());

            SessionPrefs sessionPrefs = new SessionPrefs(currentActivity);
            String lang = sessionPrefs.getLanguage().equals("china") ? "zh_CN" : "en_US";

            List nameValuePairs = new ArrayList<>();
            String signature;

            // Each branch signs with Md5.md5 over a fixed concatenation of its fields, its type
            // constant and ApiKeyProvider's key, so changing the order or any value changes the
            // signature. For login with userId 42 and tacType beeyours_login, the input starts
            // 42ubeeyours_login0, followed by TAC_CODE_REQUIRED and the key.
            if (action.equals("login")) {
                signature = Md5.md5(userId + "u" + tacType
                        + "0" + ApiEndpoints.TAC_CODE_REQUIRED
                        + ApiKeyProvider.getSignatureKey());
                nameValuePairs.add(new BasicNameValuePair("user_id", userId));
                nameValuePairs.add(new BasicNameValuePair("subscriber", "B2U_APPS"));
                nameValuePairs.add(new BasicNameValuePair("user_type", "u"));
                nameValuePairs.add(new BasicNameValuePair("tac_type", tacType));
                nameValuePairs.add(new BasicNameValuePair("api_id", "0"));
                nameValuePairs.add(new BasicNameValuePair("type", ApiEndpoints.TAC_CODE_REQUIRED));
                nameValuePairs.add(new BasicNameValuePair("user_agent", userAgent));
                nameValuePairs.add(new BasicNameValuePair("signature", signature));
                nameValuePairs.add(new BasicNameValuePair("lang", lang));
                nameValuePairs.add(new BasicNameValuePair("user_ip", ipAddress));

            } else if (action.equals("validate_tac")) {
                // validate_tac also folds in the subscriber and the entered code, in the order
                // userId, B2U_APPS, tacType, u, tacCode, 0.
                signature = Md5.md5(userId + "B2U_APPS" + tacType + "u" + tacCode
                        + "0" + ApiEndpoints.TAC_CODE_VERIFY
                        + ApiKeyProvider.getSignatureKey());
                nameValuePairs.add(new BasicNameValuePair("user_id", userId));
                nameValuePairs.add(new BasicNameValuePair("tac_code", tacCode));
                nameValuePairs.add(new BasicNameValuePair("subscriber", "B2U_APPS"));
                nameValuePairs.add(new BasicNameValuePair("lang", lang));
                nameValuePairs.add(new BasicNameValuePair("user_type", "u"));
                nameValuePairs.add(new BasicNameValuePair("tac_type", tacType));
                nameValuePairs.add(new BasicNameValuePair("api_id", "0"));
                nameValuePairs.add(new BasicNameValuePair("user_agent", userAgent));
                nameValuePairs.add(new BasicNameValuePair("type", ApiEndpoints.TAC_CODE_VERIFY));
                nameValuePairs.add(new BasicNameValuePair("user_ip", ipAddress));
                nameValuePairs.add(new BasicNameValuePair("signature", signature));

            } else if (action.equals("request")) {
                String emailPart, mobilePart;
                // Only one of email and mobile is filled, chosen by LoginScreen.tacMethod, and the
                // empty one still goes into both the signature and the parameters.
                // LoginScreen.infoList must already hold an entry at index 0.
                if (LoginScreen.tacMethod.equals("email")) {
                    emailPart  = LoginScreen.infoList.get(0).get("user_email");
                    mobilePart = "";
                } else {
                    emailPart  = "";
                    mobilePart = LoginScreen.infoList.get(0).get("user_phoneno");
                }
                String username = LoginScreen.infoList.get(0).get("user_username");
                signature = Md5.md5(emailPart + mobilePart + userId + username
                        + "uB2U_APPS" + tacType + "0"
                        + ApiEndpoints.TAC_CODE_REQUEST
                        + ApiKeyProvider.getSignatureKey());
                nameValuePairs.add(new BasicNameValuePair("email", emailPart));
                nameValuePairs.add(new BasicNameValuePair("mobile", mobilePart));
                nameValuePairs.add(new BasicNameValuePair("user_id", userId));
                nameValuePairs.add(new BasicNameValuePair("user_name", username));
                nameValuePairs.add(new BasicNameValuePair("watsup", LoginScreen.useWatsup));
                nameValuePairs.add(new BasicNameValuePair("send_type", LoginScreen.tacMethod));
                nameValuePairs.add(new BasicNameValuePair("subscriber", "B2U_APPS"));
                nameValuePairs.add(new BasicNameValuePair("timestamp", timestamp));
                nameValuePairs.add(new BasicNameValuePair("user_type", "u"));
                nameValuePairs.add(new BasicNameValuePair("lang", lang));
                nameValuePairs.add(new BasicNameValuePair("api_id", "0"));
                nameValuePairs.add(new BasicNameValuePair("tac_type", tacType));
                nameValuePairs.add(new BasicNameValuePair("user_agent", userAgent));
                nameValuePairs.add(new BasicNameValuePair("type", ApiEndpoints.TAC_CODE_REQUEST));
                nameValuePairs.add(new BasicNameValuePair("user_ip", ipAddress));
                nameValuePairs.add(new BasicNameValuePair("signature", signature));
            } else {
                // Unknown actions make no request.
                return "Success";
            }

            // All three actions share one URL and the GET method; a null return is later shown as
            // a connection error.
            response = ApiClient.request(ApiUrls.TAC_URL, "GET", nameValuePairs);
            return "Success";
        }

        /**
         * Reads status_code and api_message before branching. If either is absent, the
         * JSONException skips every branch, but the dialog is still dismissed.
         */
        protected void handleResponse(String result) {
            if (result.equals("Success")) {
                if (response == null) {
                    progressDialog.dismiss();
                    Toast.makeText(currentActivity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        int statusCode = response.getInt("status_code");
                        String apiMessage = response.getString("api_message");
                        Log.i("FUCKSTATUS", Integer.toString(statusCode));

                        if (statusCode == 100) {
                            if (!action.equals("requested_tac")) {
                                // A successful login stores each channel's enable flag and message
                                // on LoginScreen, resets all three chosen counters to 0, then
                                // calls buildScreen.
                                if (action.equals("login")) {
                                    LoginScreen.watsupEnabled        = response.getString("watsup_enable");
                                    LoginScreen.watsupText           = response.getString("watsup_information_message");
                                    LoginScreen.howToUseUrl          = response.getString("watsup_link");
                                    LoginScreen.emailEnabled         = response.getString("email_enable");
                                    LoginScreen.emailText            = response.getString("email_information_message");
                                    LoginScreen.smsEnabled           = response.getString("sms_enable");
                                    LoginScreen.smsText              = response.getString("sms_information_message");
                                    LoginScreen.watsupChosen         = 0;
                                    LoginScreen.emailChosen          = 0;
                                    LoginScreen.smsChosen            = 0;
                                    LoginScreen.buildScreen();
                                } else {
                                    TextView statusView;
                                    // The status view matches the channel in
                                    // LoginScreen.tacMethod: watsup, email, or anything else
                                    // falling back to sms.
                                    if (LoginScreen.tacMethod.equals("watsup")) {
                                        statusView = currentActivity.findViewById(R.id.watsup_status);
                                    } else if (LoginScreen.tacMethod.equals("email")) {
                                        statusView = currentActivity.findViewById(R.id.email_status);
                                    } else {
                                        statusView = currentActivity.findViewById(R.id.sms_status);
                                    }
                                    statusView.setTextColor(currentActivity.getResources().getColor(R.color.sg0));
                                    if (action.equals("request")) {
                                        // The request action shows api_msg here, which is a
                                        // different key from the api_message read above.
                                        statusView.setText(response.getString("api_msg"));
                                    } else if (tacType.equals("beeyours_login")) {
                                        LoginScreen.saveTac();
                                    } else {
                                        TransferScreen.saveTacAndShowForm();
                                    }
                                }
                            }
                        } else if (action.equals("login") && statusCode == 819) {
                            // Status 819 on login copies the same channel settings but leaves the
                            // chosen counters untouched, and it also calls showContent.
                            LoginScreen.watsupEnabled        = response.getString("watsup_enable");
                            LoginScreen.watsupText           = response.getString("watsup_information_message");
                            LoginScreen.howToUseUrl          = response.getString("watsup_link");
                            LoginScreen.emailEnabled         = response.getString("email_enable");
                            LoginScreen.emailText            = response.getString("email_information_message");
                            LoginScreen.smsEnabled           = response.getString("sms_enable");
                            LoginScreen.smsText              = response.getString("sms_information_message");
                            LoginScreen.buildScreen();
                            LoginScreen.showContent();

                        } else if (action.equals("validate_tac")) {
                            // A failed validation only shows a toast and leaves the status views
                            // unchanged.
                            Toast.makeText(currentActivity, apiMessage, Toast.LENGTH_LONG).show();

                        } else if (!action.equals("requested_tac")) {
                            // The remaining failures, including login codes other than 100 and
                            // 819, write api_message into the current channel's status view in
                            // colour a2 instead of sg0.
                            TextView statusView;
                            if (LoginScreen.tacMethod.equals("watsup")) {
                                statusView = currentActivity.findViewById(R.id.watsup_status);
                            } else if (LoginScreen.tacMethod.equals("email")) {
                                statusView = currentActivity.findViewById(R.id.email_status);
                            } else {
                                statusView = currentActivity.findViewById(R.id.sms_status);
                            }
                            statusView.setTextColor(currentActivity.getResources().getColor(R.color.a2));
                            statusView.setText(apiMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) { return callApi((String[]) params); }

        @Override
        protected void onPostExecute(Object result) { handleResponse((String) result); }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before callApi. The dialog cannot be cancelled, so it stays up
            // until handleResponse dismisses it.
            progressDialog = new ProgressDialog(currentActivity);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
