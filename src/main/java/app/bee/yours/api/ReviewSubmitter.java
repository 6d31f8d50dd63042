/*
 * Sends a star-rating review to the review endpoint on a background thread and then moves the user
 * to the next screen. submit stores the activity statically and starts ReviewTask with ten string
 * arguments. onPreExecute shows a non-cancelable progress dialog, and postReview unpacks the
 * arguments by position and issues the GET. handleResult then chooses between an error toast and
 * navigation, based on status_code.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.net.ApiClient;
import app.bee.yours.invoice.InvoiceListScreen;
import app.bee.yours.home.ReviewScreen;
import app.bee.yours.v2_p4_invoice_list;
import app.bee.yours.v2_p7_success_review;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** Submits a star-rating review. */
public class ReviewSubmitter {

    /**
     * Shared by every ReviewTask; a later submit call replaces it before an earlier task's
     * callbacks run.
     */
    static Activity currentActivity;

    public static void submit(Activity activity, String username, String userId,
                              String star, String review, String reqId,
                              String time, String type, String reviewType,
                              String signature, String act) {
        currentActivity = activity;
        SessionPrefs sessionPrefs = new SessionPrefs(currentActivity);
        // The result of this language check is not used.
        sessionPrefs.getLanguage().equals("china");
        // The array order defines the indexes postReview reads, so adding or reordering a field
        // must change both places. Passing one String[] keeps the doInBackground cast to String[]
        // valid.
        new ReviewTask().execute(new String[]{username, userId, star, review, reqId, time,
                type, reviewType, signature, act});
    }

    static class ReviewTask extends AsyncTask {
        JSONObject response;
        ProgressDialog progressDialog;

        /**
         * Runs off the UI thread and always returns "Success"; a failed request shows up only as a
         * null response.
         */
        protected String postReview(String... params) {
            String username   = params[0];
            String userId     = params[1];
            String star       = params[2];
            String review     = params[3];
            String reqId      = params[4];
            String time       = params[5];
            String type       = params[6];
            String reviewType = params[7];
            String signature  = params[8];
            String act        = params[9];

            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("username", username));
            nameValuePairs.add(new BasicNameValuePair("user_id", userId));
            nameValuePairs.add(new BasicNameValuePair("star", star));
            nameValuePairs.add(new BasicNameValuePair("review", review));
            nameValuePairs.add(new BasicNameValuePair("req_id", reqId));
            nameValuePairs.add(new BasicNameValuePair("time", time));
            nameValuePairs.add(new BasicNameValuePair("type", type));
            nameValuePairs.add(new BasicNameValuePair("review_type", reviewType));
            nameValuePairs.add(new BasicNameValuePair("signature", signature));
            nameValuePairs.add(new BasicNameValuePair("act", act));

            response = ApiClient.request(ApiUrls.REVIEW_URL, "GET", nameValuePairs);
            return "Success";
        }

        /**
         * On status 100 the current activity is finished first. finish only schedules the close,
         * so the startActivity calls on it afterwards still work.
         */
        protected void handleResult(String result) {
            if (result.equals("Success")) {
                if (response == null) {
                    progressDialog.dismiss();
                    Toast.makeText(currentActivity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                } else {
                    String message = "";
                    try {
                        int statusCode = response.getInt("status_code");
                        message = response.getString("message");
                        if (statusCode == 100) {
                            Toast.makeText(currentActivity, currentActivity.getResources().getString(R.string.successreview), Toast.LENGTH_SHORT).show();
                            currentActivity.finish();
                            Intent successIntent;
                            // An empty ReviewScreen.statusMessage finishes the activity held in
                            // InvoiceListScreen.activity and opens a new v2_p4_invoice_list.
                            // Otherwise the message is cleared, so the next successful review
                            // takes the empty branch unless the message is set again, and
                            // v2_p7_success_review is opened.
                            if (ReviewScreen.statusMessage.equals("")) {
                                InvoiceListScreen.activity.finish();
                                successIntent = new Intent(currentActivity, v2_p4_invoice_list.class);
                                currentActivity.startActivity(successIntent);
                            } else {
                                ReviewScreen.statusMessage = "";
                                successIntent = new Intent(currentActivity, v2_p7_success_review.class);
                                currentActivity.startActivity(successIntent);
                            }
                        } else {
                            // Any code other than 100 shows the server message and leaves the
                            // current activity open.
                            Toast.makeText(currentActivity, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the JSON catch too, so a reply missing status_code or message
                    // still closes the dialog.
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) { return postReview((String[]) params); }

        @Override
        protected void onPostExecute(Object result) { handleResult((String) result); }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before postReview runs; it cannot be cancelled, so only
            // handleResult closes it.
            progressDialog = new ProgressDialog(currentActivity);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
