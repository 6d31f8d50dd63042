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

/**
 * Fetches wallet balances. When `action` is "withdrawal", it also fills the bank, currency and
 * rate fields of WithdrawalScreen.
 */
public class BalanceLoader {
	
	static Activity activity;
	/**
	 * This is read from the static field inside the task rather than passed in, so it must be set
	 * before loadBalance. If it is null when status_code is 100, `action.equals` throws
	 * NullPointerException.
	 */
	public static String action;
	
	public static void loadBalance(String username, String token, String api_id, String signa, Activity act){
		activity = act;
		new BalanceTask().execute(new String[]{username, token, api_id, signa});
	}
	static class BalanceTask extends AsyncTask<String, Void, String>{
		TextView tv_balance;
		JSONObject json_obj;
		ProgressDialog pDialog;
		protected String doInBackground(String... params) {
			String user_id = params[0];
			String user_name = params[1];
			String token = params[2];
			String api_id = params[3];
			
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("user_id", user_id));
			params2.add(new BasicNameValuePair("username", user_name));
			params2.add(new BasicNameValuePair("access_token", token));
			params2.add(new BasicNameValuePair("api_id", "0"));
			params2.add(new BasicNameValuePair("type", ApiEndpoints.REQUEST_WALLET));
			params2.add(new BasicNameValuePair("act", action));
			params2.add(new BasicNameValuePair("signature", api_id));
			json_obj = ApiClient.request(ApiUrls.WALLET_URL, "GET", params2);
			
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

					JSONObject json;
					int status_code = json_obj.getInt("status_code");
					String message = json_obj.getString("message");
					
					if(status_code==100){
						String mresult = json_obj.getString("result");
						String merchant_bank = json_obj.getString("merchant_bank");
						json = new JSONObject(mresult);
						String barrel = json.getString("barrel2u_wallet");
						String cash2 = json.getString("cash2_wallet");
						tv_balance = (TextView) activity.findViewById(R.id.cash2);
						tv_balance.setText(cash2);
						if(!action.equals("withdrawal")){
							tv_balance = (TextView) activity.findViewById(R.id.barrel2u);
							tv_balance.setText(barrel);
						}else{
							ArrayList<String> finaltext = new ArrayList<String>();
							ArrayList<String> finaltext2 = new ArrayList<String>();
							ArrayList<String> finaltext3= new ArrayList<String>();
							ArrayList<String> finaltext4 = new ArrayList<String>();
							String tempsvc, tempother;
							JSONObject json_user_bank = json_obj.getJSONObject("user_bank");
							// Bank names and values are collected in `names()` order, and only the
							// values reach memberBankFields.
							for(int y=0; y<json_user_bank.names().length(); y++) {
								tempother = json_user_bank.names().getString(y);
								finaltext3.add(tempother);
								tempsvc = json_user_bank.getString(json_user_bank.names().getString(y));
								finaltext4.add(tempsvc);
								
							}
							String[] finalTextArray3 = finaltext3.toArray( new String[finaltext3.size()] );
							String[] finalTextArray4 = finaltext4.toArray( new String[finaltext4.size()] );
							WithdrawalScreen.memberBankFields = finalTextArray4;
							int type_found = 0;
							// The literal string "false" means there is no merchant bank. Any
							// other value is read again as a JSON object. type_found 1 tells
							// populateBankSpinner that merchant fields exist.
							if(merchant_bank.equals("false")){
								type_found=0;
							}else{
								JSONObject json_merchant_bank = json_obj.getJSONObject("merchant_bank");
								for(int i=0; i<json_merchant_bank.names().length(); i++) {
									tempsvc = json_merchant_bank.names().getString(i);
									finaltext.add(tempsvc);
									tempother = json_merchant_bank.getString(json_merchant_bank.names().getString(i));
									finaltext2.add(tempother);
								}
								String[] finalTextArray = finaltext.toArray( new String[finaltext.size()] );
								String[] finalTextArray2 = finaltext2.toArray( new String[finaltext2.size()] );
								WithdrawalScreen.merchantBankFields = finalTextArray2;
								type_found=1;
							}
							// The order matters here: the spinner is filled before index 0 is
							// selected, and currencyCode is stored before setAmountLabel uses it.
							WithdrawalScreen.populateBankSpinner(type_found);
							WithdrawalScreen.bankSelectionMode = 1;
							WithdrawalScreen.applyBankMode(0);
							WithdrawalScreen.currencyCode = json_obj.getString("currency");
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
