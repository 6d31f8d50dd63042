/*
 * Fetches the user's shopping-wallet account data on a background thread and shows it in views of
 * the calling activity. loadAccountInfo stores the activity in a static field and starts an
 * AccountInfoTask. Its onPreExecute shows a blocking progress dialog, doInBackground sends a GET
 * through ApiClient.request, and onPostExecute reads the JSON on the main thread, stores the
 * balance through SessionPrefs and writes share figures into text views. The activity must contain
 * the views unitedit, shareworthedit, shareedit and dealedit. SessionPrefs must already have been
 * constructed, since setBalance uses its shared editor.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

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

public class AccountInfoLoader {
    /**
     * Shared by every task this class starts; each call overwrites it, so a task still running
     * uses whichever activity was passed last.
     */
    static Activity activity;

    /**
     * The four strings go to execute in the order signature, user_id, access_token, api_id, which
     * is the order doInBackground reads them by index; changing one side means changing the other.
     */
    public static void loadAccountInfo(String signature, String user_id, String access_token, String api_id, Activity act) {
        activity = act;
        new AccountInfoTask().execute(signature, user_id, access_token, api_id);
    }

    static class AccountInfoTask extends AsyncTask<String, String, String> {
        TextView totalShareTextView;
        ProgressDialog progressDialog;
        /**
         * Written by doInBackground and read by onPostExecute; null means the request or its JSON
         * parsing failed, because ApiClient.request returns null in both cases.
         */
        JSONObject jsonObj;

        protected String doInBackground(String... strings) {
            String signature = strings[0];
            String user_id = strings[1];
            String access_token = strings[2];
            String api_id = strings[3];

            List<NameValuePair> params = new ArrayList<>();

            // Amount is fixed at "0" for this read; the type parameter picks the
            // READ_SHOPPING_WALLET action at SHOPPING_WALLET_URL.
            params.add(new BasicNameValuePair("amount", "0"));
            params.add(new BasicNameValuePair("user_id", user_id));
            params.add(new BasicNameValuePair("access_token", access_token));
            params.add(new BasicNameValuePair("api_id", api_id));
            params.add(new BasicNameValuePair("type", ApiEndpoints.READ_SHOPPING_WALLET));
            params.add(new BasicNameValuePair("signature", signature));

            jsonObj = ApiClient.request(ApiUrls.SHOPPING_WALLET_URL, "GET", params);

            // The status is always "Success", so failure shows up only as jsonObj being null.
            return "Success";

        }

        protected void onPostExecute(String status) {
            if (status.equals("Success")) {
                if (jsonObj == null) {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // getInt and getString throw JSONException when a key is missing, which
                        // skips all later parsing and lands in the catch below.
                        int status_code = jsonObj.getInt("status_code");
                        String message = jsonObj.getString("message");

                        if (status_code == 100) {
                            // The balance is persisted before the arrays are parsed, so it is kept
                            // even if a later array is missing or malformed.
                            SessionPrefs.setBalance(jsonObj.getString("balance"));
                            ArrayList<HashMap<String, String>> userInfoList = new ArrayList<>();
                            ArrayList<HashMap<String, String>> pointsList = new ArrayList<>();
                            ArrayList<HashMap<String, String>> marketList = new ArrayList<>();

                            // All three arrays are required; a missing one aborts parsing before
                            // any view is updated.
                            JSONArray userinfoArray = jsonObj.getJSONArray("user_info");
                            JSONArray pointsinfoArray = jsonObj.getJSONArray("points_info");
                            JSONArray marketinfoArray = jsonObj.getJSONArray("market_info");

                            // Every user_info entry must carry all thirteen keys, or the whole
                            // response is dropped by the catch.
                            for (int i = 0; i < userinfoArray.length(); i++) {
                                JSONObject dataObj = userinfoArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();

                                map.put("user_type", dataObj.getString("user_type"));
                                map.put("user_id", dataObj.getString("user_id"));
                                map.put("user_sec_password", dataObj.getString("user_sec_password"));
                                map.put("user_username", dataObj.getString("user_username"));
                                map.put("user_name", dataObj.getString("user_name"));
                                map.put("user_email", dataObj.getString("user_email"));
                                map.put("user_country", dataObj.getString("user_country"));
                                map.put("user_phoneno", dataObj.getString("user_phoneno"));
                                map.put("user_cdate", dataObj.getString("user_cdate"));
                                map.put("user_activated_date", dataObj.getString("user_activated_date"));
                                map.put("package_idx", dataObj.getString("package_idx"));
                                map.put("package_value", dataObj.getString("package_value"));
                                map.put("total_share", dataObj.getString("total_share"));

                                userInfoList.add(map);
                            }

                            for (int j = 0; j < pointsinfoArray.length(); j++) {
                                JSONObject mObj = pointsinfoArray.getJSONObject(j);

                                String cash = mObj.getString("cash");
                                String share = mObj.getString("share");

                                JSONObject cashObj = new JSONObject(cash);
                                JSONObject shareObj = new JSONObject(share);
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("cash_text_wallet", cashObj.getString("text_wallet"));
                                map.put("cash_balance", cashObj.getString("balance"));

                                map.put("share_text_wallet", shareObj.getString("text_wallet"));
                                map.put("share_balance", shareObj.getString("balance"));

                                pointsList.add(map);
                            }

                            // Entries are kept in response order so that market entry k pairs with
                            // user entry k below.
                            for (int l = 0; l < marketinfoArray.length(); l++) {
                                JSONObject lObj = marketinfoArray.getJSONObject(l);
                                HashMap<String, String> map = new HashMap<String, String>();

                                map.put("current_price", lObj.getString("current_price"));
                                map.put("deal_volume", lObj.getString("deal_volume"));

                                marketList.add(map);
                            }

                            if (status_code == 100) {
                                // Each pass writes to the same views, so after the loop they show
                                // the last user entry processed; with an empty user_info array the
                                // views are not touched.
                                for (int k = 0; k < userInfoList.size(); k++) {
                                    totalShareTextView = (TextView) activity.findViewById(R.id.unitedit);
                                    totalShareTextView.setText(userInfoList.get(k).get("total_share"));
                                    // Without a market price for this entry its worth is left as it is.
                                    if (k >= marketList.size()) continue;

                                    // Worth is total_share times current_price as floats, e.g.
                                    // "150" and "2.5" give 375.0, shown as "375.0"; both strings
                                    // must parse as numbers, and a NumberFormatException is not
                                    // caught by the JSONException handler.
                                    String result = String.valueOf(
                                            Float.parseFloat(userInfoList.get(k).get("total_share"))
                                                    * Float.parseFloat(marketList.get(k).get("current_price"))
                                    );

                                    totalShareTextView = (TextView) activity.findViewById(R.id.shareworthedit);
                                    totalShareTextView.setText(result);
                                }

                                // Likewise only the last market entry's price and deal volume
                                // remain visible.
                                for (int m = 0; m < marketList.size(); m++) {
                                    totalShareTextView = (TextView) activity.findViewById(R.id.shareedit);
                                    totalShareTextView.setText(marketList.get(m).get("current_price"));

                                    totalShareTextView = (TextView) activity.findViewById(R.id.dealedit);
                                    totalShareTextView.setText(marketList.get(m).get("deal_volume"));
                                }
                            }
                        } else if (status_code == 115) {
                            // Codes 115 and 117 only show the server's message; any other code
                            // shows nothing, and the dialog is still dismissed below.
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        } else if (status_code == 117) {
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reached after success, after the other codes and after a caught
                    // JSONException alike, so the dialog does not stay open on those paths.
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created with the static activity, so loadAccountInfo must have set it before
            // execute; with both cancel options off, the dialog stays until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
