/*
 * Validates a username and email, sends a signed forgot-password request off the UI thread, and
 * reports the server's answer as a toast. startPasswordRecovery stores the caller's activity and
 * inputs in static fields, draws a request id and computes the signature, and only then starts
 * PasswordResetTask. The task reads the static activity for its dialog and toasts, and the static
 * random for api_id, so both must be set before execute. A non-cancellable progress dialog covers
 * the call and is dismissed once a response, or its absence, has been handled.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import app.bee.yours.helper.ApiUrls;
import app.bee.yours.net.ApiClient;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordRecovery {
    static Activity activity;
    static final String PREFS_NAME = "vilogin";
    static final String KEY_USERNAME = "username";
    static final String KEY_PASSWORD = "password";
    static String userName;
    static String email;
    static int random;
    static SessionPrefs session;
    static SharedPreferences settings;
    static Integer emailLoginVal;

    /**
     * Returns the lowercase hex MD5 of the input's bytes in the platform default charset, always
     * 32 characters for the 16-byte digest.
     */
    private static String getMd5Hash(String input) {
        MessageDigest digest=null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        digest.update(input.getBytes());
        byte[] messageDigest = digest.digest();
        StringBuffer hexString = new StringBuffer();
        for (byte aMessageDigest : messageDigest)
            hexString.append(Integer.toString((aMessageDigest & 0xFF) + 0x100, 16).substring(1));

        StringBuffer hexString1 = new StringBuffer();
        for (int i=0;i<messageDigest.length;i++) {
            String hex=Integer.toHexString(0xFF & messageDigest[i]);
            if(hex.length()==1) hexString1.append('0');
            hexString1.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Called on the UI thread. The signature covers username, email, request id, request type and
     * key, concatenated in that order, so the server must rebuild the same string. The api_id sent
     * later is this same random value.
     */
    public static void startPasswordRecovery(String username, String mainEmail, Activity a) {
        activity = a;
        userName = username;
        email = mainEmail;
        session  = new SessionPrefs(activity);
        emailLoginVal = ApiLevelStore.apiLevel;
        Random r = new Random();
        // Six-digit request id, also part of the signed string
        random = r.nextInt(900000) + 100000;
        String signature= Md5.md5(PasswordRecovery.userName+PasswordRecovery.email+PasswordRecovery.random+ApiEndpoints.FORGOT_PASSWORD+ ApiKeyProvider.getSignatureKey());

        // The username is checked before the email, so only one toast shows. With either field
        // empty, or with no network, no task starts, although the signature has already been
        // computed.
        if(userName.equals("")){
            Toast.makeText(a,"Enter UserName",Toast.LENGTH_LONG).show();
        }else if(email.equals("")){
            Toast.makeText(a,"Enter Email Address",Toast.LENGTH_LONG).show();
        }else if(NetworkChecker.isConnected(a)) {
            new PasswordResetTask().execute(userName, email,signature);
        }else{
            Toast.makeText(a,"A connection failure has occurred. Please check your internet connection!",Toast.LENGTH_LONG).show();
        }
    }

    static class PasswordResetTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        JSONObject passResponse;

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
            // Parameters arrive in the order passed to execute: username, email, signature.
            String username = params[0];
            String email = params[1];
            String signature = params[2];
            List<NameValuePair> postData = new ArrayList<NameValuePair>();
            postData.add(new BasicNameValuePair("username", username));
            postData.add(new BasicNameValuePair("email", email));
            postData.add(new BasicNameValuePair("api_id", String.valueOf(random)));
            postData.add(new BasicNameValuePair("type", ApiEndpoints.FORGOT_PASSWORD));
            postData.add(new BasicNameValuePair("signature", signature));

            // Sent as GET. The method always returns "Success", so the null check on passResponse
            // in onPostExecute is what tells a failed call apart.
            passResponse = ApiClient.request(ApiUrls.FORGOT_PASSWORD, "GET", postData);
            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Success")) {
                if (passResponse != null) {
                    try {
                        // getInt and getString throw JSONException when a key is missing, which
                        // skips every toast; the catch still falls through to dismiss the dialog.
                        int statusCode = passResponse.getInt("status_code");
                        String message = passResponse.getString("message");

                        // Code 100 shows a fixed confirmation, and 200 and 301 to 304 show the
                        // server's own message. Any other code shows nothing but still dismisses
                        // the dialog.
                        if(statusCode == 100){
                            Toast toast = Toast.makeText(activity,
                                    "Login password has been sent. Please check your e-mail account.", Toast.LENGTH_LONG);
                            toast.show();
                        }else if(statusCode == 200){
                            Toast.makeText(activity, message,
                                    Toast.LENGTH_LONG).show();
                        }else if(statusCode==301){
                            Toast.makeText(activity, message,
                                    Toast.LENGTH_LONG).show();
                        }else if(statusCode==302){
                            Toast.makeText(activity, message,
                                    Toast.LENGTH_LONG).show();
                        }else if(statusCode==303){
                            Toast.makeText(activity, message,
                                    Toast.LENGTH_LONG).show();
                        }else if(statusCode==304){
                            Toast.makeText(activity, message,
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
