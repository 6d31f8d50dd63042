/*
 * Sends an invoice payment action to the server and routes the user according to the returned
 * status code. submit stores the activity statically and runs SubmitTask with nine positional
 * strings. The background step posts them and keeps the merchant id in a static field. The
 * post-execute step then opens the invoice list with the review screen, clears the session, or
 * reports the server message.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.invoice.InvoiceListScreen;
import app.bee.yours.net.ApiClient;
import app.bee.yours.home.ReviewScreen;
import app.bee.yours.v2_p4_invoice_list;
import app.bee.yours.v2_p6_submitReview;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSubmitter {
    static Activity context;
    /**
     * Written by the background step and read after a 100 status, when it is copied to
     * ReviewScreen.merchantId.
     */
    static String mrtId;

    /**
     * The array order must match the indexes in requestInBackground: userId, securePass,
     * accessToken, "0", signature, action, mrtId, payBy, source.
     */
    public static void submit(String userId, String securePass, String accessToken, String mrtId, String payBy, String signature, String action, Activity activity, String source) {
        PaymentSubmitter.context = activity;
        new SubmitTask().execute(new String[]{
                userId,
                securePass,
                accessToken,
                "0",
                signature,
                action,
                mrtId,
                payBy,
                source
        });
    }

    /**
     * Starts the list first and the review screen second, so the review screen sits on top and
     * back leads to the list. Then it finishes the current activity.
     */
    private static void openInvoiceList() {
        Intent intent = new Intent(context, v2_p4_invoice_list.class);
        context.startActivity(intent);
        Intent intent1 = new Intent(context, v2_p6_submitReview.class);
        context.startActivity(intent1);
        context.finish();
    }

    static class SubmitTask extends AsyncTask {
        ProgressDialog progressDialog;
        JSONObject response;
        String source;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestInBackground((String[]) objects);
        }

        /**
         * Performs a blocking POST to the pay-invoice URL off the UI thread. Always returns
         * "Success", so handleResult judges the outcome by response.
         */
        protected String requestInBackground(String... args) {
            String userId = args[0];
            String securePass = args[1];
            String accessToken = args[2];
            String apiId = args[3];
            String signature = args[4];
            String action = args[5];
            mrtId = args[6];
            String payBy = args[7];
            source = args[8];
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", userId));
            params.add(new BasicNameValuePair("type", ApiEndpoints.TRANSFER_ACTION));
            params.add(new BasicNameValuePair("mrt_id", mrtId));
            params.add(new BasicNameValuePair("action", action));
            params.add(new BasicNameValuePair("action", action));
            params.add(new BasicNameValuePair("payBy", payBy));
            params.add(new BasicNameValuePair("access_token", accessToken));
            params.add(new BasicNameValuePair("api_id", apiId));
            // The secure password is HTML-escaped with TextUtils.htmlEncode, so characters such as
            // & and < are sent as entities.
            params.add(new BasicNameValuePair("sec_password", TextUtils.htmlEncode(securePass)));
            params.add(new BasicNameValuePair("signature", signature));
            response = ApiClient.request(ApiUrls.PAY_INVOICE, "POST", params);
            return "Success";
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        protected void handleResult(String result) {
            if (result.equals("Success")) {
                if (response == null) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        int status_code = response.getInt("status_code");
                        String message = response.getString("message");
                        // On 100 the merchant id is handed to the review screen before navigation,
                        // and the server message is shown.
                        if (status_code == 100) {
                            ReviewScreen.merchantId = mrtId;
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            // Except for QRSCANNER, the existing InvoiceListScreen activity is
                            // finished first, so the list opened by openInvoiceList does not stack
                            // on an earlier one.
                            if (!source.equals("QRSCANNER")) {
                                InvoiceListScreen.activity.finish();
                            }
                            openInvoiceList();
                        } else if (status_code == 275) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            context.finish();
                            SessionPrefs.clearSessionKeepTac();
                        } else {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            // Only the exact source "scanner" reopens the invoice list after a
                            // failure. Other sources stay on the current screen with just the
                            // toast.
                            if (source.equals("scanner")) {
                                Intent intent = new Intent(context, v2_p4_invoice_list.class);
                                context.startActivity(intent);
                                context.finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after any handled status or a JSONException; the null-response path
                    // dismissed the dialog earlier.
                    progressDialog.dismiss();
                }
            }
        }
    }
}
