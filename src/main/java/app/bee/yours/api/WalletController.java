/*
 * Reads wallet balances and submits wallet-to-wallet transfers, each through an AsyncTask started
 * by a static method that stores the caller's Activity in a shared static field. WalletLoadTask
 * sends a GET to the wallet endpoint and writes the barrel2u and cash2 balances into that
 * Activity's views. TransferTask sends a POST to the transfer endpoint and, on status 100, opens
 * the payment success screen. Both tasks keep the reply in json_obj on the background thread and
 * interpret it in onPostExecute on the UI thread, where a null reply is reported as a connection
 * problem. A modal progress dialog covers each request from onPreExecute until onPostExecute.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.Bp1;
import app.bee.yours.v2_p7_payBill_success;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.invoice.PaymentSuccessPage;
import app.bee.yours.invoice.TransferScreen;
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

public class WalletController {
	static Activity activity;
    static String userName, signature, password, accessToken, apiId, balanceView;
    
    static EditText amountField;
    /**
     * Packs user_id, username, token and signature into indexes 0 to 3 of the task parameters,
     * followed by the action at index 4.
     */
    public static void loadWallet(String user_id, String username, String token, String signa, String action, Activity act){
        activity = act;
        // the wallet is always read, whatever action is passed in
        new WalletLoadTask().execute(new String[]{user_id, username, token, signa, "readwallet"});
    }
    /**
     * The arguments are repacked as user_id, token, api_id, signature, password, username, amount,
     * from, to, which TransferTask reads by index 0 to 8. The action argument is not passed on;
     * the act value comes from TransferScreen.transferType instead.
     */
    public static void transferWallet(String signa, String user_id, String token, String api_id, String action, String password, String username, String amount, String from, String to, Activity act){
        activity = act;
        new TransferTask().execute(new String[]{user_id, token, api_id, signa, password, username, amount, from, to});
    }
    static class WalletLoadTask extends AsyncTask<String, Void, String>{
        JSONObject json_obj;
        TextView tv_balance;
        ProgressDialog pDialog;
        String action;
        @Override
        protected String doInBackground(String... params) {
            // `action` is kept in a field so onPostExecute, which runs on the UI thread, can
            // branch on it. Any value other than "readwallet" sends no request and leaves
            // json_obj null, which is then reported as a connection problem.
            action = params[4];
            List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
            if(action.equals("readwallet")){
                String user_id = params[0];
                String username = params[1];
                String token = params[2];
                String sig = params[3];
                requestParams = new ArrayList<NameValuePair>();
                requestParams.add(new BasicNameValuePair("user_id", user_id));
                requestParams.add(new BasicNameValuePair("username", username));
                requestParams.add(new BasicNameValuePair("access_token", token));
                requestParams.add(new BasicNameValuePair("api_id", "0"));
                requestParams.add(new BasicNameValuePair("type", ApiEndpoints.REQUEST_WALLET));
                requestParams.add(new BasicNameValuePair("signature", sig));
                json_obj = ApiClient.request(ApiUrls.WALLET_URL, "GET", requestParams);
            }
            
            // This always returns "Success", so the result check in onPostExecute always passes. A
            // failed request shows up only as a null json_obj.
            return "Success";
        }
        protected void onPostExecute(String result){
            if(result.equals("Success")){
                // The early return skips the dismiss at the end of the method, so the dialog is
                // closed here first.
                if(json_obj == null){
                    pDialog.dismiss();
                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                    return;
                }
                try{
                    int status_code = json_obj.getInt("status_code");
                    String msg = json_obj.getString("message");
                    if(status_code==100){
                        if(action.equals("readwallet")){
                            final ArrayList<HashMap<String, String>> wallBalances = new ArrayList<HashMap<String, String>>();

                            String temp_cash="";
                            String temp_cash2="";
                            String temp_register="";
                            String temp_product="";
                            String temp_share="";
                            String temp_barrel="";
                            // Each element of points_info holds six wallet entries whose values
                            // are themselves JSON text. Each entry is parsed again into an object
                            // with text_wallet and balance.
                            JSONArray pointinfo = json_obj.getJSONArray("points_info");
                            for(int i=0; i<pointinfo.length(); i++){
                                JSONObject pointobj = pointinfo.getJSONObject(i);
                                temp_cash = pointobj.getString("cash");
                                temp_cash2=pointobj.getString("cash2");
                                temp_register=pointobj.getString("register");
                                temp_product=pointobj.getString("product");
                                temp_share=pointobj.getString("share");
                                temp_barrel=pointobj.getString("barrel");
                                
                                // A wallet entry that is not valid JSON text throws JSONException.
                                // That ends all parsing, so no balance is shown, though the dialog
                                // is still dismissed.
                                JSONObject cashObj = new JSONObject(temp_cash);
                                JSONObject cash2Obj= new JSONObject(temp_cash2);
                                JSONObject registerObj= new JSONObject(temp_register);
                                JSONObject productObj= new JSONObject(temp_product);
                                JSONObject shareObj= new JSONObject(temp_share);
                                JSONObject barrelObj= new JSONObject(temp_barrel);
                                
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("cash_text_wallet", cashObj.getString("text_wallet"));
                                map.put("cash_balance", cashObj.getString("balance"));
                                map.put("cash2_text_wallet", cash2Obj.getString("text_wallet"));
                                // cash2's balance is stored under honeyPoint rather than
                                // cash2_balance, and the display code below reads it by that key.
                                map.put("honeyPoint", cash2Obj.getString("balance"));
                                map.put("register_text_wallet", registerObj.getString("text_wallet"));
                                map.put("register_balance", registerObj.getString("balance"));
                                map.put("product_text_wallet", productObj.getString("text_wallet"));
                                map.put("product_balance", productObj.getString("balance"));
                                map.put("share_text_wallet", shareObj.getString("text_wallet"));
                                map.put("share_balance", shareObj.getString("balance"));
                                map.put("barrel_text_wallet", barrelObj.getString("text_wallet"));
                                map.put("barrel_balance", barrelObj.getString("balance"));
                                
                                wallBalances.add(map);
                            }
                            // Every element writes the same two views, so with two points_info
                            // entries the second one's balances remain on screen. An empty array
                            // leaves the views unchanged.
                            for(int i=0;i<wallBalances.size();i++){
                                if(status_code==100){
                                    tv_balance = (TextView) activity.findViewById(R.id.barrel2u);
                                    tv_balance.setText(wallBalances.get(i).get("barrel_balance"));
                                    tv_balance = (TextView) activity.findViewById(R.id.cash2);
                                    tv_balance.setText(wallBalances.get(i).get("honeyPoint"));
                                }
                            }
                        }
                        else if(status_code==100){
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                            Intent ip = new Intent(activity, Bp1.class);
							activity.finish();
							SessionPrefs.clearSessionKeepTac();
							activity.startActivity(ip);
							activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                        }
                        else{
                            Toast tv = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
                            tv.show();
                        }
                    }
                    else{
                        Toast tv = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
                        tv.show();
                    }
                    
                    
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }
        
    }
    /**
     * Posts a transfer between two wallets behind a modal dialog. The server's status_code chooses
     * between opening the success screen, finishing the Activity and clearing the session, or just
     * showing the server's message.
     */
    static class TransferTask extends AsyncTask<String, Void, String>{
        JSONObject json_obj;
        ProgressDialog pDialog;
        protected String doInBackground(String... params) {
            String user_id = params[0];
            String token = params[1];
            String api_id = params[2];
            String sig = params[3];
            String password = params[4];
            String username = params[5];
            String amount = params[6];
            String from = params[7];
            String to = params[8];
            
            
            List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
            // The second password is HTML-escaped with TextUtils.htmlEncode before sending, so
            // a<b, for example, is sent as a&lt;b.
            requestParams.add(new BasicNameValuePair("sec_password", TextUtils.htmlEncode(password)));
            requestParams.add(new BasicNameValuePair("access_token", token));
            requestParams.add(new BasicNameValuePair("api_id", api_id));
            requestParams.add(new BasicNameValuePair("type", ApiEndpoints.NORMAL_TRANSFER));
            requestParams.add(new BasicNameValuePair("user_id", user_id));
            requestParams.add(new BasicNameValuePair("username", username));
            requestParams.add(new BasicNameValuePair("amount", amount));
            requestParams.add(new BasicNameValuePair("from_wallet", from));
            requestParams.add(new BasicNameValuePair("to_wallet", to));
            // The act value is read from the static TransferScreen.transferType when the
            // background work runs, not when transferWallet was called.
            requestParams.add(new BasicNameValuePair("act", TransferScreen.transferType));
            requestParams.add(new BasicNameValuePair("signature", sig));
            json_obj = ApiClient.request(ApiUrls.TRANSFER_URL, "POST", requestParams);
            
            return "Success";
        }
        protected void onPostExecute(String result){
            if(result.equals("Success")){
                if(json_obj==null){
                    pDialog.dismiss();
                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                    return;
                }
                try{
                    int status_code = json_obj.getInt("status_code");
                    String message = json_obj.getString("message");
                    if(status_code==100){
                    	// On success, the success screen is started and
                    	// PaymentSuccessPage.fromPage is then set to transfer within this same
                    	// UI-thread callback. The current Activity is not finished.
                    	Intent i = new Intent(activity, v2_p7_payBill_success.class);
                        activity.startActivity(i);
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    	PaymentSuccessPage.fromPage = "transfer";
                    }else if(status_code==275){
						Toast.makeText(activity,message, Toast.LENGTH_LONG).show();
						activity.finish();
						SessionPrefs.clearSessionKeepTac();
					}else{
                        Toast.makeText(activity,message, Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }
        
    }

}
