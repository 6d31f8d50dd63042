/*
 * Fetches the bill-payment setup for the current user from the pay-bill endpoint on a background
 * thread, then flattens the nested JSON reply into public static lists and arrays for the pay-bill
 * form. start records the calling Activity in a static field and launches BillFetchTask.
 * doInBackground sends the GET request, and onPostExecute parses the reply on the main thread. It
 * then either asks PayBillForm to refresh a spinner or shows a dialog that closes the Activity.
 * Each load that gets a reply first clears the shared lists and arrays, so afterwards they hold
 * only what that reply supplied, and PayBillForm.mode steers both the request and which sections
 * are read.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import app.bee.yours.R;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.invoice.PayBillForm;
import app.bee.yours.net.ApiClient;
import app.bee.yours.prefs.SessionPrefs;

public class PayBillLoader {

    /**
     * Activity from the latest start call. The task uses it for the progress dialog, the toast and
     * the alerts, and finishes it when an alert is acknowledged, so start must set it before the
     * task runs.
     */
    static Activity activity;

    /**
     * Array copies of the lists below, built with toArray once a section has parsed. handleResult
     * nulls them all before parsing a reply, so afterwards a null array means its section failed,
     * was never reached, or (for petrol_card) was absent. Arrays of one section share indexes:
     * position i of payeeIdArray, payeeTitleArray, payeeCodeArray and payeeExtraArray describe the
     * same payee.
     */
    public static String[] catKeyArray, catValueArray,
            payeeTitleArray, payeeIdArray, payeeNameArray, payeeCountArray, payeeCodeArray, payeeExtraArray,
            optionKeyArray, optionItemArray, optionNameArray, optionItemCountArray,
            formKeyArray, formValueArray, chargeKeyArray, chargeValueArray, petrolKeyArray, petrolCodeArray, petrolNameArray,
            ptcKeyArray, ptcValueArray, favouriteKeyArray, favouriteTitleArray, favouriteCodeArray, favouriteExtraArray, favouriteValueArray;

    /**
     * Working lists filled while parsing. Payees and option items are flattened: payeeCounts holds
     * one size per group in payeeNames, and optionItemCounts holds one item count per option, so
     * the flat payee and option item lists are read in runs of those lengths.
     */
    public static ArrayList<String> catKeys = new ArrayList<>(), catValues = new ArrayList<>(),
            payeeTitles = new ArrayList<>(), payeeIds = new ArrayList<>(), payeeNames = new ArrayList<>(), payeeCounts = new ArrayList<>(), payeeCodes = new ArrayList<>(), payeeExtras = new ArrayList<>(),
            optionKeys = new ArrayList<>(), optionItems = new ArrayList<>(), optionNames = new ArrayList<>(), optionItemCounts = new ArrayList<>(),
            formKeys = new ArrayList<>(), formValues = new ArrayList<>(), chargeKeys = new ArrayList<>(), chargeValues = new ArrayList<>(), petrolKeys = new ArrayList<>(), petrolCodes = new ArrayList<>(), petrolNames = new ArrayList<>(),
            ptcKeys = new ArrayList<>(), ptcValues = new ArrayList<>(), favouriteKeys = new ArrayList<>(), favouriteTitles = new ArrayList<>(), favouriteCodes = new ArrayList<>(), favouriteExtras = new ArrayList<>(), favouriteValues = new ArrayList<>();

    /**
     * Saves the Activity and maps the stored language to a locale code: "china" gives zh_CN,
     * anything else en_US. It then starts a new task with user id, token, signature and locale in
     * that order, which request reads by position.
     */
    public static void start(String userId, String accessToken, String signature, Activity fromActivity) {
        activity = fromActivity;
        SessionPrefs prefs = new SessionPrefs(activity);
        String language = (prefs.getLanguage()).equals("china")?"zh_CN":"en_US";
        BillFetchTask task = new BillFetchTask();
        task.execute(userId, accessToken, signature, language);
    }

    /**
     * Stays "0.00" until a reply gets as far as its rate field. rate and currency are not cleared
     * when a load starts, so a reply that fails before reaching them leaves the earlier values in
     * place.
     */
    public static String rate = "0.00";
    /**
     * currency goes to PayBillForm.applyCurrencyLayout after the payee list parses. message is the
     * reply's message text and decides which text the closing alert shows.
     */
    public static String currency, message;

    /**
     * Sends the request off the main thread and does the parsing and UI work on it; the response
     * field carries the reply between the two.
     */
    static class BillFetchTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        /**
         * Written by request on the worker thread and read in handleResult; AsyncTask makes the
         * background result visible to onPostExecute.
         */
        JSONObject response;
        TextView statusView;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by the user and blocks the screen until handleResult
            // dismisses it, on both the no-reply path and the parsed path.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading. Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Builds the query from the four start arguments plus the current PayBillForm.mode and the
         * utility-payee type, and stores ApiClient's reply in response. It always returns
         * "Success", so a failed call shows up later only as a null response.
         */
        protected String request(String... params) {
            String userId = params[0],
                    accessToken = params[1],
                    signature = params[2],
                    language = params[3];

            List<NameValuePair> allParams = new ArrayList<>();
            allParams.add(new BasicNameValuePair("user_id", userId));
            allParams.add(new BasicNameValuePair("access_token", accessToken));
            allParams.add(new BasicNameValuePair("api_id", "0"));
            allParams.add(new BasicNameValuePair("lang", language));
            allParams.add(new BasicNameValuePair("payment_type", PayBillForm.mode));
            allParams.add(new BasicNameValuePair("type", ApiEndpoints.UTILITY_PAYEE));
            allParams.add(new BasicNameValuePair("signature", signature));

            response = ApiClient.request(ApiUrls.payBillUrl, "GET", allParams);
            return "Success";
        }

        protected void handleResult(String result) {
            // Always true, given request's return value, so every finished task reaches the checks
            // below.
            if (result.equals("Success")) {
                JSONObject cat = null, payeelist = null, petrol_card, formdetail, petrol, ptc = null, option = null, charge = null, favourite = null;
                // No reply: only the dialog and a toast. The reset below is skipped, so the shared
                // lists and arrays keep the previous load's data.
                if (response == null) {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // Resetting every list and array before parsing keeps no section of an earlier
                    // reply, and the nulls then mark which sections this reply did not fill.
                    catKeys = new ArrayList<>();
                    catKeyArray = null;
                    catValues = new ArrayList<>();
                    catValueArray = null;
                    payeeTitles = new ArrayList<>();
                    payeeTitleArray = null;
                    payeeIds = new ArrayList<>();
                    payeeIdArray = null;
                    payeeNames = new ArrayList<>();
                    payeeNameArray = null;
                    payeeCounts = new ArrayList<>();
                    payeeCountArray = null;
                    payeeCodes = new ArrayList<>();
                    payeeCodeArray = null;
                    payeeExtras = new ArrayList<>();
                    payeeExtraArray = null;
                    optionKeys = new ArrayList<>();
                    optionKeyArray = null;
                    optionItems = new ArrayList<>();
                    optionItemArray = null;
                    optionNames = new ArrayList<>();
                    optionNameArray = null;
                    optionItemCounts = new ArrayList<>();
                    optionItemCountArray = null;
                    formKeys = new ArrayList<>();
                    formKeyArray = null;
                    formValues = new ArrayList<>();
                    formValueArray = null;
                    chargeKeys = new ArrayList<>();
                    chargeKeyArray = null;
                    chargeValues = new ArrayList<>();
                    chargeValueArray = null;
                    petrolKeys = new ArrayList<>();
                    petrolKeyArray = null;
                    petrolCodes = new ArrayList<>();
                    petrolCodeArray = null;
                    petrolNames = new ArrayList<>();
                    petrolNameArray = null;
                    ptcKeys = new ArrayList<>();
                    ptcKeyArray = null;
                    ptcValues = new ArrayList<>();
                    ptcValueArray = null;
                    favouriteKeys = new ArrayList<>();
                    favouriteKeyArray = null;
                    favouriteTitles = new ArrayList<>();
                    favouriteTitleArray = null;
                    favouriteCodes = new ArrayList<>();
                    favouriteCodeArray = null;
                    favouriteExtras = new ArrayList<>();
                    favouriteExtraArray = null;
                    favouriteValues = new ArrayList<>();
                    favouriteValueArray = null;
                    try {
                        // Read first, so a reply without status_code or message never leaves the
                        // message of an earlier load, or null, for the dialogs below.
                        message = response.optString("message");
                        // The value is discarded, but getInt throws when status_code is missing or
                        // cannot be read as an int. The throw jumps to the catch with every array
                        // still null, so no spinner is refreshed and the alert path runs.
                        response.getInt("status_code");
                        rate = response.getString("rate");
                        currency = response.getString("currency");
                        // These sections are required: a missing one throws before the payee loop,
                        // leaving payeeTitleArray null. The favourite section is required only in
                        // favourite mode.
                        cat = response.getJSONObject("cats");
                        payeelist = response.getJSONObject("payee_list");
                        formdetail = response.getJSONObject("form_detail");
                        ptc = response.getJSONObject("ptc");
                        option = response.getJSONObject("option");
                        charge = response.getJSONObject("charges");
                        if (PayBillForm.mode.equals("favourite")) {
                            favourite = response.getJSONObject("favourite");
                        }

                        // Each group key of payee_list becomes a payeeNames entry, and each member
                        // key inside it a payeeIds entry. A member's title, code and extra are the
                        // values of its first, second and third keys in the order names() reports,
                        // not looked up by name.
                        payeeIds = new ArrayList<>();
                        payeeTitles = new ArrayList<>();
                        payeeCounts = new ArrayList<>();
                        payeeCodes = new ArrayList<>();
                        payeeExtras = new ArrayList<>();
                        for (int i = 0; i < payeelist.length(); i++) {
                            JSONObject payeeGroup = payeelist.getJSONObject(payeelist.names().getString(i));
                            payeeNames.add(payeelist.names().getString(i));
                            for (int a = 0; a < payeeGroup.length(); a++) {
                                String payeeid = payeeGroup.names().getString(a);
                                payeeIds.add(payeeid);
                                JSONObject payee = payeeGroup.getJSONObject(payeeGroup.names().getString(a));
                                String title = payee.getString(payee.names().getString(0));
                                String code = payee.getString(payee.names().getString(1));
                                String extra = payee.getString(payee.names().getString(2));
                                payeeTitles.add(title);
                                payeeCodes.add(code);
                                payeeExtras.add(extra);
                            }
                            // Example: group A with two payees and group B with one give
                            // payeeNames [A, B], payeeCounts ["2", "1"] and three entries in each
                            // flat payee list, the first two belonging to A.
                            payeeCounts.add(Integer.toString(payeeGroup.length()));
                        }
                        payeeIdArray = payeeIds.toArray(new String[payeeIds.size()]);
                        payeeTitleArray = payeeTitles.toArray(new String[payeeTitles.size()]);
                        payeeCountArray = payeeCounts.toArray(new String[payeeCounts.size()]);
                        payeeNameArray = payeeNames.toArray(new String[payeeNames.size()]);
                        payeeCodeArray = payeeCodes.toArray(new String[payeeCodes.size()]);
                        payeeExtraArray = payeeExtras.toArray(new String[payeeExtras.size()]);

                        // After the toArray calls above this is non-null, so the remaining
                        // sections are parsed whenever the payee list parsed without an exception.
                        if (payeeTitleArray != null) {

                            formKeys = new ArrayList<>();
                            formValues = new ArrayList<>();
                            // Each form_detail key pairs with the value of the first key of its
                            // nested object.
                            for (int i = 0; i < formdetail.length(); i++) {
                                String key = formdetail.names().getString(i);
                                formKeys.add(key);
                                JSONObject fd = formdetail.getJSONObject(formdetail.names().getString(i));
                                String tag = fd.getString(fd.names().getString(0));
                                formValues.add(tag);
                            }
                            formKeyArray = formKeys.toArray(new String[formKeys.size()]);
                            formValueArray = formValues.toArray(new String[formValues.size()]);

                            ptcKeys = new ArrayList<>();
                            ptcValues = new ArrayList<>();
                            // ptc is flat, so each key pairs directly with its own string value;
                            // cats below is read the same way.
                            for (int i = 0; i < ptc.length(); i++) {
                                String key = ptc.names().getString(i);
                                ptcKeys.add(key);
                                String tag = ptc.getString(ptc.names().getString(i));
                                ptcValues.add(tag);
                            }
                            ptcKeyArray = ptcKeys.toArray(new String[ptcKeys.size()]);
                            ptcValueArray = ptcValues.toArray(new String[ptcValues.size()]);

                            catKeys = new ArrayList<>();
                            catValues = new ArrayList<>();
                            for (int i = 0; i < cat.length(); i++) {
                                String key = cat.names().getString(i);
                                String tag = cat.getString(cat.names().getString(i));
                                catKeys.add(key);
                                catValues.add(tag);
                            }
                            catKeyArray = catKeys.toArray(new String[catKeys.size()]);
                            catValueArray = catValues.toArray(new String[catValues.size()]);

                            optionKeys = new ArrayList<>();
                            optionNames = new ArrayList<>();
                            optionItems = new ArrayList<>();
                            optionItemCounts = new ArrayList<>();
                            // Each option object holds a display name under its first key and an
                            // item list under its second. getString returns that list as text, for
                            // example ["a","b"].
                            for (int i = 0; i < option.length(); i++) {
                                String key = option.names().getString(i);
                                optionKeys.add(key);
                                JSONObject om = option.getJSONObject(option.names().getString(i));
                                String tag = om.getString(om.names().getString(0));
                                String optionItem = om.getString(om.names().getString(1));
                                optionNames.add(tag);

                                // The list text "[]" yields no items and a count of "0". Any other
                                // text is split on commas, so the first piece still carries the
                                // opening bracket and quote, and the last piece carries the
                                // closing quote and bracket.
                                String optionArray[] = optionItem.equals("[]") ? new String[0] : optionItem.split(",");
                                // The count is taken from the split, so it equals the number of
                                // items this option adds to optionItems below.
                                optionItemCounts.add(Integer.toString(optionArray.length));
                                // Trim the surrounding list brackets and quotes off each split item
                                for (int a = 0; a < optionArray.length; a++) {
                                    // Example for ["a","b"]: the first piece ["a" drops two
                                    // leading characters and one trailing to give a, and the last
                                    // piece "b"] drops one leading and two trailing to give b. A
                                    // lone item ["a"] drops two at each end, and a middle item
                                    // drops only its quotes.
                                    if (a == 0) {
                                        if (a == (optionArray.length - 1)) {
                                            optionArray[a] = optionArray[a].substring(2, optionArray[a].length() - 2);
                                        } else {
                                            optionArray[a] = optionArray[a].substring(2, optionArray[a].length() - 1);
                                        }
                                    } else {
                                        if (a == (optionArray.length - 1)) {
                                            optionArray[a] = optionArray[a].substring(1, optionArray[a].length() - 2);
                                        } else {
                                            optionArray[a] = optionArray[a].substring(1, optionArray[a].length() - 1);
                                        }
                                    }
                                    optionItems.add(optionArray[a]);
                                }
                            }

                            optionKeyArray = optionKeys.toArray(new String[optionKeys.size()]);
                            optionNameArray = optionNames.toArray(new String[optionNames.size()]);
                            optionItemArray = optionItems.toArray(new String[optionItems.size()]);
                            optionItemCountArray = optionItemCounts.toArray(new String[optionItemCounts.size()]);

                            chargeKeys = new ArrayList<>();
                            chargeValues = new ArrayList<>();
                            // Each charges key pairs with the value of the first key of its nested
                            // object.
                            for (int i = 0; i < charge.length(); i++) {
                                String key = charge.names().getString(i);
                                chargeKeys.add(key);
                                JSONObject chg = charge.getJSONObject(charge.names().getString(i));
                                String tag = chg.getString(chg.names().getString(0));
                                chargeValues.add(tag);
                            }
                            chargeKeyArray = chargeKeys.toArray(new String[chargeKeys.size()]);
                            chargeValueArray = chargeValues.toArray(new String[chargeValues.size()]);

                            // petrol_card is optional. isNull is true when the key is absent or
                            // holds JSON null, and then the petrol lists stay empty and their
                            // arrays stay null.
                            if (response.isNull("petrol_card") != true) {
                                petrol = response.getJSONObject("petrol_card");
                                petrolKeys = new ArrayList<>();
                                petrolNames = new ArrayList<>();
                                petrolCodes = new ArrayList<>();

                                for (int i = 0; i < petrol.length(); i++) {
                                    String key = petrol.names().getString(i);
                                    petrolKeys.add(key);
                                    petrol_card = petrol.getJSONObject(petrol.names().getString(i));
                                    // A card's name and code are the values of its first and
                                    // second keys.
                                    String tag = petrol_card.getString(petrol_card.names().getString(0));
                                    String code = petrol_card.getString(petrol_card.names().getString(1));
                                    petrolNames.add(tag);
                                    petrolCodes.add(code);
                                }
                                petrolKeyArray = petrolKeys.toArray(new String[petrolKeys.size()]);
                                petrolNameArray = petrolNames.toArray(new String[petrolNames.size()]);
                                petrolCodeArray = petrolCodes.toArray(new String[petrolCodes.size()]);
                            }
                        }

                        // Runs only in favourite mode, where favourite was fetched above. It sits
                        // outside the payee check, but an earlier JSONException still skips it and
                        // leaves favouriteKeyArray null.
                        if (PayBillForm.mode.equals("favourite")) {
                            favouriteKeys = new ArrayList<>();
                            favouriteTitles = new ArrayList<>();
                            favouriteCodes = new ArrayList<>();
                            favouriteExtras = new ArrayList<>();
                            for (int i = 0; i < favourite.length(); i++) {
                                String key = favourite.names().getString(i);
                                favouriteKeys.add(key);
                                JSONObject fv = favourite.getJSONObject(favourite.names().getString(i));
                                // Title, code and extra are read by key position, as for payees.
                                String tag = fv.getString(fv.names().getString(0));
                                String code = fv.getString(fv.names().getString(1));
                                String extra = fv.getString(fv.names().getString(2));
                                favouriteTitles.add(tag);
                                favouriteCodes.add(code);
                                favouriteExtras.add(extra);
                            }
                            favouriteKeyArray = favouriteKeys.toArray(new String[favouriteKeys.size()]);
                            favouriteTitleArray = favouriteTitles.toArray(new String[favouriteTitles.size()]);
                            favouriteCodeArray = favouriteCodes.toArray(new String[favouriteCodes.size()]);
                            favouriteExtraArray = favouriteExtras.toArray(new String[favouriteExtras.size()]);
                        }
                    } catch (JSONException e) {
                        // Parsing stops at the first field that fails. The sections after it keep
                        // the nulls from the reset, and the checks below rely on them.
                        e.printStackTrace();
                    }
                }
                // Dismissed before any spinner update or alert on the parsed path.
                progressDialog.dismiss();
                // Non-null only when this reply parsed at least through the payee list.
                if (payeeTitleArray != null) {
                    // New mode needs only the currency spinner refreshed, and favourite mode also
                    // needs the favourites to have parsed. Any other case, such as favourite mode
                    // without a favourite section or another mode value, falls through to an
                    // alert.
                    if (PayBillForm.mode.equals("new")) {
                        PayBillForm.refreshCurrencySpinner();
                    } else if (favouriteKeyArray != null && PayBillForm.mode.equals("favourite")) {
                        PayBillForm.refreshMerchantSpinner();
                    } else {
                        // A message other than "success" is shown as the server sent it; otherwise
                        // the generic no-result text is shown. Either way, acknowledging finishes
                        // the Activity with a slide transition.
                        if (!message.equals("success")) {
                            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                            alertDialogBuilder.setMessage(message);
                            alertDialogBuilder.setPositiveButton(R.string.acknowledged, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    activity.finish();
                                    activity.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        } else {
                            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                            alertDialogBuilder.setMessage(R.string.no_result_paybill);
                            alertDialogBuilder.setPositiveButton(R.string.acknowledged, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    activity.finish();
                                    activity.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    }
                    // Runs even when an alert is open, because showing the alert does not block
                    // this code; currency comes from this reply, since it is read before the payee
                    // list.
                    PayBillForm.applyCurrencyLayout(currency);
                    PayBillForm.chargesEnabled = 1;
                } else {
                    // The reply arrived but the payee list never parsed, so there is no data to
                    // show, and the same pair of alerts ends the Activity.
                    if (!message.equals("success")) {
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                        alertDialogBuilder.setMessage(message);
                        alertDialogBuilder.setPositiveButton(R.string.acknowledged, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                activity.finish();
                                activity.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } else {
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                        alertDialogBuilder.setMessage(R.string.no_result_paybill);
                        alertDialogBuilder.setPositiveButton(R.string.acknowledged, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                activity.finish();
                                activity.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the worker thread; the network call happens only inside request.
            return request(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, where handleResult may safely touch dialogs, toasts and
            // PayBillForm.
            handleResult(result);
        }
    }
}
