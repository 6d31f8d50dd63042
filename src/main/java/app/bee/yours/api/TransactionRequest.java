/*
 * Sends a transaction request off the UI thread. requestTransaction stores the activity statically
 * and starts RequestTask with five strings. The task shows a blocking progress dialog and sends
 * the strings as GET parameters through ApiClient. Back on the UI thread, it dismisses the dialog
 * and reports the outcome in a toast.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import app.bee.yours.helper.ApiUrls;
import app.bee.yours.net.ApiClient;

public class TransactionRequest {

    static Activity activity;
    static EditText inputField;
    static String apiIdCache;
    static String amountCache;
    static String typeCache;
    static String coinCache;
    static String userIdCache;
    static String subscriberCache;
    static String signatureCache;
    /**
     * Set from the worker thread to the user id of the latest request.
     */
    static String userId;

    public TransactionRequest() {}

    public static void requestTransaction(String signature, String coin, String userId, String type, String subscriber, Activity activity){
        TransactionRequest.activity = activity;
        // The array order is signature, coin, userId, type, subscriber, which loadRequest reads by
        // index 0 to 4.
        new RequestTask().execute(new String[]{signature, coin, userId, type, subscriber});
    }

    static class RequestTask extends AsyncTask {
        JSONObject result;
        ProgressDialog pDialog;
        TextView txtError;
        String signature;
        String coin;
        String userId;
        String type;
        String subscriber;
        String amount;
        /**
         * Runs on the worker thread and always returns "Success"; a failed request is signalled
         * only by result being null.
         */
        protected String loadRequest(String... params){
                userId = params[2];
                List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

                String signature = params[0];
                String coin = params[1];
                String userId = params[2];
                String type = params[3];
                String subscriber = params[4];

                TransactionRequest.userId = params[2];

                // The amount is always sent as "0".
                pairs.add(new BasicNameValuePair("amount", "0"));
                pairs.add(new BasicNameValuePair("user_id", userId));
                pairs.add(new BasicNameValuePair("coin", coin));
                pairs.add(new BasicNameValuePair("subscriber", subscriber));
                pairs.add(new BasicNameValuePair("type", type));
                pairs.add(new BasicNameValuePair("signature", signature));

                result = ApiClient.request(ApiUrls.transactionUrl, "GET", pairs);
                return "Success";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The user cannot dismiss this dialog, so only showResult closes it.
            pDialog = new ProgressDialog(TransactionRequest.activity);
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute received the String array itself as its varargs
            // array.
            return loadRequest((String[]) params);
        }

        /**
         * A null result means no response and gives a connection toast. Status 100 shows nothing,
         * and any other status shows the server message. If status_code or message is missing, the
         * exception is printed and the dialog is still dismissed.
         */
        protected void showResult(String param){
            int status;
            String msg;
            if(param.equals("Success")){
                if(result == null){
                    pDialog.dismiss();
                    Toast.makeText(TransactionRequest.activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                } else {

                    try {
                        status = result.getInt("status_code");
                        msg = result.getString("message");
                        if(status != 100){
                            Toast toast = Toast.makeText(TransactionRequest.activity, msg, Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    pDialog.dismiss();
                }
            }
        }

        @Override
        protected void onPostExecute(Object param) {
            showResult((String) param);
        }
    }




}
