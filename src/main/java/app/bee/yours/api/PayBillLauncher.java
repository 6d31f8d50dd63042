/*
 * Submits a bill payment on a background thread and handles the server's answer on the main
 * thread. startPayBill records the calling activity in a static field and runs a PayBillTask. Its
 * doInBackground collects the form values already held in static fields of PayBillForm and
 * PayBillLoader and posts them through ApiClient.request. Its onPostExecute then opens the success
 * screen, ends the session, or shows the server message. Those static form fields must be filled
 * before startPayBill is called, because they are read only when the background work starts.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.v2_p7_payBill_success;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.invoice.PayBillForm;
import app.bee.yours.invoice.PaymentSuccessPage;
import app.bee.yours.net.ApiClient;
import app.bee.yours.prefs.SessionPrefs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayBillLauncher {
    /**
     * Shared by every task; the last activity passed to startPayBill receives the dialog, toasts
     * and navigation.
     */
    static Activity activity;
    static String pendingAccount, pendingPhone, pendingRemark, pendingCurrency, pendingRate, pendingText;
    static EditText amountField;

    public static void startPayBill(String signature, String userId, String accessToken, String apiId, String action, Activity act) {
        activity = act;
        // The order here (userId, accessToken, apiId, signature) differs from AccountInfoLoader
        // and must match the indices read in doInBackground.
        new PayBillTask().execute(userId, accessToken, apiId, signature);
    }

    static class PayBillTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        JSONObject jsonObj;

        @Override
        protected String doInBackground(String... strings) {
            String user_id = strings[0];
            String access_token = strings[1];
            String api_id = strings[2];
            String signature = strings[3];
            // The phone parameter is taken from PayBillForm.errorMessage as it stands.
            String phone = PayBillForm.errorMessage;
            String account = PayBillForm.accountNo;
            String account_holder = PayBillForm.accountHolderName;
            String remark = PayBillForm.remark;

            String base64Remark = "";
            try {
                // The remark is sent as Base64 of its UTF-8 bytes; Base64.DEFAULT also inserts
                // line breaks, which the form encoding escapes. If encoding throws, base64Remark
                // keeps its initial value.
                base64Remark = Base64.encodeToString(remark.getBytes("UTF-8"), Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String secPass = PayBillForm.secondPassword;
            String favor = PayBillForm.favoriteFlag;
            String pCat = PayBillForm.selectedCategoryCode;
            String pay_id = PayBillForm.selectedMerchantCode;
            String amount = PayBillForm.amountInput;
            String wallet = PayBillForm.selectedWalletCode;
            String convert = PayBillForm.conversionText;
            String charge = PayBillForm.chargesText;
            String total = PayBillForm.totalText;
            String rate = PayBillForm.exchangeRate;
            String currency = PayBillLoader.currency;
            String ic = PayBillForm.accountHolderIc;

            List<NameValuePair> params = new ArrayList<>();

            // The second password is HTML-escaped before sending, so characters such as & or <
            // arrive as entities.
            params.add(new BasicNameValuePair("sec_password", TextUtils.htmlEncode(secPass)));
            params.add(new BasicNameValuePair("access_token", access_token));
            params.add(new BasicNameValuePair("api_id", api_id));
            params.add(new BasicNameValuePair("type", ApiEndpoints.SUBMIT_BILL));
            params.add(new BasicNameValuePair("signature", signature));
            params.add(new BasicNameValuePair("phone", phone));
            params.add(new BasicNameValuePair("account", account));
            params.add(new BasicNameValuePair("account_holder", account_holder));
            params.add(new BasicNameValuePair("currency", currency));
            params.add(new BasicNameValuePair("rate", rate));
            params.add(new BasicNameValuePair("selected_wallet", wallet));
            params.add(new BasicNameValuePair("pay_amount", amount));
            params.add(new BasicNameValuePair("converted", convert));
            params.add(new BasicNameValuePair("charges", charge));
            params.add(new BasicNameValuePair("total", total));
            params.add(new BasicNameValuePair("remark", base64Remark));
            params.add(new BasicNameValuePair("pcat_id", pCat));
            params.add(new BasicNameValuePair("payee_id", pay_id));
            params.add(new BasicNameValuePair("pay_is_favourite", favor));
            params.add(new BasicNameValuePair("user_id", user_id));
            params.add(new BasicNameValuePair("pay_ic", ic));

            // Sent as a POST form body; a null result means the request or the JSON parsing
            // failed.
            jsonObj = ApiClient.request(ApiUrls.PAY_BILL_URL, "POST", params);

            return "Success";
        }

        @Override
        protected void onPostExecute(String status) {
            if (status.equals("Success")) {
                if (jsonObj == null) {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        int status_code = jsonObj.getInt("status_code");
                        String message = jsonObj.getString("message");

                        // Status 100 opens the success screen with a slide animation. fromPage is
                        // set after startActivity but still before that screen is created, because
                        // the launch is processed on the main thread after this callback returns.
                        if (status_code == 100) {
                            progressDialog.dismiss();
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

                            Intent intent = new Intent(activity, v2_p7_payBill_success.class);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                            PaymentSuccessPage.fromPage = "paybill";
                        } else if (status_code == 275) {

                            // Status 275 closes this screen and clears the stored session except
                            // the TAC values, which also starts Bp1 as a new task; SessionPrefs
                            // must already have been constructed.
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            activity.finish();

                            SessionPrefs.clearSessionKeepTac();

                        } else {
                            // Any other status code only shows the server's message, and the user
                            // stays on the form.
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs on every non-null path, including after a JSONException; on status 100
                    // the dialog was already dismissed above.
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Uses the static activity, so startPayBill must have assigned it; the user cannot
            // cancel the dialog, and it closes only in onPostExecute.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
