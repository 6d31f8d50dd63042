/*
 * Fetches a user's or merchant's invoice list from the server on a background thread and hands the
 * parsed rows to the invoice screens. Each public entry point stores the calling activity and
 * source in static fields, reads the language setting, and starts an AsyncTask with six positional
 * strings. The task's background step fills a response field, which its post-execute step then
 * reads on the UI thread. Merchant results always go to InvoiceListScreen. User results go there
 * too, unless the source is QRSCANNER, in which case the detail screen opens directly. The static
 * fields are overwritten on every call, so both tasks use the latest caller's activity.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import app.bee.yours.Bp2_MemberArea;
import app.bee.yours.R;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.invoice.InvoiceDetail;
import app.bee.yours.invoice.InvoiceListScreen;
import app.bee.yours.net.ApiClient;
import app.bee.yours.v2_p5_invoice_details;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceLoader {
    /**
     * Shared by both tasks for dialogs, toasts and navigation. Each entry point sets it before its
     * task is created.
     */
    static Activity activity;
    /**
     * Read only by UserInvoiceTask when results arrive, to choose between opening the detail
     * screen and handing rows to the list.
     */
    public static String origin;

    /**
     * Starts the user invoice fetch. The task receives userId, accessToken, the fixed api id "0",
     * signature, invoices and lang in that order, matching the indexes read in fetchInvoices.
     */
    public static void loadInvoices(
            String signature, String userId, String accessToken, String apiId, String securePass, Activity activity, String source, String invoices
    ) {
        InvoiceLoader.activity = activity;
        InvoiceLoader.origin = source;
        SessionPrefs sharedHelper = new SessionPrefs(InvoiceLoader.activity);
        // Only the stored language "china" selects zh_CN; any other value gives en_US.
        String lang = sharedHelper.getLanguage().equals("china") ? "zh_CN" : "en_US";
        new UserInvoiceTask().execute(new String[]{
                userId,
                accessToken,
                "0",
                signature,
                invoices,
                lang
        });
    }

    /**
     * Sends the same six-string array as loadInvoices, but runs it through MerchantInvoiceTask, so
     * the request carries a user_type and results are mapped from merchant field names.
     */
    public static void loadMerchantInvoices(String signature, String userId, String accessToken, String apiId, String securePass, Activity activity, String source, String invoices) {
        InvoiceLoader.activity = activity;
        InvoiceLoader.origin = source;
        SessionPrefs sharedHelper = new SessionPrefs(InvoiceLoader.activity);
        String lang = sharedHelper.getLanguage().equals("china") ? "zh_CN" : "en_US";
        // The activity field must already be set here, because MerchantInvoiceTask builds its
        // ProgressDialog in a field initializer. That initializer runs during this constructor,
        // not in onPreExecute.
        new MerchantInvoiceTask().execute(new String[]{
                userId,
                accessToken,
                "0",
                signature,
                invoices,
                lang
        });
    }

    /**
     * Raw AsyncTask: doInBackground receives the String[] passed to execute as Object[], and its
     * returned String reaches onPostExecute as Object, so both sides cast.
     */
    static class MerchantInvoiceTask extends AsyncTask {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        /**
         * Written on the background thread and read afterwards in onPostExecute. Null means the
         * request produced no JSON.
         */
        JSONObject response;

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchMerchantInvoices((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            showMerchantInvoices((String) result);
        }

        /**
         * Runs on the UI thread before the background work. Back presses and outside touches
         * cannot dismiss the dialog, so only the post-execute handling closes it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Builds the query from the positional array and performs a blocking GET, so it must stay
         * off the UI thread. It always returns "Success"; whether the call worked is carried by
         * response.
         */
        protected String fetchMerchantInvoices(String... args) {
            String userId = args[0];
            String accessToken = args[1];
            String apiId = args[2];
            String signature = args[3];
            String invoices = args[4];
            String lang = args[5];
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("lang", lang));
            params.add(new BasicNameValuePair("user_id", userId));
            params.add(new BasicNameValuePair("type", ApiEndpoints.TRANSFER_LIST));
            params.add(new BasicNameValuePair("access_token", accessToken));
            params.add(new BasicNameValuePair("api_id", apiId));
            params.add(new BasicNameValuePair("signature", signature));
            params.add(new BasicNameValuePair("invoices", invoices));
            // Only a role of exactly "subMerchant" is sent as is; every other role is sent as
            // "merchant".
            if (Bp2_MemberArea.role.equals("subMerchant")) {
                params.add(new BasicNameValuePair("user_type", Bp2_MemberArea.role));
            } else {
                params.add(new BasicNameValuePair("user_type", "merchant"));
            }
            response = ApiClient.request(ApiUrls.INVOICE_LIST, "GET", params);
            return "Success";
        }

        /**
         * Closes the dialog on each path: before the toast when there is no response, otherwise
         * after the try block, so a JSONException still dismisses it.
         */
        protected void showMerchantInvoices(String result) {
            if (result.equals("Success")) {
                if (response == null) {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        int status_code = response.getInt("status_code");
                        String message = response.getString("message");
                        // Only status_code 100 is parsed as data; any other code shows the
                        // server's message instead.
                        if (status_code == 100) {
                            ArrayList<HashMap<String, String>> invoiceRows = new ArrayList<>();
                            JSONArray jsonArray = response.getJSONArray("result");
                            // A missing key in any entry throws JSONException, which abandons the
                            // loop, so no rows reach the screen, not even the ones parsed earlier.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("invoice_no", jsonObject.getString("req_id"));
                                hashMap.put("from_username", jsonObject.getString("from_username"));
                                hashMap.put("amount", jsonObject.getString("req_amount"));
                                hashMap.put("date", jsonObject.getString("req_cdate"));
                                hashMap.put("status", jsonObject.getString("req_status"));
                                hashMap.put("status_translated", jsonObject.getString("req_status_translated"));
                                hashMap.put("remark", jsonObject.getString("req_remark"));
                                hashMap.put("charges", jsonObject.getString("req_charges"));
                                hashMap.put("req_from_wallet", jsonObject.getString("req_from_wallet"));
                                hashMap.put("trx_id", jsonObject.getString("trx_id"));
                                // Merchant rows carry a fixed "0" here, while user rows read
                                // allow_review from the server under the same key.
                                hashMap.put("allow_review", "0");
                                invoiceRows.add(hashMap);
                            }
                            // The "merchant" tag travels with the rows so the list screen knows
                            // which mapping produced them.
                            InvoiceListScreen.addRecords(invoiceRows, "merchant");
                        } else {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Unlike MerchantInvoiceTask, creates its dialog in onPreExecute, so it uses whichever
     * activity is in the static field when execute runs.
     */
    static class UserInvoiceTask extends AsyncTask {
        ProgressDialog progressDialog;
        JSONObject response;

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
            return fetchInvoices((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            showInvoices((String) result);
        }

        /**
         * Same query as the merchant fetch but without user_type. It likewise always returns
         * "Success".
         */
        protected String fetchInvoices(String... args) {
            String userId = args[0];
            String accessToken = args[1];
            String apiId = args[2];
            String signature = args[3];
            String invoices = args[4];
            String lang = args[5];
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("lang", lang));
            params.add(new BasicNameValuePair("user_id", userId));
            params.add(new BasicNameValuePair("type", ApiEndpoints.TRANSFER_LIST));
            params.add(new BasicNameValuePair("access_token", accessToken));
            params.add(new BasicNameValuePair("api_id", apiId));
            params.add(new BasicNameValuePair("signature", signature));
            params.add(new BasicNameValuePair("invoices", invoices));
            response = ApiClient.request(ApiUrls.INVOICE_LIST, "GET", params);
            return "Success";
        }

        /**
         * Follows the same dismissal and status rules as showMerchantInvoices. It differs only in
         * the row mapping and in where the rows go.
         */
        protected void showInvoices(String result) {
            if (result.equals("Success")) {
                if (response == null) {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        int status_code = response.getInt("status_code");
                        String message = response.getString("message");
                        if (status_code == 100) {
                            ArrayList<HashMap<String, String>> invoiceRows = new ArrayList<>();
                            JSONArray jsonArray = response.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("invoice_no", jsonObject.getString("req_id"));
                                // User responses name this field username. It is stored under
                                // from_username, the key merchant rows use for from_username, so
                                // both kinds of row share one key.
                                hashMap.put("from_username", jsonObject.getString("username"));
                                hashMap.put("amount", jsonObject.getString("req_amount"));
                                hashMap.put("date", jsonObject.getString("req_cdate"));
                                hashMap.put("status", jsonObject.getString("req_status"));
                                hashMap.put("status_translated", jsonObject.getString("req_status_translated"));
                                hashMap.put("remark", jsonObject.getString("req_remark"));
                                hashMap.put("charges", jsonObject.getString("req_charges"));
                                // Unlike in merchant rows, allow_review and req_paid_by come from
                                // the server here.
                                hashMap.put("allow_review", jsonObject.getString("allow_review"));
                                hashMap.put("req_paid_by", jsonObject.getString("req_paid_by"));
                                hashMap.put("trx_id", jsonObject.getString("trx_id"));
                                hashMap.put("req_from_wallet", jsonObject.getString("req_from_wallet"));
                                invoiceRows.add(hashMap);
                            }
                            // origin is the value set by the latest load call. A scan opens the
                            // first returned invoice at once: with three rows, for example, the
                            // detail screen gets all three and shows index 0.
                            if (origin.equals("QRSCANNER")) {
                                InvoiceDetail.invoices = invoiceRows;
                                InvoiceDetail.selectedIndex = 0;
                                Intent intent = new Intent(activity, v2_p5_invoice_details.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                // Finishing the calling activity keeps back navigation from
                                // returning to it after the detail screen opens.
                                activity.finish();
                            } else {
                                // Any other origin passes the rows to the list screen tagged
                                // "user".
                                InvoiceListScreen.addRecords(invoiceRows, "user");
                            }
                        } else {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }
            }
        }
    }


}
