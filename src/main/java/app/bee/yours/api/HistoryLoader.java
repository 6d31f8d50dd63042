/*
 * Fetches one of three lists from the wallet API on a background thread and pushes the parsed
 * result into other screens' static state. loadData stores the activity and list type in static
 * fields and starts HistoryTask with five string arguments. onPreExecute shows a blocking progress
 * dialog, and fetchData builds the query for the chosen list type and calls ApiClient.request off
 * the UI thread. handleResponse then parses the JSON and either hands rows to
 * TransactionHistoryScreen or updates LoginScreen fields. Because the activity, list type and
 * session are static, a second loadData call before the first finishes makes the first task's
 * callbacks use the newer values.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.net.ApiClient;
import app.bee.yours.invoice.TransactionHistoryScreen;
import app.bee.yours.home.LoginScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads transaction history, wallet summary, or utility payee list from the API.
 */
public class HistoryLoader {

    /**
     * Activity used for the dialog, toasts, resources and SessionPrefs; it is overwritten on every
     * loadData call.
     */
    static Activity currentActivity;
    /**
     * handleResponse reads this to choose a parser, while fetchData reads params[4]; both come
     * from the same loadData argument.
     */
    static String listType = "";
    /**
     * Created in fetchData on the background thread and reused in handleResponse to store wallet
     * values, so it is only set once a task has run fetchData.
     */
    static SessionPrefs session;

    /**
     * The argument order must match the indexes fetchData reads: 0 signature, 1 userId, 2
     * accessToken, 3 apiId, 4 listType.
     */
    public static void loadData(String signature, String userId, String accessToken,
                                String apiId, String listType, Activity activity) {
        currentActivity = activity;
        HistoryLoader.listType = listType;
        // A String[] passed as the single varargs argument becomes the params array itself, which
        // is why doInBackground can cast Object[] to String[]. Loose arguments would build an
        // Object[], and that cast would throw ClassCastException.
        new HistoryTask().execute(new String[]{signature, userId, accessToken, apiId, listType});
    }

    /**
     * Raw AsyncTask: results travel as Object and are cast back to String, and the JSON reply is
     * kept in the response field between the background and UI phases.
     */
    static class HistoryTask extends AsyncTask {
        JSONObject response;
        ProgressDialog progressDialog;

        /**
         * Runs on the background thread and always returns "Success", so a failure is signalled
         * only by response staying null.
         */
        protected String fetchData(String... params) {
            session = new SessionPrefs(currentActivity);
            // Any stored language other than "china" is sent as en_US.
            String lang = session.getLanguage().equals("china") ? "zh_CN" : "en_US";
            Log.i("lang", lang);

            List nameValuePairs = new ArrayList();
            String apiUrl;

            // Each branch builds its own parameter list. readHistory and WalletSummary share the
            // URL and type and differ only in sending specific versus required=summary.
            if (params[4].equals("readHistory")) {
                String signature   = params[0];
                String userId      = params[1];
                String accessToken = params[2];
                String apiId       = params[3];

                nameValuePairs.add(new BasicNameValuePair("access_token", accessToken));
                nameValuePairs.add(new BasicNameValuePair("user_id", userId));
                nameValuePairs.add(new BasicNameValuePair("api_id", apiId));
                nameValuePairs.add(new BasicNameValuePair("lang", lang));
                // Read from a static of TransactionHistoryScreen at the moment the background
                // thread runs, so that screen must have set it before loadData.
                nameValuePairs.add(new BasicNameValuePair("specific", TransactionHistoryScreen.pageTitle));
                nameValuePairs.add(new BasicNameValuePair("type", ApiEndpoints.READ_WALLET_HISTORY));
                nameValuePairs.add(new BasicNameValuePair("signature", signature));
                apiUrl = ApiUrls.WALLET_HISTORY_URL;

            } else if (params[4].equals("WalletSummary")) {
                String signature   = params[0];
                String userId      = params[1];
                String accessToken = params[2];
                String apiId       = params[3];

                nameValuePairs.add(new BasicNameValuePair("access_token", accessToken));
                nameValuePairs.add(new BasicNameValuePair("user_id", userId));
                nameValuePairs.add(new BasicNameValuePair("api_id", apiId));
                nameValuePairs.add(new BasicNameValuePair("lang", lang));
                nameValuePairs.add(new BasicNameValuePair("required", "summary"));
                nameValuePairs.add(new BasicNameValuePair("type", ApiEndpoints.READ_WALLET_HISTORY));
                nameValuePairs.add(new BasicNameValuePair("signature", signature));
                apiUrl = ApiUrls.WALLET_HISTORY_URL;

            } else if (params[4].equals("paylist")) {
                String signature   = params[0];
                String userId      = params[1];
                String accessToken = params[2];

                // paylist ignores params[3] and always sends api_id 0, with act=history and the
                // payee type and URL.
                nameValuePairs.add(new BasicNameValuePair("user_id", userId));
                nameValuePairs.add(new BasicNameValuePair("access_token", accessToken));
                nameValuePairs.add(new BasicNameValuePair("api_id", "0"));
                nameValuePairs.add(new BasicNameValuePair("lang", lang));
                nameValuePairs.add(new BasicNameValuePair("act", "history"));
                nameValuePairs.add(new BasicNameValuePair("type", ApiEndpoints.UTILITY_PAYEE));
                nameValuePairs.add(new BasicNameValuePair("signature", signature));
                apiUrl = ApiUrls.UTILITY_PAYEE_URL;

            } else {
                // An unrecognised list type sends nothing; response stays null and handleResponse
                // shows the connection-error toast.
                return "Success";
            }

            // Sent as GET with the pairs. handleResponse treats a null return as a network or
            // server failure.
            response = ApiClient.request(apiUrl, "GET", nameValuePairs);
            return "Success";
        }

        /**
         * Runs on the UI thread after fetchData. Status 100 is parsed according to listType, while
         * 102, 115 and 117 toast the server message. Any other code shows nothing, and the dialog
         * is dismissed on every path that has a non-null response.
         */
        protected void handleResponse(String result) {
            if (result.equals("Success")) {
                if (response == null) {
                    progressDialog.dismiss();
                    Toast.makeText(currentActivity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                } else {
                    String message = "";
                    try {
                        // Both keys are required; if either is missing, a JSONException skips all
                        // parsing and goes straight to the dismiss below.
                        int statusCode = response.getInt("status_code");
                        message = response.getString("message");

                        if (statusCode == 100) {
                            JSONObject jsonObject;
                            JSONArray jsonArray;
                            ArrayList<HashMap<String, String>> rows = new ArrayList<>();

                            if (listType.equals("paylist")) {
                                if (response.has("result")) {
                                    jsonArray = response.getJSONArray("result");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        HashMap<String, String> row = new HashMap<>();
                                        // Copies every key of each result object as a string, so
                                        // paylist rows carry whatever fields the server returns
                                        // rather than a fixed set.
                                        for (int j = 0; j < jsonObject.length(); j++) {
                                            row.put(jsonObject.names().getString(j),
                                                    jsonObject.getString(jsonObject.names().getString(j)));
                                        }
                                        rows.add(row);
                                    }
                                }
                                // Called even when result is absent, in which case rows is an
                                // empty list.
                                TransactionHistoryScreen.populateRows(rows);

                            } else if (listType.equals("WalletSummary")) {
                                ArrayList<HashMap<String, String>> balanceRows = new ArrayList<>();
                                // Both objects must be present, otherwise a JSONException aborts
                                // the whole summary update.
                                JSONObject bees    = response.getJSONObject("bees");
                                JSONObject latestTx = response.getJSONObject("beeLast");

                                // Each wallet name and its balance become one row in balanceRows.
                                for (int i = 0; i < bees.length(); i++) {
                                    HashMap<String, String> row = new HashMap<>();
                                    row.put("wallet",  bees.names().getString(i));
                                    row.put("balance", bees.getString(bees.names().getString(i)));
                                    balanceRows.add(row);
                                    // Takes the values at name positions 0, 1 and 2 on every
                                    // iteration, so bees needs at least three entries. With fewer,
                                    // getString throws JSONException, and nothing after it,
                                    // including refreshPoints, runs.
                                    session.setBeeValues(
                                            bees.getString(bees.names().getString(0)),
                                            bees.getString(bees.names().getString(1)),
                                            bees.getString(bees.names().getString(2)));
                                }

                                for (int i = 0; i < latestTx.length(); i++) {
                                    Log.i("come1", " asd " + latestTx.names().getString(i));
                                    Log.i("come2", " asd " + latestTx.getString(latestTx.names().getString(i)));
                                    String walletName  = latestTx.names().getString(i);
                                    String walletValue = latestTx.getString(walletName);

                                    // getString returns "false" for a JSON false as well as for
                                    // the string, so either one takes the no-transaction branch.
                                    // For {"barrel":"false","cash2":"12.00"}, beeRecHtml gets the
                                    // noTransaction text and honeyRecHtml becomes the
                                    // recentTransaction text plus " 12.00".
                                    if (walletValue.equals("false")) {
                                        if (walletName.equals("barrel")) {
                                            LoginScreen.beeRecHtml = currentActivity.getResources().getString(R.string.noTransaction);
                                        } else if (walletName.equals("cash2")) {
                                            LoginScreen.honeyRecHtml = currentActivity.getResources().getString(R.string.noTransaction);
                                        } else {
                                            LoginScreen.hahaRecHtml = currentActivity.getResources().getString(R.string.noTransaction);
                                        }
                                    } else {
                                        String recentText = currentActivity.getResources().getString(R.string.recentTransaction);
                                        if (walletName.equals("barrel")) {
                                            LoginScreen.beeRecHtml = recentText + " " + walletValue;
                                        } else if (walletName.equals("cash2")) {
                                            LoginScreen.honeyRecHtml = recentText + " " + walletValue;
                                        } else {
                                            LoginScreen.hahaRecHtml = recentText + " " + walletValue;
                                        }
                                    }
                                }
                                // Called only after the loop, so it runs once every text field
                                // above has been written.
                                LoginScreen.refreshPoints();

                            } else {
                                // Every listType other than paylist and WalletSummary, readHistory
                                // included, is parsed here as records with a fixed key set.
                                if (response.has("records")) {
                                    jsonArray = response.getJSONArray("records");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        HashMap<String, String> row = new HashMap<>();
                                        // Each listed key must exist in every record. One missing
                                        // key throws JSONException, so populateRows is skipped for
                                        // the whole list.
                                        row.put("user",               jsonObject.getString("user"));
                                        row.put("title",              jsonObject.getString("title"));
                                        row.put("mt_from_wallet",     jsonObject.getString("mt_from_wallet"));
                                        row.put("mt_to_wallet",       jsonObject.getString("mt_to_wallet"));
                                        row.put("mt_cdate",           jsonObject.getString("mt_cdate"));
                                        row.put("mt_desc",            jsonObject.getString("mt_desc"));
                                        row.put("mt_display_remark",  jsonObject.getString("mt_display_remark"));
                                        row.put("mt_cash",            jsonObject.getString("mt_cash"));
                                        row.put("mt_cash2",           jsonObject.getString("mt_cash2"));
                                        row.put("mt_register",        jsonObject.getString("mt_register"));
                                        row.put("mt_product",         jsonObject.getString("mt_product"));
                                        row.put("mt_share",           jsonObject.getString("mt_share"));
                                        row.put("mt_charges",         jsonObject.getString("mt_charges"));
                                        // The row key mt_total is filled from the server field
                                        // mt_total_new.
                                        row.put("mt_total",           jsonObject.getString("mt_total_new"));
                                        row.put("req_id",             jsonObject.getString("req_id"));
                                        row.put("mt_type",            jsonObject.getString("mt_type"));
                                        rows.add(row);
                                    }
                                }
                                TransactionHistoryScreen.populateRows(rows);
                            }
                        } else if (statusCode == 102) {
                            Toast.makeText(currentActivity, message, Toast.LENGTH_LONG).show();
                        } else if (statusCode == 115) {
                            Toast.makeText(currentActivity, message, Toast.LENGTH_LONG).show();
                        } else if (statusCode == 117) {
                            Toast.makeText(currentActivity, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after success, after known and unknown error codes, and after JSON
                    // failures, so the blocking dialog always closes once a response has arrived.
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) { return fetchData((String[]) params); }

        @Override
        protected void onPostExecute(Object result) { handleResponse((String) result); }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before fetchData. The dialog cannot be cancelled by the back
            // key or an outside touch, so it stays up until handleResponse dismisses it.
            progressDialog = new ProgressDialog(currentActivity);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
