/*
 * Fetches wallet balances from the wallet endpoint and writes them into the calling Activity's
 * views. For the withdrawal action it also loads member and merchant bank details into
 * WithdrawalScreen's static fields and prepares that screen. The public static action must be set
 * before loadBalance is called. It is sent as the act parameter on the background thread, then
 * read again on the UI thread to choose between showing the barrel2u balance and setting up the
 * withdrawal form. A progress dialog opened in onPreExecute is closed in onPostExecute on each
 * path that returns normally.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.invoice.WithdrawalScreen;
import app.bee.yours.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceLoader {
	
	static Activity activity;
	public static String action;
	
	/**
	 * Parameters are packed as user_id, username, token, signature and read back by index 0 to 3.
	 */
	public static void loadBalance(String user_id, String username, String token, String signature, Activity act){
		activity = act;
		new BalanceTask().execute(new String[]{user_id, username, token, signature});
	}
	static class BalanceTask extends AsyncTask<String, Void, String>{
		TextView tv_balance;
		JSONObject json_obj;
		ProgressDialog pDialog;
		protected String doInBackground(String... params) {
			String user_id = params[0];
			String user_name = params[1];
			String token = params[2];
			String signature = params[3];
			
			List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			requestParams.add(new BasicNameValuePair("user_id", user_id));
			requestParams.add(new BasicNameValuePair("username", user_name));
			requestParams.add(new BasicNameValuePair("access_token", token));
			requestParams.add(new BasicNameValuePair("api_id", "0"));
			requestParams.add(new BasicNameValuePair("type", ApiEndpoints.REQUEST_WALLET));
			requestParams.add(new BasicNameValuePair("act", action));
			requestParams.add(new BasicNameValuePair("signature", signature));
			json_obj = ApiClient.request(ApiUrls.WALLET_URL, "GET", requestParams);
			
			return "Success";
		}
		protected void onPostExecute(String result){
			if(result.equals("Success")){
				// The early return skips the dismiss at the end, so the dialog is closed here
				// first.
				if(json_obj==null){
					pDialog.dismiss();
					Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
					return;
				}
				try{

					JSONObject json;
					int status_code = json_obj.getInt("status_code");
					String message = json_obj.getString("message");
					
					if(status_code==100){
						// result arrives as a string that holds another JSON object, so it is
						// parsed a second time to reach the wallet values.
						String mresult = json_obj.getString("result");
						// merchant_bank is read as text so the withdrawal branch can test for the
						// literal false. When it is an object, getString returns that object's
						// JSON text instead.
						String merchant_bank = json_obj.getString("merchant_bank");
						json = new JSONObject(mresult);
						String barrel = json.getString("barrel2u_wallet");
						String cash2 = json.getString("cash2_wallet");
						// cash2 is shown for every action, while barrel2u is set only when the
						// action is not withdrawal.
						tv_balance = (TextView) activity.findViewById(R.id.cash2);
						tv_balance.setText(cash2);
						if(!action.equals("withdrawal")){
							tv_balance = (TextView) activity.findViewById(R.id.barrel2u);
							tv_balance.setText(barrel);
						}else{
							ArrayList<String> merchantBankNames = new ArrayList<String>();
							ArrayList<String> merchantBankValues = new ArrayList<String>();
							ArrayList<String> memberBankNames= new ArrayList<String>();
							ArrayList<String> memberBankValues = new ArrayList<String>();
							String bankName, bankValue;
							JSONObject json_user_bank = json_obj.getJSONObject("user_bank");
							// Each key of user_bank is a bank field name paired with its value.
							// The names are collected, but only the values reach WithdrawalScreen,
							// in the order names() returns them.
							for(int y=0; y<json_user_bank.names().length(); y++) {
								bankName = json_user_bank.names().getString(y);
								memberBankNames.add(bankName);
								bankValue = json_user_bank.getString(json_user_bank.names().getString(y));
								memberBankValues.add(bankValue);
								
							}
							String[] memberBankNameArray = memberBankNames.toArray( new String[memberBankNames.size()] );
							String[] memberBankValueArray = memberBankValues.toArray( new String[memberBankValues.size()] );
							WithdrawalScreen.memberBankFields = memberBankValueArray;
							int type_found = 0;
							// type_found tells populateBankSpinner which banks exist: 0 when
							// merchant_bank is the literal false, 1 once a merchant object has
							// been read. For example, a reply with merchant_bank false sets only
							// memberBankFields, leaves merchantBankFields as it was, and passes 0.
							if(merchant_bank.equals("false")){
								type_found=0;
							}else{
								JSONObject json_merchant_bank = json_obj.getJSONObject("merchant_bank");
								for(int i=0; i<json_merchant_bank.names().length(); i++) {
									bankName = json_merchant_bank.names().getString(i);
									merchantBankNames.add(bankName);
									bankValue = json_merchant_bank.getString(json_merchant_bank.names().getString(i));
									merchantBankValues.add(bankValue);
								}
								String[] merchantBankNameArray = merchantBankNames.toArray( new String[merchantBankNames.size()] );
								String[] merchantBankValueArray = merchantBankValues.toArray( new String[merchantBankValues.size()] );
								WithdrawalScreen.merchantBankFields = merchantBankValueArray;
								type_found=1;
							}
							// The order matters here: the spinner is filled before index 0 is
							// selected, and currencyCode is stored before setAmountLabel uses it.
							WithdrawalScreen.populateBankSpinner(type_found);
							WithdrawalScreen.bankSelectionMode = 1;
							WithdrawalScreen.applyBankMode(0);
							WithdrawalScreen.currencyCode = json_obj.getString("currency");
							// The rate is stored as text; no conversion is done here.
							WithdrawalScreen.conversionRate = json_obj.getString("rate");
							WithdrawalScreen.setAmountLabel(WithdrawalScreen.currencyCode);
						}
					} else {
						Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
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
