/*
 * Builds a confirmation screen that lists the fields of a pending transfer, invoice, QR payment or
 * withdrawal and submits that operation when the confirm button is tapped. showConfirm reads the
 * static field `mode` and the static values left by TransferScreen, CreateInvoice, QrPayScreen,
 * MerchantInfoLoader or WithdrawalScreen, and fills four parallel lists (label texts, label view
 * ids, value view ids, value strings). It then lays out one bordered row per entry inside a scroll
 * view, with a button pinned below it. The button's handler reads the session user map, builds an
 * MD5 signature and hands everything to the controller for the current mode.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.api.ApiEndpoints;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.GradientDrawables;
import app.bee.yours.api.ListUtils;
import app.bee.yours.api.MerchantInfoLoader;
import app.bee.yours.api.Md5;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.api.TransferRequest;
import app.bee.yours.api.WalletController;
import app.bee.yours.api.WithdrawController;
import app.bee.yours.home.MenuBuilder;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class TransactionConfirm {

    /**
     * Set by showConfirm and used again by the click handler, which runs later and has no other
     * reference to the activity.
     */
    public static Activity activity;
    public static  String amountText;
    static  String accountType, wallet;
    static  String[] titles;
    static Double amount, charges;
    public static String[] values;
    static  RelativeLayout root;
    static  String btntext ;
    static  ScrollView scroll;
    /**
     * Must be one of "transfer", "invoice", "qrpay" or "withdrawal" before showConfirm runs; any
     * other value gives a screen with no rows and a button that sends nothing, and null throws
     * NullPointerException at the first mode.equals.
     */
    public static String mode;
    static TextView amountView, separator;
    static  RelativeLayout.LayoutParams rowParams;

    static   Button confirmButton;
    static Spinner currencySpinner, transferSpinner, acceptSpinner;
    static SessionPrefs session;
    static  ScreenSizes dimens;
    static  ScreenMargins metrics;
    static  Boolean enabled;
    static EditText remarkEdit;
    public static  int walletIndex;
    public static int[] walletNameIds = {R.string.beePoint, R.string.honeyPoint};
    static  RelativeLayout.LayoutParams buttonParams;
    static CheckBox checkBox;
    static GradientDrawable border;
    public static  String transactionId, currencyName;
    static String[] choices;
    /**
     * valueStrings is replaced with a fresh list on every showConfirm call, so rows never pile up
     * across calls.
     */
    public static ArrayList<String> valueStrings=new ArrayList<String>(), walletOptions = new ArrayList<String>();
    static int[] labelResIds, valueViewIds, labelViewIds;
    /**
     * Only recipientWallet is written in this class; the click handler declares its own local
     * signature and userId, which hide these fields.
     */
    static String signature, userId, payload, pendingPayload, pendingSignature, recipientWallet;



    /**
     * Callers must fill the static fields of the screen matching `mode` first, because every row
     * value and every request argument is read from them here and again at click time.
     */
    public static void showConfirm(Activity myactivity){
        // Android throws if a window feature is requested after content is set, so this comes
        // before the setContentView call at the end.
        myactivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = myactivity;
        session = new SessionPrefs(activity);
        ScreenSizes.activity = myactivity;
        dimens = new ScreenSizes();
        ScreenMargins.activity = myactivity;
        metrics = new ScreenMargins();
        session = new SessionPrefs(activity);
        root = new RelativeLayout(myactivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scroll = new ScrollView(myactivity);
        // The scroll height leaves room for the bottom button. For example, with longSide 1000,
        // shortHeight 100 and tinyHeight 50 it is 800 high, starts at 50 and ends at 850, where
        // the button starts.
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dimens.longSide - dimens.shortHeight - dimens.tinyHeight - (dimens.shortHeight/2));
        par.topMargin = dimens.tinyHeight;
        scroll.setLayoutParams(par);
        RelativeLayout base = new RelativeLayout(myactivity);
        base.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Four lists filled in step: labelIds holds string resources for label text, labels holds
        // label view ids, valueIds holds value view ids and valueStrings holds the shown text.
        // Entry k of each forms row k, so every branch below must add to all four in the same
        // order.
        ArrayList<Integer> labelIds = new ArrayList<Integer>(), valueIds = new ArrayList<Integer>(), labels = new ArrayList<Integer>();
        valueStrings = new ArrayList<String>();


        // For a transfer the first row is always the transfer mode; the rows after it depend on
        // transferOption.
        if(mode.equals("transfer")){
            PageHeader.buildHeader("transfer_confirm", root, activity);
            valueIds.add(R.id.transfer_mode);
            labelIds.add(R.string.transfer_mode);
            labels.add(R.id.lbl_mode);
            valueStrings.add(TransferScreen.transferTarget);
           // Option "t" adds recipient, amount and wallet rows.
           if (TransferScreen.transferOption.equals("t")) {
               valueIds.add(R.id.transferto);
               valueIds.add(R.id.amountedit);
               valueIds.add(R.id.selectwallet);
               labelIds.add(R.string.transfer_name);
               labelIds.add(R.string.amount_name);
               labelIds.add(R.string.wallet_name);
               labels.add(R.id.transferto);
               labels.add(R.id.amountedit);
               labels.add(R.id.selectwallet);
               valueStrings.add(TransferScreen.transferTo);
               valueStrings.add(TransferScreen.amount);
               valueStrings.add(TransferScreen.walletName);
           }else if(TransferScreen.transferOption.equals("st")){
               String selfWalletValue = "";
               // selfWalletValue stays empty when walletType is neither "barrel" nor "haha", so
               // the last row then shows blank.
               if(TransferScreen.walletType.equals("barrel")){
                   selfWalletValue = myactivity.getResources().getString(R.string.beePoint);
               }else if(TransferScreen.walletType.equals("haha")){
                   selfWalletValue = myactivity.getResources().getString(R.string.haha_wallet);
               }
               valueIds.add(R.id.amountedit);
               valueIds.add(R.id.selectwallet);
               valueIds.add(R.id.transfer_haha_point);
               labelIds.add(R.string.amount_name);
               labelIds.add(R.string.wallet_name);
               labelIds.add(R.string.trans_to_wallet);
               labels.add(R.id.amountedit);
               labels.add(R.id.selectwallet);
               labels.add(R.id.lbl_haha);
               valueStrings.add(TransferScreen.amount);
               valueStrings.add(TransferScreen.selfWallet);
               valueStrings.add(selfWalletValue);
           }
        }else if(mode.equals("invoice")){
            PageHeader.buildHeader( "invoice_confirm", root, activity);


                labelIds.add(R.string.currency_name);
                labelIds.add(R.string.billamount_name);
                // The third label is R.string.unihash only when acceptIndex is 1 and inputMode is
                // "code"; otherwise it is R.string.beePoint.
                labelIds.add(CreateInvoice.acceptIndex == 1 && CreateInvoice.inputMode.equals("code")? R.string.unihash : R.string.beePoint);


                labels.add(R.id.lbl_currency);
                labels.add(R.id.lbl_amount);
                labels.add(R.id.lbl_barrel_wallet);


                valueIds.add(R.id.currencyspin);
                valueIds.add(R.id.transferamountedit);
                valueIds.add(R.id.outputedit);


                valueStrings.add(CreateInvoice.currencyName);
                valueStrings.add(CreateInvoice.amountText);
                valueStrings.add(CreateInvoice.outputText);
                // Outside code mode a request row is added; in code mode an accept row may be
                // added instead.
                if (!CreateInvoice.inputMode.equals("code")) {
                    labelIds.add(R.string.request_name);
                    labels.add(R.id.lbl_acc_holder);
                    valueIds.add(R.id.requestedit);
                    valueStrings.add(CreateInvoice.requestText);
                } else {
                    // acceptUnih must hold an integer string, since a non-numeric value makes
                    // parseInt throw NumberFormatException; values of zero or below add no accept
                    // row.
                    int levelLongId = Integer.parseInt(MenuBuilder.acceptUnih);
                    if (levelLongId > 0) {
                        labelIds.add(R.string.accept);

                        labels.add(R.id.lbl_accept);
                        valueIds.add(R.id.acceptspin);
                        valueStrings.add(CreateInvoice.acceptName);
                    }
                }


                // The remark row is always last for invoices.
                labelIds.add(R.string.remark_name);
                labels.add(R.id.lbl_remark);
                valueIds.add(R.id.remarkedit);
                valueStrings.add(CreateInvoice.remarkText);
            }else if(mode.equals("qrpay")){
                PageHeader.buildHeader("qrpay", root, activity);
                labelIds.add(R.string.outlet_name);
                labels.add(R.id.lbl_outlet);
                valueIds.add(R.id.dis_outlet);
                valueStrings.add(MerchantInfoLoader.outletName);


                labelIds.add(R.string.currency_name);
                labelIds.add(R.string.billamount_name);
                labelIds.add(R.string.beePoint);



                labels.add(R.id.lbl_currency);
                labels.add(R.id.lbl_amount);
                labels.add(R.id.lbl_barrel_wallet);


                valueIds.add(R.id.currencyspin);
                valueIds.add(R.id.transferamountedit);
                valueIds.add(R.id.outputedit);


                valueStrings.add(QrPayScreen.currencyCode);
                valueStrings.add(QrPayScreen.amount);
                valueStrings.add(QrPayScreen.converted);



                labelIds.add(R.string.remark_name);
                labels.add(R.id.lbl_remark);
                valueIds.add(R.id.remarkedit);
                valueStrings.add(QrPayScreen.remark);


        }else if(mode.equals("withdrawal")){
                PageHeader.buildHeader("withdrawal", root, activity);
                labelIds.add(R.string.withdrawal_amount_name);
                labelIds.add(R.string.witdraw_wallet_name);
                labelIds.add(R.string.withdraw_to_account);


                labels.add(R.id.lbl_amount);
                labels.add(R.id.lbl_paying);
                labels.add(R.id.lbl_withdraw);


                valueIds.add(R.id.amountedit);
                valueIds.add(R.id.selectwallet);
                valueIds.add(R.id.withdraw);


                valueStrings.add(WithdrawalScreen.transferAmount);
                // The wallet row always shows the R.string.honeyPoint text, whatever the user
                // picked.
                valueStrings.add(activity.getResources().getString(R.string.honeyPoint));
                valueStrings.add(WithdrawalScreen.selectedBank);
                if(WithdrawalScreen.selectedBankIndex == 1) {
                    labelIds.add(R.string.company_name);
                    labelIds.add(R.string.bank_name);
                    labelIds.add(R.string.bank_account);
                    labelIds.add(R.string.bank_account_holder);
                    labelIds.add(R.string.bank_address);


                    labels.add(R.id.lbl_b_cname);
                    labels.add(R.id.lbl_b_name);
                    labels.add(R.id.lbl_b_acc);
                    labels.add(R.id.lbl_b_acc_holder);
                    labels.add(R.id.lbl_b_address);


                    valueIds.add(R.id.r_b_cname);
                    valueIds.add(R.id.r_b_name);
                    valueIds.add(R.id.r_b_acc);
                    valueIds.add(R.id.r_b_acc_holder);
                    valueIds.add(R.id.r_b_address);


                    // Index 1 reads the merchant bank fields in stored order 0 to 4, matching
                    // company name, bank name, account, holder and address.
                    valueStrings.add(WithdrawalScreen.merchantBankFields[0]);
                    valueStrings.add(WithdrawalScreen.merchantBankFields[1]);
                    valueStrings.add(WithdrawalScreen.merchantBankFields[2]);
                    valueStrings.add(WithdrawalScreen.merchantBankFields[3]);
                    valueStrings.add(WithdrawalScreen.merchantBankFields[4]);

                }else if(WithdrawalScreen.selectedBankIndex == 0){
                    labelIds.add(R.string.bank_name);
                    labelIds.add(R.string.bank_account);
                    labelIds.add(R.string.bank_account_holder);
                    labelIds.add(R.string.bank_swift);
                    labelIds.add(R.string.bank_address);


                    labels.add(R.id.lbl_b_name);
                    labels.add(R.id.lbl_b_acc);
                    labels.add(R.id.lbl_b_acc_holder);
                    labels.add(R.id.lbl_b_swift);
                    labels.add(R.id.lbl_b_address);


                    valueIds.add(R.id.r_b_name);
                    valueIds.add(R.id.r_b_acc);
                    valueIds.add(R.id.r_b_acc_holder);
                    valueIds.add(R.id.r_b_swift);
                    valueIds.add(R.id.r_b_address);


                    // memberBankFields is read as 1, 2, 3, 0, 4, so element 0 is shown as the
                    // SWIFT row and the rest as name, account, holder and address.
                    valueStrings.add(WithdrawalScreen.memberBankFields[1]);
                    valueStrings.add(WithdrawalScreen.memberBankFields[2]);
                    valueStrings.add(WithdrawalScreen.memberBankFields[3]);
                    valueStrings.add(WithdrawalScreen.memberBankFields[0]);
                    valueStrings.add(WithdrawalScreen.memberBankFields[4]);
                }
            }

        HeaderBar.build(activity, root);

        // The lists become arrays for the layout loop, which takes its length from labelResIds
        // alone; if any other array is shorter it throws ArrayIndexOutOfBoundsException.
        valueViewIds = ListUtils.toIntArray(valueIds);
        labelResIds = ListUtils.toIntArray(labelIds);
        labelViewIds = ListUtils.toIntArray(labels);
        values=valueStrings.toArray(new String[valueStrings.size()]);

        rowParams = new RelativeLayout.LayoutParams(metrics.halfWidth - metrics.twentieth, dimens.shortHeight);
        rowParams.leftMargin = dimens.shortSide;


            // An empty TextView with id R.id.cash2 is added before the rows; amountView is then
            // reused for every row view below.
            amountView = new TextView(myactivity);
            amountView.setTextSize(dimens.dividerHeight);
            amountView.setGravity(Gravity.CENTER_VERTICAL);
            amountView.setId(R.id.cash2);
            amountView.setMaxLines(1);
            amountView.setLayoutParams(rowParams);
            base.addView(amountView);




        // One border drawable is shared as the background of every row separator.
        border = new GradientDrawable();
        border.setCornerRadius(0);
        border.setStroke(1, myactivity.getResources().getColor(R.color.grey));

        // amountText becomes "0.00" under a locale with a dot decimal; String.format uses the
        // default locale, so some locales give "0,00".
        amount = 0.0;
        amountText = String.format("%.2f",amount);
        int m = 0, k= 0;
        // One bordered row per field: label in the upper half, value in the lower half
        for(k=0; k < labelResIds.length; k++){
            // Each row k takes height sevenHeight starting at sevenHeight*k, with the label near
            // the top and the value half a row lower.
            amountView = new TextView(myactivity);
            amountView.setTextSize(dimens.dividerHeight);
            amountView.setTypeface(null, Typeface.BOLD);
            amountView.setGravity(Gravity.CENTER);
            amountView.setId(labelViewIds[k]);
            rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dimens.sideOffset);
            // m counts rows and always equals k here. With sevenHeight 140, row 2 has its border
            // at 280, its label at 280 plus smallOffset and its value at 350.
            rowParams.topMargin = dimens.smallOffset + dimens.sevenHeight*m;
            rowParams.leftMargin = 0;
            if(labelResIds[k] == R.id.lbl_charges){
                amountView.setText(myactivity.getResources().getString(R.string.chargesinvoice_name) + " (" + PayBillForm.chargesPercentText + "%)");
            }else {
                amountView.setText(labelResIds[k]);
            }
            amountView.setLayoutParams(rowParams);
            base.addView(amountView);


            rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dimens.sideOffset);
            rowParams.topMargin = (dimens.sevenHeight/2) + dimens.sevenHeight*m;
            amountView = new TextView(myactivity);
            amountView.setTextSize(dimens.dividerHeight);
            amountView.setGravity(Gravity.CENTER);
            amountView.setId(valueViewIds[k]);
            amountView.setText(values[k]);
            amountView.setMaxLines(1);
            amountView.setLayoutParams(rowParams);
            base.addView(amountView);

            separator = new TextView(myactivity);
            // The separator covers the whole row height and is added after the label and value, so
            // it is drawn over them with only its stroke showing.
            rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (dimens.sevenHeight));
            rowParams.topMargin = dimens.sevenHeight*m;
            separator.setLayoutParams(rowParams);
            // Separator ids are the plain row indexes 0, 1, 2 and so on.
            separator.setId(k);
            separator.setBackgroundDrawable(border);
            base.addView(separator);
            m++;
        }


        // The button sits outside the scroll view, so it stays in place while rows scroll.
        confirmButton = new Button(myactivity);
        confirmButton.setText(R.string.btn_confirm);
        PaintDrawable bg = new PaintDrawable();
        GradientDrawables.applyButtonGradient("simple_green_submit", confirmButton, bg,  activity);
        rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dimens.shortHeight);
        // Placed half a shortHeight above the bottom of longSide, which is where the scroll area
        // ends; see the sizing example above.
        rowParams.topMargin = dimens.longSide - dimens.shortHeight - (dimens.shortHeight / 2);
        confirmButton.setLayoutParams(rowParams);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These locals hide the static signature and userId fields, so those fields are
                // not changed by a click.
                String signature, userId, token, secPassword;
                // The connection is checked on every click, not only when the screen opens;
                // offline, only a toast is shown and nothing is sent.
                if (NetworkChecker.isConnected(activity)) {
                    HashMap<String, String> user = session.getUserMap();
                    userId = user.get("suser_id");
                    token = user.get("stoken");
                    secPassword = user.get("secPassword");

                    Log.i("useridd", "yeah this id " + userId);
                    // Transfer maps the chosen wallet's display name back to a wallet code by
                    // comparing it with resource strings, so names must match those strings
                    // exactly. If none matches, recipientWallet keeps the value set by an earlier
                    // click.
                    if(mode.equals("transfer")){
                        if(TransferScreen.transferOption.equals("t")){
                            if(TransferScreen.walletName.equals(activity.getResources().getString(R.string.beePoint))){
                                 recipientWallet = "barrel";

                            }else if(TransferScreen.walletName.equals(activity.getResources().getString(R.string.haha_wallet))){
                                  recipientWallet = "haha" ;
                            }

                        }else if(TransferScreen.transferOption.equals("st")){
                            if(TransferScreen.selfWallet.equals(activity.getResources().getString(R.string.honeyPoint))){
                                recipientWallet = "cash2";
                            }else if(TransferScreen.selfWallet.equals(activity.getResources().getString(R.string.beePoint))){
                                recipientWallet = "barrel";
                            }
                        }
                        // Every mode signs token, an id, the literal "0", an endpoint constant and
                        // the signature key, joined in that order and hashed with Md5.md5; only
                        // the endpoint and the id differ between modes.
                        signature = Md5.md5(token + userId + "0" + ApiEndpoints.NORMAL_TRANSFER + ApiKeyProvider.getSignatureKey());
                        WalletController.transferWallet(signature, userId, token,"0", "transferwallet", TransferScreen.secPass, TransferScreen.transferTo, TransferScreen.amount,recipientWallet  ,TransferScreen.walletType ,activity);

                    }else if(mode.equals("invoice")){

                        // Invoices pass the requester text as the recipient and take the secondary
                        // password from the session rather than from a screen field.
                        signature = Md5.md5(token + userId + "0" + ApiEndpoints.REQUEST_TRANSFER + ApiKeyProvider.getSignatureKey());
                        TransferRequest.submitTransfer(userId, token,"0", signature, secPassword, CreateInvoice.amountText, CreateInvoice.requestText, CreateInvoice.remarkText, activity);

                    }else if(mode.equals("qrpay")){

                        Log.i("signature", MerchantInfoLoader.merchantParams[1] + " " + "0" + " " + ApiEndpoints.TRANSFER_ACTION);
                        // QR pay signs with merchantParams[1] where the others use the user id,
                        // and passes the signed-in user id in the argument slot that invoices fill
                        // with request text.
                        signature = Md5.md5(token + MerchantInfoLoader.merchantParams[1]  + "0" + ApiEndpoints.TRANSFER_ACTION + ApiKeyProvider.getSignatureKey());
                        TransferRequest.submitTransfer(MerchantInfoLoader.merchantParams[1], token,"0", signature, secPassword, QrPayScreen.amount, userId, QrPayScreen.remark, activity);


                    }else if(mode.equals("withdrawal")){
                        // Withdrawal passes the bank index instead of account details, along with
                        // WithdrawalScreen's own secondary password.
                        signature = Md5.md5(token + userId + "0" + ApiEndpoints.WITHDRAWAL + ApiKeyProvider.getSignatureKey());
                        WithdrawController.withdraw(signature, userId, token,"0", WithdrawalScreen.secondaryPassword, WithdrawalScreen.transferAmount,WithdrawalScreen.selectedBankIndex , activity);
                    }

                } else {
                    Toast.makeText(activity, "A connection failure has occurred. Please check your internet connection!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The rows go into the scroll view, and the scroll view and button go into root, before
        // root is set as content.
        scroll.addView(base);
        root.addView(scroll);
        root.addView(confirmButton);
        myactivity.setContentView(root, params);

    }





}
