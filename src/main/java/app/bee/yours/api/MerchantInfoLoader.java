/*
 * Fetches a merchant's details for a QR payment on a background task and copies the reply into
 * static fields for QrPayScreen. startMerchantLookup stores the activity and params, then
 * FetchMerchantTask shows a blocking progress dialog and sends a GET with the merchant type, user
 * id, boss and signature. The JSON reply is parsed on the main thread. A status of 100 with a
 * non-empty outlet name fills outletName, chargesApplied and the parallel resultKeys/resultValues
 * arrays, then refreshes QrPayScreen; other outcomes show a toast, and most of them finish the
 * activity.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.invoice.QrPayScreen;
import app.bee.yours.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the last lookup's state in static fields, so each lookup overwrites what the previous one
 * left for readers such as QrPayScreen.
 */
public class MerchantInfoLoader {
	static String pendingTitle;
	static Activity activity;
	static String pendingUserId;
	static String pendingSignature;
	static String pendingMessage;
	static String pendingCode;
	static String pendingLabel;
	static EditText amountInput;
	/**
	 * Index 0 is the merchant type and index 1 the user id. With fewer than two entries, the
	 * background task throws.
	 */
	public static String[] merchantParams;
	static String pendingKey;
	public static ArrayList<String> resultKeyList = new ArrayList<String>();
	public static ArrayList<String> resultValueList = new ArrayList<String>();
	public static String[] resultKeys;
	static String pendingMerchant;
	public static String[] resultValues;
	public static String outletName;
	static String pendingType;
	public static Double chargesApplied;

	public static void startMerchantLookup(String signature, String[] params, String boss,
                                           Activity a) {
		Log.i("yes", "i am here");
		activity =a;
		merchantParams=params;
		// The arguments arrive in doInBackground as params[0] type, params[1] signature and
		// params[2] boss.
		new FetchMerchantTask().execute(ApiEndpoints.GET_MERCHANT_INFO,signature,boss);
	}

	static class FetchMerchantTask extends AsyncTask<String,Void,String> {
		ProgressDialog progressDialog;
		JSONObject response;
		Double charges=0.0;
		/**
		 * Always returns "Success", so handleResult tells outcomes apart only by whether response
		 * is null.
		 */
		protected String requestMerchantInfo(String... params) {
			Log.i("yes", "should be running");
			String type = params[0],
					signature = params[1],
					userId = merchantParams[1],
					boss = params[2],
					merchantType=merchantParams[0];

			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("type", type));
			data.add(new BasicNameValuePair("user_id", userId));
			data.add(new BasicNameValuePair("boss", boss));
			data.add(new BasicNameValuePair("api_id", "0"));
			data.add(new BasicNameValuePair("merchant_type", merchantType));
			data.add(new BasicNameValuePair("signature", signature));
			response = ApiClient.request(ApiUrls.merchantInfoUrl, "GET", data);
			Log.i("json Value", "" + response);
			return "Success";
		}

		protected void handleResult(String result) {
			if (result.equals("Success")) {
				if (response!=null){
					try {
						int statusCode = response.getInt("status_code");
						String message = response.getString("message");
						// Only status 100 counts as success. Any other code shows the server's
						// message and closes the activity.
						if (statusCode == 100) {
							JSONObject merchantInfo = response.getJSONObject("merchant_info");
							Log.i("outlet name",merchantInfo.getString("outlet_name"));
							outletName = merchantInfo.getString("outlet_name");
							if (!outletName.equals("")) {
								chargesApplied=Double.parseDouble(merchantInfo.getString("charges_applied"));
								JSONObject resultSet = response.getJSONObject("result");
								// New lists are built on each lookup, so keys from a previous
								// lookup never mix with this one.
								resultKeyList=new ArrayList<String>();
								resultValueList=new ArrayList<String>();
								// Each key from names() is read back by that same name, so index i
								// of resultKeys matches index i of resultValues. For example,
								// {"USD":"1","EUR":"2"} yields two key/value pairs.
								for (int i=0;i<resultSet.length();i++) {
									String keyPair = resultSet.names().getString(i);
									resultKeyList.add(keyPair);
									String valuePair = resultSet.getString(resultSet.names().getString(i));
									resultValueList.add(valuePair);
								}
								resultKeys = resultKeyList.toArray(new String[resultKeyList.size()]);
								resultValues = resultValueList.toArray(new String[resultValueList.size()]);
								if (resultKeys.length>0) {
									QrPayScreen.refreshForm();
									QrPayScreen.initCount+=1;
								} else {
									// No currency rates leaves nothing to pay with, so the activity closes.
									Toast.makeText(activity, activity.getResources().getString(R.string.sys_err), Toast.LENGTH_LONG).show();
									activity.finish();
								}
							} else {
								Toast.makeText(activity, activity.getResources().getString(R.string.merchantnotfound),
										Toast.LENGTH_LONG).show();
								activity.finish();
							}
						} else {
							Toast.makeText(activity, message,
									Toast.LENGTH_LONG).show();
							activity.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					progressDialog.dismiss();
				} else {
					progressDialog.dismiss();
					Toast.makeText(activity,"Check The Internet Connection Or Maybe Server Down",Toast.LENGTH_LONG).show();
				}
			} else {
				progressDialog.dismiss();
				Toast.makeText(activity, "Error Occurred, Please try again later",
						Toast.LENGTH_LONG).show();
			}
		}
		@Override
		protected String doInBackground(String... params) {
			return requestMerchantInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built from the static activity, so startMerchantLookup must set it before execute.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Loading. Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

	}
}
