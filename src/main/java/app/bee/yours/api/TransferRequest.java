/*
 * Sends two kinds of signed requests for the payment screens. The first is a currency-rate lookup
 * that fills shared rate arrays for the invoice screen. The second is a transfer, either a QR
 * payment or an invoice request depending on TransactionConfirm.mode. Both entry points store the
 * calling activity in a static field that their tasks use for dialogs, toasts and navigation.
 * TransferTask builds most of its body from static state on QrPayScreen, CreateInvoice,
 * MerchantInfoLoader, MenuBuilder and Bp2_MemberArea, so that state must be filled before
 * submitTransfer. On success, it passes results to the next screen through that screen's static
 * fields and finishes the screens behind it.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import app.bee.yours.Bp2_MemberArea;
import app.bee.yours.R;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.home.MenuBuilder;
import app.bee.yours.invoice.CreateInvoice;
import app.bee.yours.invoice.NewInvoiceQrScreen;
import app.bee.yours.invoice.PaymentSuccessPage;
import app.bee.yours.invoice.QrPaySuccessView;
import app.bee.yours.invoice.TransactionConfirm;
import app.bee.yours.invoice.QrPayScreen;
import app.bee.yours.net.ApiClient;
import app.bee.yours.v2_p5_invoice_QR;
import app.bee.yours.v2_p6_wechatStyleSuccessPayment;
import app.bee.yours.v2_p7_payBill_success;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferRequest{

    static Activity activity;
    static EditText amountField;
    static String transferNote;
    static String requestUserId;
    static String walletLabel;
    static String requestFromMember;
    static String requestAmount;
    static String invoiceId;
    static String transferReference;
    public static String paymentMode;
    public static String uniRate;
    /**
     * Parallel lists rebuilt on every rate fetch: index i of currencyCodes pairs with index i of
     * currencyRateValues. The two arrays below are copies taken at the end of the same fetch.
     */
    public static ArrayList<String> currencyCodes = new ArrayList<String>();
    public static ArrayList<String> currencyRateValues = new ArrayList<String>();
    public static String[] currencyNames;
    public static String[] currencyRates;
    static String selectedCurrency;
    static String lastResponse;

    /**
     * The request type is fixed to GET_CURRENCY and passed first, ahead of userId, currency and
     * signature, matching the order CurrencyRateTask reads.
     */
    public static void fetchCurrencyRates(String signature, String userId, String currency, Activity a) {
        activity = a;
        new CurrencyRateTask().execute(ApiEndpoints.GET_CURRENCY, userId, currency, signature);
    }

    /**
     * requestUserId, requestFromMember and requestAmount are kept for the invoice QR screen. The
     * secondary password is HTML-escaped before sending, so "a<b" becomes "a&lt;b". Task parameter
     * order is userId, accessToken, apiId, signature, password, amount, fromMember, note.
     */
    public static void submitTransfer(String userId, String accessToken, String apiId, String signature, String secPassword, String amount, String fromMember, String note, Activity a) {
        activity = a;
        requestUserId = userId;
        requestFromMember = fromMember;
        requestAmount = amount;
        new TransferTask().execute(userId, accessToken, apiId, signature, TextUtils.htmlEncode(secPassword), amount, fromMember, note);
    }

    static class TransferTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        JSONObject response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TransferRequest.activity);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Indices follow the order given in submitTransfer; params[6] goes out as
            // request_from_member.
            String accessToken = params[1];
            String signature = params[3];
            String apiId = params[2];
            String userId = params[0];
            String secPassword = params[4];
            String targetMemberId = params[6];
            String note = params[7];

            // The remark is sent Base64 encoded; it is left empty if encoding fails
            String encodedNote = "";
            try {
                // Base64.DEFAULT wraps long output into lines and ends it with a newline, so the
                // remark reaches the server with those line breaks.
                encodedNote = Base64.encodeToString(note.getBytes("UTF-8"), Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            List<NameValuePair> postData = new ArrayList<NameValuePair>();
            postData.add(new BasicNameValuePair("request_from_member", targetMemberId));
            postData.add(new BasicNameValuePair("remark", encodedNote));
            postData.add(new BasicNameValuePair("access_token", accessToken));
            postData.add(new BasicNameValuePair("api_id", apiId));
            postData.add(new BasicNameValuePair("signature", signature));
            String url;
            String method;

            // TransactionConfirm.mode must be non-null. "qrpay" selects a POST to the QR pay URL,
            // and anything else a GET invoice request. paymentMode records the choice for
            // onPostExecute, which runs after these locals are gone.
            if (TransactionConfirm.mode.equals("qrpay")) {
                url = ApiUrls.QR_PAY;
                method = "POST";
                paymentMode = "qrpay";
                postData.add(new BasicNameValuePair("transfer_from_wallet", QrPayScreen.selectedKey));
                // merchantParams holds the merchant type at index 0 and the receiving user id at
                // index 1, so user_id here is the merchant's id rather than the caller's.
                postData.add(new BasicNameValuePair("user_id", MerchantInfoLoader.merchantParams[1]));
                postData.add(new BasicNameValuePair("sec_password", secPassword));
                postData.add(new BasicNameValuePair("type", ApiEndpoints.TRANSFER_ACTION));
                postData.add(new BasicNameValuePair("merchant_type", MerchantInfoLoader.merchantParams[0]));
                postData.add(new BasicNameValuePair("transfer_amount", QrPayScreen.converted));
                postData.add(new BasicNameValuePair("cr", QrPayScreen.currencyCode));
                // Doubles are sent through Double.toString, so a rate of 4.5 goes as "4.5", while
                // a value of 0.0001 goes in exponent form as "1.0E-4".
                postData.add(new BasicNameValuePair("rate", Double.toString(QrPayScreen.rate)));
                postData.add(new BasicNameValuePair("amount", QrPayScreen.amount));
                postData.add(new BasicNameValuePair("charges", Double.toString(QrPayScreen.charges)));
                postData.add(new BasicNameValuePair("sec_password", QrPayScreen.secondaryPassword));
            } else {
                url = ApiUrls.REQUEST_TRANSFER;
                method = "GET";
                paymentMode = "";
                postData.add(new BasicNameValuePair("type", ApiEndpoints.REQUEST_TRANSFER));
                postData.add(new BasicNameValuePair("user_id", userId));
                // The wallet is "unihash" only when acceptIndex is 1 and the input mode is "code".
                // Every other combination, including acceptIndex 1 with another mode, uses
                // "barrel". The amount sent is the same outputText either way.
                if (CreateInvoice.acceptIndex == 1 && CreateInvoice.inputMode.equals("code")) {
                    postData.add(new BasicNameValuePair("transfer_amount", CreateInvoice.outputText));
                    postData.add(new BasicNameValuePair("transfer_from_wallet", "unihash"));
                } else {
                    postData.add(new BasicNameValuePair("transfer_amount", CreateInvoice.outputText));
                    postData.add(new BasicNameValuePair("transfer_from_wallet", "barrel"));
                }
                // acceptUnih must hold an integer string, because parseInt throws
                // NumberFormatException otherwise. accept is sent only when that value is above
                // zero.
                if (Integer.parseInt(MenuBuilder.acceptUnih) > 0) {
                    postData.add(new BasicNameValuePair("accept", Integer.toString(CreateInvoice.acceptIndex)));
                }
                postData.add(new BasicNameValuePair("cr", CreateInvoice.currencyName));
                postData.add(new BasicNameValuePair("rate", Double.toString(CreateInvoice.rateValue)));
                postData.add(new BasicNameValuePair("amount", CreateInvoice.amountText));
                postData.add(new BasicNameValuePair("userType", Bp2_MemberArea.role));
            }

            // A null response is the only failure signal, because the method reports "Success"
            // regardless.
            response = ApiClient.request(url, method, postData);

            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Success")) {
                if (response != null) {
                    try {
                        int statusCode = response.getInt("status_code");
                        String message = response.getString("message");
                        // optString yields an empty string when mtr_id is absent instead of
                        // throwing, so the success screens may receive an empty id.
                        String transactionId = response.optString("mtr_id");
                        // Dismissed before branching, so the dialog closes even if a later
                        // getJSONObject or getString throws; in that case the toast is skipped.
                        progressDialog.dismiss();
                        if (statusCode == 100) {
                            if (paymentMode.equals("qrpay")) {
                                // Read before navigating, so a missing result object throws before
                                // any screen is started.
                                JSONObject resultObj = response.getJSONObject("result");
                                Intent menuIntent = new Intent(TransferRequest.activity, v2_p6_wechatStyleSuccessPayment.class);
                                TransferRequest.activity.startActivity(menuIntent);
                                TransferRequest.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                // Static fields set after startActivity are still seen by the new
                                // screen, because it is created only after this method returns to
                                // the main thread.
                                QrPaySuccessView.invoiceId = transactionId;
                                QrPaySuccessView.page = "qrpay";
                                QrPaySuccessView.invoice_dateTime = resultObj.getString("req_cdate");
                                TransferRequest.activity.finish();
                                // Finishing this screen, QrPayScreen and TransactionConfirm leaves
                                // the success screen on top. Clearing paymentMode afterwards means
                                // a later transfer does not inherit "qrpay".
                                QrPayScreen.activity.finish();
                                TransactionConfirm.activity.finish();
                                paymentMode = "";
                            } else {
                                String invoiceCode = "";
                                if (CreateInvoice.inputMode.equals("code")) {
                                    // qr_code is read only when acceptUnih is above zero;
                                    // otherwise invoiceCode stays an empty string.
                                    if (Integer.parseInt(MenuBuilder.acceptUnih) > 0) {
                                        invoiceCode = response.getString("qr_code");
                                    }
                                    // Array order is requester id, from-member, amount,
                                    // transaction id, QR code, all captured by submitTransfer or
                                    // from this reply.
                                    NewInvoiceQrScreen.invoiceArgs = new String[] {requestUserId, requestFromMember, requestAmount, transactionId, invoiceCode};
                                    Intent menuIntent = new Intent(TransferRequest.activity, v2_p5_invoice_QR.class);
                                    TransferRequest.activity.startActivity(menuIntent);
                                    TransferRequest.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    TransferRequest.activity.finish();
                                } else {
                                    // Non-code invoices go to the bill success page, with
                                    // PaymentSuccessPage.fromPage set to "invoice".
                                    Intent menuIntent = new Intent(TransferRequest.activity, v2_p7_payBill_success.class);
                                    TransferRequest.activity.startActivity(menuIntent);
                                    TransferRequest.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    PaymentSuccessPage.fromPage = "invoice";
                                    TransferRequest.activity.finish();
                                }
                            }
                        }
                        // Shown for every status once parsing succeeds, in addition to any
                        // navigation done for status 100.
                        Toast.makeText(TransferRequest.activity, message, Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(TransferRequest.activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    static class CurrencyRateTask extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        JSONObject rateResponse;
        Double fallbackRate = 0.00;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TransferRequest.activity);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String type = params[0];
            String userId = params[1];
            String currency = params[2];
            String signature = params[3];

            List<NameValuePair> postData = new ArrayList<NameValuePair>();
            postData.add(new BasicNameValuePair("type", type));
            postData.add(new BasicNameValuePair("user_id", userId));
            postData.add(new BasicNameValuePair("currency", currency));
            // user_type is always "merchant" for this lookup.
            postData.add(new BasicNameValuePair("user_type", "merchant"));
            postData.add(new BasicNameValuePair("signature", signature));

            rateResponse = ApiClient.request(ApiUrls.CURRENCY_RATE, "GET", postData);

            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Success")) {
                if (rateResponse != null) {
                    try {
                        // status_code and message are read so that a reply missing either one
                        // throws and skips the rate update. Their values are not checked, so any
                        // status that carries a currency_rate object is accepted.
                        rateResponse.getInt("status_code");
                        rateResponse.getString("message");
                        uniRate = rateResponse.getString("uni_rate");
                        JSONObject rates = rateResponse.getJSONObject("currency_rate");

                        currencyCodes = new ArrayList<String>();
                        currencyRateValues = new ArrayList<String>();
                        // Example: {"USD":"1.00","MYR":"4.20"} yields codes [USD, MYR] and rates
                        // ["1.00","4.20"]. The order is whatever key order the JSONObject reports,
                        // which need not match the server's text.
                        for (int i = 0; i < rates.length(); i++) {
                            String currency = rates.names().getString(i);
                            currencyCodes.add(currency);

                            String rate = rates.getString(rates.names().getString(i));
                            currencyRateValues.add(rate);
                            Log.i("title"+ Integer.toString(i), rate);
                        }
                        currencyNames = currencyCodes.toArray(new String[currencyCodes.size()]);
                        currencyRates = currencyRateValues.toArray(new String[currencyRateValues.size()]);

                        // A non-empty list triggers CreateInvoice.populateCurrencies and
                        // increments its ready counter. An empty currency_rate object instead
                        // shows a system-error dialog whose button closes the calling screen.
                        if (currencyNames.length > 0) {
                            CreateInvoice.populateCurrencies();
                            CreateInvoice.ready++;
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(TransferRequest.activity);
                            builder.setMessage(R.string.sys_err);
                            builder.setPositiveButton(R.string.acknowledged,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            TransferRequest.activity.finish();
                                            TransferRequest.activity.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                                        }
                                    });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after success or a JSONException, so the dialog closes whenever a
                    // response exists.
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(TransferRequest.activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(TransferRequest.activity, "Error Occurred, Please try again later", Toast.LENGTH_LONG).show();
            }
        }
    }
}
