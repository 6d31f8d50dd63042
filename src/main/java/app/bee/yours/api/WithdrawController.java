/*
 * Submits a withdrawal request to the withdrawal endpoint through an AsyncTask and reacts to the
 * server's status code. withdraw turns the numeric bank type into text, stores the caller's
 * Activity in a shared static field and starts WithdrawTask. The task sends a POST on the
 * background thread. Then, on the UI thread, it opens the success screen for status 100, finishes
 * the Activity and calls clearSessionKeepTac for 275, or otherwise shows the server's message, all
 * behind a modal progress dialog.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.v2_p7_payBill_success;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.invoice.PaymentSuccessPage;
import app.bee.yours.net.ApiClient;
import app.bee.yours.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawController {
	static Activity activity;
	static String userName, signature, password, accessToken, apiId, balanceView;
	
	static EditText amountField;
	public static void withdraw(String signature, String user_id, String token, String api_id, String password, String amount, int bankType, Activity act){
		activity = act;
		// Only 1 gives merchant; 0 and any other value, such as 2 or -1, send member.
		String bankTypeStr = "member";
		if(bankType==0){
			bankTypeStr = "member";
		}else if(bankType==1){
			bankTypeStr = "merchant";
		}
		// Indexes 0 to 6 hold user_id, token, api_id, signature, password, amount and the bank
		// type text, the order in which WithdrawTask reads them.
		new WithdrawTask().execute(new String[]{user_id, token, api_id, signature, password, amount, bankTypeStr});
	}
	static class WithdrawTask extends AsyncTask<String, Void, String>{
		ProgressDialog pDialog;
		JSONObject json_obj;
		protected String doInBackground(String... params) {
			String user_id = params[0];
			String token = params[1];
			String api_id = params[2];
			String signature = params[3];
			String password = params[4];
			String amount = params[5];
			String bank_type = params[6];
			
			List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			// The password is HTML-escaped before sending, so characters such as < or & reach the
			// server as entities.
			requestParams.add(new BasicNameValuePair("sec_password", TextUtils.htmlEncode(password)));
			requestParams.add(new BasicNameValuePair("access_token", token));
			requestParams.add(new BasicNameValuePair("api_id", api_id));
			requestParams.add(new BasicNameValuePair("type", ApiEndpoints.WITHDRAWAL));
			requestParams.add(new BasicNameValuePair("user_id", user_id));
			requestParams.add(new BasicNameValuePair("amount", amount));
			requestParams.add(new BasicNameValuePair("bank_type", bank_type));
			requestParams.add(new BasicNameValuePair("signature", signature));
			json_obj = ApiClient.request(ApiUrls.WITHDRAW_URL, "POST", requestParams);
			
			return "Success";
		}
		protected void onPostExecute(String result){
			if(result.equals("Success")){
				// This early return skips the dismiss at the end of the method, so the dialog has
				// to be closed here.
				if(json_obj==null){
					pDialog.dismiss();
					Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
					return;
				}
				try{
					int status_code = json_obj.getInt("status_code");
					String message = json_obj.getString("message");
					
					if(status_code==100){
						
						Intent i = new Intent(activity, v2_p7_payBill_success.class);
        				activity.startActivity(i);
        				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						// fromPage is set to withdraw after the success Activity has been started,
						// within the same UI-thread callback; the current Activity stays open.
						PaymentSuccessPage.fromPage="withdraw";
						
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
