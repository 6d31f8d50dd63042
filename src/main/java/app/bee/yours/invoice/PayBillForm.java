/*
 * Builds a bill-payment form in code on a given Activity and keeps all of its state in static
 * fields, so open must run first: it sets activity, the spinners and the three parallel id arrays
 * that the other methods read. open lays out one row per entry in fieldIds and wires the
 * listeners. When the device is online and a session exists, it also starts BalanceLoader and
 * PayBillLoader. The refresh methods, onCategorySelected and showPayeeDetails read PayBillLoader's
 * static arrays to fill spinners and labels. Picking or typing an amount runs recalculateCharges,
 * which rewrites the conversion, charges and total texts, while setAmountVisibility and
 * applyCurrencyLayout re-stack rows after the other-amount or IC row is hidden. The submit button
 * checks the inputs, copies them into public static fields and starts v2_p6_payBill_confirm.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.api.BalanceLoader;
import app.bee.yours.api.GradientDrawables;
import app.bee.yours.api.ListUtils;
import app.bee.yours.api.NumberChecker;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.v2_p6_payBill_confirm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Every member is static, so only one form is live per process; a second call to open replaces the
 * Activity, views and arrays that every method works on.
 */
public class PayBillForm {

    /**
     * Charge percentage rounded to a whole number for the charges label; %.0f rounds half up, so a
     * rate of "2.5" shows as "3".
     */
    public static String chargesPercentText;
    /**
     * Min and max account lengths of the chosen merchant, kept as text and parsed only at submit,
     * where a value of 0 turns that bound off.
     */
    static String minAccountLength;
    static String maxAccountLength;
    public static String exchangeRate;
    /**
     * Cleared to empty at the start of each submit click.
     */
    public static String errorMessage = "";
    public static String accountNo;
    public static String accountHolderName;
    public static String remark;
    public static String secondPassword;
    /**
     * Set to "y" or "n" from the favourite checkbox, and only in new mode, because that checkbox
     * row exists only there.
     */
    public static String favoriteFlag;

    /**
     * Scratch params that open, applyCurrencyLayout and setAmountVisibility overwrite row by row,
     * so outside a layout step it holds whatever the last row set.
     */
    static RelativeLayout.LayoutParams fieldParams;
    static RelativeLayout.LayoutParams sectionParams;
    @SuppressWarnings("deprecation")
    static ShapeDrawable.ShaderFactory shaderFactory;
    static Boolean isNumericAmount;
    public static String amountInput;

    /**
     * A category pick runs onCategorySelected only when this is greater than zero; otherwise only
     * the selected category name and key are stored.
     */
    public static int chargesEnabled; 

    public static String accountHolderIc;  
    /**
     * The next three arrays follow spinner order: merchantAccounts holds payee ids and
     * merchantCodes holds payee titles for the merchant spinner, and amountValues holds the amount
     * spinner's option texts, so a spinner position indexes them directly.
     */
    static String[] merchantAccounts;
    static String[] merchantCodes;
    static String[] amountValues;
    public static String selectedCategory;
    public static String selectedMerchantCode;
    public static String selectedAmountCode;
    public static String selectedMerchantName;
    public static String selectedCategoryCode;
    public static String selectedWalletCode;

    /**
     * Holds the most recent divider view; each divider gets its row index as view id so later
     * layout passes can find it with findViewById(j).
     */
    static TextView separatorView;
    @SuppressWarnings("deprecation")
    static GradientDrawable separatorDrawable;

    /**
     * Two string resource ids, the same two strings open offers as wallet options.
     */
    public static int[] pointTypeLabels = {app.bee.yours.R.string.beePoint,app.bee.yours.R.string.honeyPoint};

    /**
     * Per-merchant account length bounds, indexed by merchant spinner position just like
     * merchantAccounts.
     */
    static String[] minLengths;
    static String[] maxLengths;

    /**
     * Charge percentage as text; it starts at "0", so recalculateCharges gives zero charges until
     * a category or favourite payee sets a rate.
     */
    static String chargesRate = "0";
    public static String conversionText;
    static Double conversionAmount;
    /**
     * Formatted totals and their numbers; open sets totalAmount to 0.00, and submit refuses any
     * total below 0.01, so an amount must be picked or typed first.
     */
    public static String totalText;
    static Double totalAmount;
    public static String chargesText;
    static Double chargesAmount;

    /**
     * In favourite mode this holds the favourite-payee spinner; in new mode open stores the
     * category spinner in this same field, so both refresh methods replace whichever list that
     * mode shows.
     */
    static Spinner favouritePayeeSpinner;
    static Spinner merchantSpinner;
    static Spinner amountSpinner;
    static Spinner walletSpinner;

    /**
     * Expected to be "new" or "favourite" before open runs. With any other value the form gets
     * neither the favourite-payee row nor the checkbox row, and submit does nothing. With null the
     * first equals call throws.
     */
    public static String mode;
    /**
     * Starting list for every spinner open creates; each spinner shows it until a refresh, a
     * category pick or a payee pick attaches that spinner's own adapter.
     */
    public static ArrayList<String> favouritePayeeNames = new ArrayList<String>();
    /**
     * Scratch list rebuilt by refreshMerchantSpinner; merchantKeys is its array copy, holding one
     * category key per favourite spinner entry in the same order.
     */
    public static ArrayList<String> pendingCodes = new ArrayList<String>();
    public static String[] merchantKeys;

    public static Activity activity;
    static CheckBox favoriteCheckBox;
    static RelativeLayout rootLayout;
    static ScrollView scrollView;
    static SessionPrefs userSession;
    static TextView conversionLabel;
    static EditText inputField;
    static Button submitButton;
    /**
     * Lists every catValueArray entry in order, so spinner position p lines up with catKeyArray[p]
     * in the category listener. It then shows the currency followed by the rate rounded to two
     * places, for example a rate of "4.125" appears as "(4.13)". A rate that is null or not a
     * number throws in parseDouble.
     */
    public static void refreshCurrencySpinner(){
        favouritePayeeSpinner.setAdapter(null);
        final ArrayList<String> categoryList = new ArrayList<String>();
        for(int i=0; i<app.bee.yours.api.PayBillLoader.catValueArray.length; i++){
            categoryList.add(app.bee.yours.api.PayBillLoader.catValueArray[i]);
        }
        ArrayAdapter dataAdapter = new ArrayAdapter(activity, R.layout.calculatorspinnertext, categoryList);
        favouritePayeeSpinner.setAdapter(dataAdapter);
        String twoDigitsRate = String.format("%.2f", Double.parseDouble(app.bee.yours.api.PayBillLoader.rate));
        TextView currency = (TextView)activity.findViewById(R.id.currencytxt);
        currency.setText(app.bee.yours.api.PayBillLoader.currency+" ("+twoDigitsRate+")");
    }

    /**
     * Fills the merchant spinner, amount spinner, account hints and labels for the category at
     * position1 of catKeyArray. Payees and amount options are stored flat in PayBillLoader, with
     * each group's entries back to back and a separate count array giving each group's size, so
     * this method walks the groups and adds up their counts to find where the matching group
     * starts.
     */
    public static void onCategorySelected(int position1) {

        // start adds up the payee counts of groups before the match, and position does the same
        // for amount-option groups.
        int position = 0, start = 0;
        for(int j=0; j<app.bee.yours.api.PayBillLoader.catKeyArray.length; j++) {
            //FUNCTION ON Category Value Selection
            if(app.bee.yours.api.PayBillLoader.payeeNameArray[j].equals(app.bee.yours.api.PayBillLoader.catKeyArray[position1])){


                // The charge rate is taken at the category position, not at the group index j.
                chargesRate = app.bee.yours.api.PayBillLoader.chargeValueArray[position1];
                chargesPercentText = String.format("%.0f", Double.parseDouble(chargesRate));
                TextView chargesLabel = (TextView) activity.findViewById(R.id.lbl_charges);
                chargesLabel.setText(activity.getResources().getString(R.string.chargesinvoice_name) + " (" + chargesPercentText + "%)");

                // array spinner for merchant
                merchantSpinner.setAdapter(null);
                final ArrayList<String> accoutList = new ArrayList<String>();
                final ArrayList<String> pinList = new ArrayList<String>();
                final ArrayList<String> minList = new ArrayList<String>();
                final ArrayList<String> maxList = new ArrayList<String>();
                // For example, with counts "3","2","4" and the match at j=1, start is 3 and the
                // loop below takes k=3 and k=4; a count of 0 adds no entries.
                final int itemCount = Integer.parseInt(app.bee.yours.api.PayBillLoader.payeeCountArray[j]);
                for (int k = start; k <= (start-1+itemCount) ; k++) {
                    accoutList.add(app.bee.yours.api.PayBillLoader.payeeTitleArray[k]);

                    pinList.add(app.bee.yours.api.PayBillLoader.payeeIdArray[k]);
                    minList.add(app.bee.yours.api.PayBillLoader.payeeCodeArray[k]);
                    maxList.add(app.bee.yours.api.PayBillLoader.payeeExtraArray[k]);
                    Log.i("PayeeID", app.bee.yours.api.PayBillLoader.payeeTitleArray[k]);
                }
                for(int i = 0;i<app.bee.yours.api.PayBillLoader.payeeCodeArray.length;i++) {


                }
                ArrayAdapter<String>dataAdapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, accoutList);

                merchantSpinner.setAdapter(dataAdapter);

                // Spinner position i maps to merchantAccounts[i] (payee id), merchantCodes[i]
                // (title), minLengths[i] and maxLengths[i], which the merchant listener reads.
                merchantAccounts = pinList.toArray(new String[pinList.size()]);
                merchantCodes = accoutList.toArray(new String[accoutList.size()]);

                minLengths = minList.toArray(new String[minList.size()]);
                maxLengths = maxList.toArray(new String[accoutList.size()]);
            }else{
                // Skips past a group that doesn't match; this count must parse as an integer or
                // the method throws.
                start = start + Integer.parseInt(app.bee.yours.api.PayBillLoader.payeeCountArray[j]);
            }
            //FUNCTION ON Category Value Selection END
        }

        //FOR SPINNER AMOUNT
        for (int i1 = 0; i1 <app.bee.yours.api.PayBillLoader.optionKeyArray.length ; i1++) {

            // The amount options are found the same way as the payees, and the loop stops at the
            // first matching group.
            if(app.bee.yours.api.PayBillLoader.optionKeyArray[i1].equals(app.bee.yours.api.PayBillLoader.catKeyArray[position1])){
                // array spinner for amount
                amountSpinner.setAdapter(null);
                final ArrayList<String> amountList = new ArrayList<String>();
                final ArrayList<String> codeList = new ArrayList<String>();
                final int itemCount = Integer.parseInt(app.bee.yours.api.PayBillLoader.optionItemCountArray[i1]);

                // For example, with counts "2","5" and the match at i1=1, position is 2 and
                // options k1=2..6 are listed.
                for (int k1 = position; k1 <= (position-1+itemCount) ; k1++) {
                    amountList.add(app.bee.yours.api.PayBillLoader.optionItemArray[k1]);
                    // The code list copies the display texts, so the selected amount is the shown
                    // text itself; a numeric text is used as the amount, and any other text makes
                    // recalculateCharges read the other-amount field.
                    codeList.add(app.bee.yours.api.PayBillLoader.optionItemArray[k1]);
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, amountList);
                amountSpinner.setAdapter(dataAdapter);

                amountValues = codeList.toArray(new String[codeList.size()]);
                TextView label = (TextView) activity.findViewById(R.id.lbl_amount);
                label.setText(app.bee.yours.api.PayBillLoader.optionNameArray[i1]);
                break;
            }else{
                position = position + Integer.parseInt(app.bee.yours.api.PayBillLoader.optionItemCountArray[i1]);
            }

        }

        // Each form entry whose key matches the category sets the account field hint and decides
        // whether the account fields can be edited.
        for (int i2 = 0; i2 <app.bee.yours.api.PayBillLoader.formValueArray.length ; i2++) {

            // Category keys for which the account fields are filled from the logged-in user and
            // locked.
            String[] items = {"1", "2", "3", "4","7"};

            if(app.bee.yours.api.PayBillLoader.formKeyArray[i2].equals(app.bee.yours.api.PayBillLoader.catKeyArray[position1])) {
                EditText acc = (EditText) activity.findViewById(R.id.account);
                EditText acc_name = (EditText) activity.findViewById(R.id.account_holder);
                acc.setHint(app.bee.yours.api.PayBillLoader.formValueArray[i2]);
                // Key "8" locks both account fields but leaves their text as it is.
                if(app.bee.yours.api.PayBillLoader.catKeyArray[position1].equals("8")) {
                    acc.setEnabled(false);
                    acc_name.setEnabled(false);
                }else if (Arrays.asList(items).contains(app.bee.yours.api.PayBillLoader.catKeyArray[position1])) {

                    acc.setEnabled(false);
                    acc_name.setEnabled(false);
                    // Fills from the first map in LoginScreen.infoList, using its "user_phoneno"
                    // and "user_name" values.
                    acc.setText(app.bee.yours.home.LoginScreen.infoList.get(0).get("user_phoneno"));
                    acc_name.setText(app.bee.yours.home.LoginScreen.infoList.get(0).get("user_name"));
                } else {
                    // Any other category unlocks the fields and clears the text a previous
                    // category may have filled in.
                    acc.setEnabled(true);
                    acc_name.setEnabled(true);
                    acc.setText("");
                    acc_name.setText("");
                }
            }
        }

        // Sets the paying-account label to the text given for this category, if any.
        for (int i3 = 0; i3 <app.bee.yours.api.PayBillLoader.ptcValueArray.length ; i3++) {

            if(app.bee.yours.api.PayBillLoader.ptcKeyArray[i3].equals(app.bee.yours.api.PayBillLoader.catKeyArray[position1])) {
                TextView paytocat = (TextView) activity.findViewById(R.id.lbl_paying);
                paytocat.setText(app.bee.yours.api.PayBillLoader.ptcValueArray[i3]);
            }
        }
    }

    /**
     * Builds the whole form on context and makes it the content view. Every row is placed by
     * absolute top margins inside one RelativeLayout, with row r starting at sevenHeight*r. Then,
     * when online and logged in, it starts the balance and payee loads.
     */
    public static void open(Activity context){
        // Android accepts window features only before content is added, so this must stay ahead of
        // setContentView at the end of this method.
        context.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = context;
        // The ScreenSizes and ScreenMargins helpers each get their static activity set before they
        // are constructed, and the metrics they provide are used for every size below.
        userSession =new SessionPrefs(activity);
        app.bee.yours.api.ScreenSizes.activity = context;
        screenMetrics =new app.bee.yours.api.ScreenSizes();
        app.bee.yours.api.ScreenMargins.activity = context;
        layoutMetrics =new app.bee.yours.api.ScreenMargins();

        //create root layout
        rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);

        // Header and back navigation are added to rootLayout before the scroll view and button, so
        // they sit underneath those later children.
        app.bee.yours.api.PageHeader.buildHeader("pay_bills",rootLayout, activity);

        NavBackBuilder.build(activity, rootLayout);

        //hide keyboard until a field is selected
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        scrollView = new ScrollView(context);

        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenMetrics.longSide - screenMetrics.shortHeight - screenMetrics.tinyHeight - (screenMetrics.shortHeight / 3));
        scrollViewParams.topMargin = screenMetrics.tinyHeight;
        scrollView.setLayoutParams(scrollViewParams);

        //add layout that will contain form fields within scrollview
        RelativeLayout formLayout = new RelativeLayout(context);
        formLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        //build array lists for fields
        ArrayList<String> options = new ArrayList<String>();
        // These three lists grow in step: index j of fields, strings and views gives row j's input
        // id, label text and label id. Layout code later finds rows by that index, so all three
        // lists must keep the same length and order.
        ArrayList<Integer> fields = new ArrayList<Integer>();
        ArrayList<Integer> strings = new ArrayList<Integer>();
        ArrayList<Integer> views = new ArrayList<Integer>();

        //wallet options for the wallet spinner
        options.add(activity.getResources().getString(R.string.beePoint));
        options.add(activity.getResources().getString(R.string.honeyPoint));

        //add field and label names to array lists for item loop

        fields.add(R.id.barrel2u);
        strings.add(R.string.beePoint);
        views.add(R.id.lbl_barrel_wallet);

        // In favourite mode the favourite-payee row becomes row 1, moving every later row down by
        // one. That shift is why applyCurrencyLayout and setAmountVisibility start one row later
        // in that mode.
        if(mode.equals("favourite")) {
            fields.add(R.id.favourite_payee);
            strings.add(R.string.favourite_payee_T);
            views.add(R.id.lbl_favourite_payee);
        }
        // In new mode these rows come out as category 1, merchant 2, account 3, holder 4, IC 5,
        // amount 6, other amount 7, remark 8, currency 9, conversion 10, charges 11 and total 12,
        // and each is one row later in favourite mode.
        fields.add(R.id.category);
        fields.add(R.id.merchant);
        fields.add(R.id.account);
        fields.add(R.id.account_holder);
        fields.add(R.id.account_holder_ic);
        fields.add(R.id.amount);
        fields.add(R.id.other_amount);
        fields.add(R.id.remarktxt);
        fields.add(R.id.currencytxt);
        fields.add(R.id.conversion);
        fields.add(R.id.charges);
        fields.add(R.id.inv_total);
        strings.add(R.string.category_name);
        strings.add(R.string.merchant_name);
        strings.add(R.string.paying_account);
        strings.add(R.string.account_holder);
        strings.add(R.string.account_holder_ic);
        strings.add(R.string.amount_name);
        strings.add(R.string.other_amount);
        strings.add(R.string.remark_name);
        strings.add(R.string.currency_name);
        strings.add(R.string.conversion);
        strings.add(R.string.chargesinvoice_name);
        strings.add(R.string.totalamount_invoice_name);
        views.add(R.id.lbl_cat);
        views.add(R.id.lbl_merchant);
        views.add(R.id.lbl_paying);
        views.add(R.id.lbl_acc_holder);
        views.add(R.id.lbl_acc_holder_ic);
        views.add(R.id.lbl_amount);
        views.add(R.id.lbl_other_amount);
        views.add(R.id.lbl_remark);
        views.add(R.id.lbl_currency);
        views.add(R.id.beePoint);
        views.add(R.id.lbl_charges);
        views.add(R.id.lbl_total);

        // The set-as-favourite checkbox row is added only in new mode, which is the only mode
        // whose submit reads it.
        if(mode.equals("new")) {
            fields.add(R.id.favorite);
            strings.add(R.string.set_as_favorite);
            views.add(R.id.lbl_favorite);
        }
        // The second-password row always comes last.
        fields.add(R.id.editsecpass);
        strings.add(R.string.secpass_name);
        views.add(R.id.lbl_secpass);

        //add array lists to integer arrays
        fieldIds = ListUtils.toIntArray(fields);
        labelResIds = ListUtils.toIntArray(strings);
        labelViewIds = ListUtils.toIntArray(views);

        //params for each field
        fieldParams =new RelativeLayout.LayoutParams(layoutMetrics.halfWidth - layoutMetrics.twentieth, screenMetrics.shortHeight);
        fieldParams.leftMargin = screenMetrics.shortSide;

        //add label above field
        conversionLabel =new TextView(context);
        conversionLabel.setTextSize(screenMetrics.dividerHeight);
        conversionLabel.setGravity(Gravity.CENTER_VERTICAL);
        conversionLabel.setId(R.id.cash2);
        conversionLabel.setMaxLines(1);
        conversionLabel.setLayoutParams(fieldParams);
        formLayout.addView(conversionLabel);

        //set dividers between fields
        separatorDrawable =new GradientDrawable();
        separatorDrawable.setCornerRadius(0f);
        separatorDrawable.setStroke(1, context.getResources().getColor(R.color.grey));

        // Starting values: conversion shows "0.00" and the total is zero until recalculateCharges
        // runs.
        conversionAmount = 0.00;
        conversionText = String.format("%.2f", conversionAmount);
        totalAmount = 0.00;

        // r counts rows and advances once per j, so here it always equals j.
        int r = 0;
        for (int j = 0; j< labelResIds.length; j++) {
            //add label above field

            conversionLabel =new TextView(context);
            conversionLabel.setTextSize(screenMetrics.dividerHeight);
            conversionLabel.setTypeface(null, Typeface.BOLD);

            conversionLabel.setId(labelViewIds[j]);
            conversionLabel.setGravity(Gravity.CENTER);

            // Label for row r: full width, with its top at smallOffset plus r rows.
            fieldParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenMetrics.dividerThin);
            fieldParams.topMargin = screenMetrics.smallOffset + (screenMetrics.sevenHeight * r);

            fieldParams.leftMargin = 0;
            conversionLabel.setText(labelResIds[j]);
            conversionLabel.setLayoutParams(fieldParams);
            formLayout.addView(conversionLabel);

            //field params
            fieldParams =new RelativeLayout.LayoutParams((screenMetrics.shortSide / 5) * 3, screenMetrics.dividerThin);
            fieldParams.topMargin = ((screenMetrics.sevenHeight / 2) + (screenMetrics.sevenHeight) * r);
            fieldParams.leftMargin = screenMetrics.shortSide / 5;


            // In favourite mode only the remark, other-amount and second-password rows, plus
            // phonetxt if listed, get editable inputs; the other rows end up as read-only views
            // below.
            if (mode.equals("favourite") && (fieldIds[j] == R.id.phonetxt || fieldIds[j] == R.id.remarktxt || fieldIds[j] == R.id.other_amount || fieldIds[j] == R.id.editsecpass)){
                inputField = new EditText(context);
                inputField.setTextSize(screenMetrics.dividerHeight);
                inputField.setGravity(Gravity.CENTER);
                inputField.setBackgroundResource(R.drawable.v2_edittextborder);

                //set edittext input type
                if(fieldIds[j] == R.id.editsecpass) {
                    // The class and variation flags use separate bits, so adding them gives a
                    // masked text input.
                    inputField.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else if(fieldIds[j] == R.id.other_amount) {
                    inputField.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // Each keystroke recalculates. "other amount" is not numeric, so
                    // recalculateCharges reads this field's current text instead.
                    inputField.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            recalculateCharges("other amount");
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
                inputField.setId(fieldIds[j]);
                inputField.setMaxLines(1);
                inputField.setLayoutParams(fieldParams);
                formLayout.addView(inputField);

            } else {
                // Choosing a favourite fills the read-only rows from that payee's saved data.
                if (fieldIds[j] == R.id.favourite_payee) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, favouritePayeeNames);
                    favouritePayeeSpinner = new Spinner(activity);
                    favouritePayeeSpinner.setAdapter(adapter);
                    favouritePayeeSpinner.setLayoutParams(fieldParams);
                    favouritePayeeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                            showPayeeDetails(parent.getSelectedItemPosition());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                    formLayout.addView(favouritePayeeSpinner);
                } else if (mode.equals("favourite") || fieldIds[j] != R.id.category){

                    // The merchant spinner exists only in new mode; in favourite mode the merchant
                    // row is a TextView.
                    if(!mode.equals("favourite") && fieldIds[j] == R.id.merchant ){

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, favouritePayeeNames);
                        merchantSpinner = new Spinner(activity);
                        merchantSpinner.setAdapter(adapter);
                        merchantSpinner.setLayoutParams(fieldParams);
                        merchantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                                // Position indexes the arrays onCategorySelected built for the
                                // current merchant list, so a category must have been picked
                                // before the first merchant selection.
                                selectedMerchantCode =merchantAccounts[parent.getSelectedItemPosition()];
                                selectedMerchantName =merchantCodes[parent.getSelectedItemPosition()];
                                minAccountLength =minLengths[parent.getSelectedItemPosition()];
                                maxAccountLength =maxLengths[parent.getSelectedItemPosition()];

                                // For a payee id such as "a_b", the text after the first
                                // underscore is looked up in petrolKeyArray and, on a match, fills
                                // the account and holder fields.
                                if (selectedMerchantCode.contains("_")) {
                                    String boxNo= selectedMerchantCode;
                                    String delimiter1 = "_";
                                    String[] codeParts = boxNo.split(delimiter1);
                                    for (int j = 0; j < app.bee.yours.api.PayBillLoader.petrolKeyArray.length; j++) {

                                        if (codeParts[1].equals(app.bee.yours.api.PayBillLoader.petrolKeyArray[j])) {

                                            EditText ai_account = (EditText) activity.findViewById(R.id.account);
                                            ai_account.setText(app.bee.yours.api.PayBillLoader.petrolNameArray[j]);
                                            EditText ai_account_holder = (EditText) activity.findViewById(R.id.account_holder);
                                            ai_account_holder.setText(app.bee.yours.api.PayBillLoader.petrolCodeArray[j]);

                                        }
                                    }

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        });
                        formLayout.addView(merchantSpinner);
                    } else if (fieldIds[j] == R.id.amount){

                        // The amount spinner takes the R.id.amount id so setAmountVisibility and
                        // applyCurrencyLayout can find it by id.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, favouritePayeeNames);
                        amountSpinner = new Spinner(activity);
                        amountSpinner.setAdapter(adapter);
                        amountSpinner.setId(R.id.amount);
                        amountSpinner.setLayoutParams(fieldParams);
                        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                                selectedAmountCode =amountValues[parent.getSelectedItemPosition()];
                                recalculateCharges(selectedAmountCode);
                                // A non-numeric option shows the other-amount row for manual
                                // entry, and a numeric one hides it.
                                setAmountVisibility((!NumberChecker.isNumeric(selectedAmountCode))? "show" : "hide");
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        });
                        formLayout.addView(amountSpinner);
                    } else if(fieldIds[j] == R.id.selectwallet){

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, options);
                        walletSpinner = new Spinner(activity);
                        walletSpinner.setAdapter(adapter);
                        walletSpinner.setId(fieldIds[j]);
                        walletSpinner.setLayoutParams(fieldParams);
                        walletSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                                selectedWalletCode =amountValues[parent.getSelectedItemPosition()];
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        });
                        formLayout.addView(walletSpinner);

                    } else {
                        //add textview below label
                        if(labelResIds[j] == R.string.beePoint || labelResIds[j] == R.string.currency_name || labelResIds[j] == R.string.conversion || fieldIds[j] == R.id.conversion || fieldIds[j] == R.id.charges || fieldIds[j] == R.id.inv_total || mode.equals("favourite")){

                            conversionLabel =new TextView(context);
                            conversionLabel.setTextSize(screenMetrics.dividerHeight);
                            conversionLabel.setGravity(Gravity.CENTER);
                            conversionLabel.setId(fieldIds[j]);
                            conversionLabel.setMaxLines(1);
                            conversionLabel.setLayoutParams(fieldParams);
                            // The conversion row starts with the "0.00" text set before the loop.
                            if(fieldIds[j] == R.id.conversion){
                                conversionLabel.setText(conversionText);
                            }
                            formLayout.addView(conversionLabel);
                        }
                        else {
                            // The checkbox replaces the default params, so it starts halfway
                            // across the screen rather than at one fifth.
                            if (fieldIds[j] == R.id.favorite) {
                                fieldParams = new RelativeLayout.LayoutParams((screenMetrics.shortSide / 5) * 3, screenMetrics.dividerThin);
                                fieldParams.topMargin = ((screenMetrics.sevenHeight / 2) + (screenMetrics.sevenHeight) * r);
                                fieldParams.leftMargin = screenMetrics.shortSide / 2;

                                favoriteCheckBox = new CheckBox(activity);
                                favoriteCheckBox.setGravity(Gravity.CENTER_HORIZONTAL);
                                favoriteCheckBox.setId(fieldIds[j]);
                                favoriteCheckBox.setLayoutParams(fieldParams);
                                formLayout.addView(favoriteCheckBox);
                            } else {
                                inputField = new EditText(context);
                                inputField.setTextSize(screenMetrics.dividerHeight);
                                inputField.setGravity(Gravity.CENTER);
                                inputField.setBackgroundResource(R.drawable.v2_edittextborder);

                                //set edittext input type
                                if (fieldIds[j] == R.id.editsecpass) {
                                    inputField.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                } else if (fieldIds[j] == R.id.other_amount) {
                                    inputField.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                    inputField.addTextChangedListener(new TextWatcher() {

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            recalculateCharges("other amount");
                                        }

                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {

                                        }
                                    });
                                }
                                inputField.setId(fieldIds[j]);
                                inputField.setMaxLines(1);
                                inputField.setLayoutParams(fieldParams);
                                formLayout.addView(inputField);
                            }

                        }
                    }
                } else {
                    // Category spinner for new mode, stored in favouritePayeeSpinner. Its
                    // positions are read against catValueArray and catKeyArray, so its adapter
                    // must list categories in that order, as refreshCurrencySpinner does.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, favouritePayeeNames);
                    favouritePayeeSpinner = new Spinner(activity);
                    favouritePayeeSpinner.setAdapter(adapter);
                    favouritePayeeSpinner.setLayoutParams(fieldParams);
                    favouritePayeeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                            selectedCategory =app.bee.yours.api.PayBillLoader.catValueArray[parent.getSelectedItemPosition()];
                            selectedCategoryCode =app.bee.yours.api.PayBillLoader.catKeyArray[parent.getSelectedItemPosition()];
                            if(chargesEnabled>0){
                                onCategorySelected(parent.getSelectedItemPosition());
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                    formLayout.addView(favouritePayeeSpinner);
                }
            }
            //add divider view above field, using the row index as id
            separatorView =new TextView(context);
            fieldParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenMetrics.sevenHeight);
            fieldParams.topMargin = (screenMetrics.sevenHeight * r);
            separatorView.setLayoutParams(fieldParams);
            // Small integer ids 0..n-1 let the layout methods fetch a row's divider with
            // findViewById(j).
            separatorView.setId(j);
            separatorView.setBackgroundDrawable(separatorDrawable);
            formLayout.addView(separatorView);
            r++;
        }

        //submit button
        submitButton =new Button(context);
        submitButton.setText(R.string.submit_name);

        //button style, shape and gradient
        PaintDrawable buttonDrawable =new PaintDrawable();
        GradientDrawables.applyButtonGradient("pay_button", submitButton, buttonDrawable ,activity);
        submitButton.setTextColor(activity.getResources().getColor(R.color.white));

        fieldParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenMetrics.shortHeight);
        // Top margin is the long side minus the button height and a third more, so that third is
        // left free below the button.
        fieldParams.topMargin = (screenMetrics.longSide - (screenMetrics.shortHeight) - (screenMetrics.shortHeight / 3));
        submitButton.setLayoutParams(fieldParams);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorMessage = "";
                // In new mode every input is read from its view by id, and the checks below run in
                // order; the first one that fails shows a toast and the click ends.
                if(mode.equals("new")) {
                    inputField = (EditText) activity.findViewById(R.id.account);
                    accountNo = inputField.getText().toString();
                    inputField = (EditText) activity.findViewById(R.id.account_holder);
                    accountHolderName = inputField.getText().toString();
                    inputField = (EditText) activity.findViewById(R.id.remarktxt);
                    remark = inputField.getText().toString();
                    inputField = (EditText) activity.findViewById(R.id.editsecpass);
                    secondPassword = inputField.getText().toString();
                    inputField = (EditText) activity.findViewById(R.id.account_holder_ic);
                    accountHolderIc = inputField.getText().toString();
                    // The rate is captured at submit time from whatever PayBillLoader holds then.
                    exchangeRate = app.bee.yours.api.PayBillLoader.rate;

                    // The checkbox exists only in new mode, which is why this lookup sits inside
                    // this branch.
                    favoriteFlag = ((CheckBox) activity.findViewById(R.id.favorite)).isChecked() ? "y" : "n";

                    // An IC number is required only when the currency is TWD.
                    if(app.bee.yours.api.PayBillLoader.currency.equals("TWD") && accountHolderIc.equals("")){
                        Toast.makeText(activity, ("Enter I/C Number"), Toast.LENGTH_LONG).show();
                    }
                    else if(accountNo.equals("")){
                        Toast.makeText(activity, ("Enter Payment Account"), Toast.LENGTH_LONG).show();
                    }
                    else if(accountHolderName.equals("")){
                        Toast.makeText(activity, ("Enter Payment Account Holder Name"), Toast.LENGTH_LONG).show();
                    }
                    else if(totalAmount < 0.01){
                        Toast.makeText(activity, ("Enter Payment Amount"), Toast.LENGTH_LONG).show();
                    }
                    else if(secondPassword.equals("")){
                        Toast.makeText(activity, ("Enter Second Password"), Toast.LENGTH_LONG).show();
                    }
                    else if(NetworkChecker.isConnected(activity)) {

                        // The IC value is kept only when the currency is TWD and is cleared
                        // otherwise.
                        if(!app.bee.yours.api.PayBillLoader.currency.equals("TWD")){
                            accountHolderIc ="";

                        }
                        // Both bounds come from the merchant listener, so a merchant must have
                        // been selected or these parses fail; a bound of 0 is not checked.
                        int intMinAccountLength = Integer.parseInt(minAccountLength);
                        int intMaxAccountLength = Integer.parseInt(maxAccountLength);
                        boolean confirmTxn = true;
                        // For example, with a minimum of "10" and an 8-character account, this
                        // shows the too-short toast and the transaction is not started.
                        if(intMinAccountLength>0 && accountNo.length()<intMinAccountLength){
                            Toast.makeText(activity, "Account must more than " + minAccountLength + " characters", Toast.LENGTH_LONG).show();
                            confirmTxn = false;
                        }
                        if(intMaxAccountLength>0 && accountNo.length()>intMaxAccountLength){
                            Toast.makeText(activity, "Account must less than " + maxAccountLength + " characters", Toast.LENGTH_LONG).show();
                            confirmTxn = false;
                        }

                        if(!confirmTxn){
                            return;
                        }

                        Intent p = new Intent(activity, app.bee.yours.v2_p6_payBill_confirm.class);
                        activity.startActivity(p);
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }else{
                        Toast.makeText(activity, ("A connection failure has occurred. Please check your internet connection!"), Toast.LENGTH_LONG ).show();
                    }
                }else if(mode.equals("favourite")){
                    inputField = (EditText) activity.findViewById(R.id.remarktxt);
                    remark = inputField.getText().toString();
                    inputField = (EditText) activity.findViewById(R.id.editsecpass);
                    secondPassword = inputField.getText().toString();
                    exchangeRate = app.bee.yours.api.PayBillLoader.rate;
                    if(totalAmount < 0.01){
                        Toast.makeText(activity, (activity.getResources().getString(R.string.enter_amount)), Toast.LENGTH_LONG).show();
                    }
                    else if(secondPassword.equals("")){
                        Toast.makeText(activity, (activity.getResources().getString(R.string.enter_sec_pass)), Toast.LENGTH_LONG).show();
                    }else {

                        Intent p = new Intent(activity, app.bee.yours.v2_p6_payBill_confirm.class);
                        activity.startActivity(p);
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }
        });

        // Views are attached bottom-up: form into scroll view, then scroll view and button into
        // root, and finally root becomes the content view.
        scrollView.addView(formLayout);
        rootLayout.addView(scrollView);
        rootLayout.addView(submitButton);
        context.setContentView(rootLayout, rootLayoutParams);
        // Remote loads start only when a connection exists and the session reports a login;
        // otherwise only the offline toast appears.
        if(NetworkChecker.isConnected(activity)) {
            if(userSession.isLoggedIn()) {
                HashMap<String, String> user = userSession.getUserMap();
                // Session values come from the map under the keys "suser_id", "stoken" and
                // "u_name".
                userId = user.get("suser_id");
                sessionToken = user.get("stoken");
                userName = user.get("u_name");
                // The wallet request is signed with an MD5 of session token, user id, "0", the
                // wallet endpoint constant and the signature key joined in that order.
                signedToken = app.bee.yours.api.Md5.md5(sessionToken + userId + "0" + app.bee.yours.api.ApiEndpoints.REQUEST_WALLET + app.bee.yours.api.ApiKeyProvider.getSignatureKey());
                BalanceLoader.loadBalance(userId, userName, sessionToken, signedToken, activity);
                // action is assigned after loadBalance has been called.
                BalanceLoader.action = "paybill";
                // The payee request hash leaves out the session token: it joins user id, "0", the
                // payee endpoint constant and the signature key.
                String resignedToken = app.bee.yours.api.Md5.md5(userId + "0" + app.bee.yours.api.ApiEndpoints.UTILITY_PAYEE + app.bee.yours.api.ApiKeyProvider.getSignatureKey());

                app.bee.yours.api.PayBillLoader.start(userId, sessionToken, resignedToken, activity);
            }
        }else{
            Toast.makeText(activity, ("A connection failure has occurred. Please check your internet connection!"), Toast.LENGTH_LONG ).show();
        }

    }

    /**
     * Filled by open from the row lists: label string, input id and label id for each row index,
     * with the same length and order.
     */
    static int[] labelResIds;
    static int[] fieldIds;
    static int[] labelViewIds;
    /**
     * For any currency other than TWD, hides the IC row and moves every later row up one place;
     * for TWD, nothing changes. Rows are found by id: dividers by row index, labels and inputs
     * through labelViewIds and fieldIds.
     */
    public static  void applyCurrencyLayout(String selectedCurrency){

        if(!selectedCurrency.equals("TWD")){
            int r=0;
            // Start at the IC row: index 5 in new mode and 6 in favourite mode, following the row
            // order built in open.
            if(mode.equals("favourite")) {
                r=6;
            }else{
                r=5;
            }
            int k = r;
            for (int j = k; j<labelResIds.length; j++) {

                TextView conversionLabel = (TextView) activity.findViewById(labelViewIds[j]);
                //divider views carry the row index as id
                TextView divider = (TextView) activity.findViewById(j);

                fieldParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenMetrics.sevenHeight);
                fieldParams.topMargin = (screenMetrics.sevenHeight * r);
                divider.setLayoutParams(fieldParams);

                RelativeLayout.LayoutParams labelParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenMetrics.dividerThin);
                labelParams.topMargin = screenMetrics.smallOffset + (screenMetrics.sevenHeight * r);
                conversionLabel.setLayoutParams(labelParams);
                conversionLabel.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams inputParams =new RelativeLayout.LayoutParams((screenMetrics.shortSide / 5) * 3, screenMetrics.dividerThin);
                inputParams.topMargin = ((screenMetrics.sevenHeight / 2) + (screenMetrics.sevenHeight) * r);
                inputParams.leftMargin = layoutMetrics.screenWidth / 5;
                // Currency, conversion, charges and total rows are TextViews in both modes, so
                // they are moved without a mode check.
                if(labelResIds[j] == R.string.currency_name || labelResIds[j] == R.string.conversion || labelResIds[j] == R.string.chargesinvoice_name || labelResIds[j] == R.string.totalamount_invoice_name){
                    TextView conversionEdit = (TextView) activity.findViewById(fieldIds[j]);
                    conversionEdit.setLayoutParams(inputParams);
                } else {

                    // The checkbox keeps its own left margin, (screenWidth/50)*24, which is 48% of
                    // the width after integer division.
                    if (fieldIds[j] == R.id.favorite) {
                        RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams((screenMetrics.shortSide / 5) * 3, screenMetrics.dividerThin);
                        checkBoxParams.topMargin = ((screenMetrics.sevenHeight / 2) + (screenMetrics.sevenHeight) * r);
                        checkBoxParams.leftMargin = (layoutMetrics.screenWidth / 50) * 24;
                        CheckBox conversionEdit = (CheckBox) activity.findViewById(fieldIds[j]);

                        conversionEdit.setLayoutParams(checkBoxParams);
                    }else if (fieldIds[j] == R.id.amount || fieldIds[j] == R.id.selectwallet) {

                        Spinner conversionEdit = (Spinner) activity.findViewById(fieldIds[j]);
                        conversionEdit.setLayoutParams(inputParams);
                    }else {

                        // Other inputs are EditText in new mode and plain TextView in favourite
                        // mode, so the cast follows the mode.
                        if (!mode.equals("favourite")) {
                            EditText conversionEdit = (EditText) activity.findViewById(fieldIds[j]);
                            conversionEdit.setLayoutParams(inputParams);
                        } else if (mode.equals("favourite")) {
                            TextView conversionEdit = (TextView) activity.findViewById(fieldIds[j]);
                            conversionEdit.setLayoutParams(inputParams);
                        }
                    }
                    // The IC label and field are hidden but keep their space, and r is lowered so
                    // the next row takes the IC row's place. In new mode IC stays at row 5, and
                    // amount then also lands on row 5 instead of 6.
                    if(labelViewIds[j] == R.id.lbl_acc_holder_ic)
                    {
                        if(mode.equals("favourite")) {
                            TextView et =(TextView) activity.findViewById(fieldIds[j]);
                            et.setVisibility(View.INVISIBLE);
                        }else{
                            EditText et =(EditText) activity.findViewById(fieldIds[j]);
                            et.setVisibility(View.INVISIBLE);
                        }
                        TextView icLabel = (TextView) activity.findViewById(labelViewIds[j]);
                        icLabel.setVisibility(View.INVISIBLE);
                        r=r-1;
                    }

                }
                r++;
            }

        }
    }

    /**
     * Fills the favourite spinner with "payee title - favourite extra" for each favourite whose
     * code matches a payee id. It records each entry's category key in merchantKeys at the same
     * position, then shows the currency and rate as refreshCurrencySpinner does.
     */
    public static void refreshMerchantSpinner(){
        favouritePayeeSpinner.setAdapter(null);
        pendingCodes.clear();
        //add array list to spinner
        final ArrayList<String> accoutList = new ArrayList<String>();
        for(int k=0; k<app.bee.yours.api.PayBillLoader.favouriteTitleArray.length; k++){
            String favouriteCode = app.bee.yours.api.PayBillLoader.favouriteCodeArray[k];
            // start ends up as the index of the matching payee, since it counts one for each
            // earlier payee checked.
            int start = 0;
            int currentCount = 0;
            for(int k2 = 0; k2<=(app.bee.yours.api.PayBillLoader.payeeIdArray.length-1); k2++){
                if(app.bee.yours.api.PayBillLoader.payeeIdArray[k2].equals(favouriteCode)){

                    accoutList.add(app.bee.yours.api.PayBillLoader.payeeTitleArray[k2]+" - "+app.bee.yours.api.PayBillLoader.favouriteExtraArray[k]);
                    // Finds the group that holds that payee by adding up group sizes until the
                    // index falls below the running total. With counts 3,2,4 and payee index 4,
                    // the totals are 3 and then 5, so group 1's key is taken.
                    for(int k3 = 0; k3<app.bee.yours.api.PayBillLoader.payeeCountArray.length; k3++){
                        currentCount = currentCount + Integer.parseInt(app.bee.yours.api.PayBillLoader.payeeCountArray[k3]);

                        if(start < currentCount){
                            pendingCodes.add(app.bee.yours.api.PayBillLoader.payeeNameArray[k3]);
                            k3 = app.bee.yours.api.PayBillLoader.payeeCountArray.length;
                        }
                    }
                    k2 = app.bee.yours.api.PayBillLoader.payeeIdArray.length;
                }else{
                    start = start + 1;
                }
            }
        }
        // Entries and keys are added in the same branch, so merchantKeys[i] belongs to spinner
        // entry i.
        merchantKeys = pendingCodes.toArray(new String[pendingCodes.size()]);
        ArrayAdapter dataAdapter = new ArrayAdapter(activity, R.layout.calculatorspinnertext, accoutList);
        favouritePayeeSpinner.setAdapter(dataAdapter);

        String twoDigitsRate = String.format("%.2f", Double.parseDouble(app.bee.yours.api.PayBillLoader.rate));
        TextView currency = (TextView)activity.findViewById(R.id.currencytxt);
        currency.setText(app.bee.yours.api.PayBillLoader.currency+" ("+twoDigitsRate+")");
    }

    /**
     * Fills the read-only rows and the amount spinner for the favourite at spinner position, and
     * stores the payee's values in the static fields that favourite-mode submit relies on.
     * Position is used both for merchantKeys and directly for PayBillLoader's favourite arrays.
     */
    public static void showPayeeDetails(int position) {

        // keyItem is the category key for this favourite, found earlier by refreshMerchantSpinner.
        String keyItem = merchantKeys[position];

        //Category
        TextView keyCat = (TextView) activity.findViewById(R.id.category);
        // Stays empty when no category key matches, and so do the stored category name and code.
        String categoryName ="";
        String categoryCode ="";
        for (int j = 0; j < app.bee.yours.api.PayBillLoader.catKeyArray.length; j++) {
            if(app.bee.yours.api.PayBillLoader.catKeyArray[j].equals(keyItem)){
                categoryName = app.bee.yours.api.PayBillLoader.catValueArray[j];
                categoryCode = app.bee.yours.api.PayBillLoader.catKeyArray[j];
                j=app.bee.yours.api.PayBillLoader.catKeyArray.length;
            }
        }
        keyCat.setText(categoryName);

        //Merchant Name
        String viewMerchant = app.bee.yours.api.PayBillLoader.favouriteCodeArray[position];
        TextView keyMerchant = (TextView) activity.findViewById(R.id.merchant);
        String merchantName ="";
        String merchantCode ="";
        for (int j = 0; j < app.bee.yours.api.PayBillLoader.payeeIdArray.length; j++) {
            if(app.bee.yours.api.PayBillLoader.payeeIdArray[j].equals(viewMerchant)){
                merchantName = app.bee.yours.api.PayBillLoader.payeeTitleArray[j];
                merchantCode = app.bee.yours.api.PayBillLoader.payeeIdArray[j];
                j=app.bee.yours.api.PayBillLoader.payeeIdArray.length;
            }
        }
        keyMerchant.setText(merchantName);


        //Merchant AccountNo
        String viewAccountNo = app.bee.yours.api.PayBillLoader.favouriteExtraArray[position];
        TextView keyAccountNo = (TextView) activity.findViewById(R.id.account);
        keyAccountNo.setText(viewAccountNo);

        //Merchant AccountName
        String viewAccountName = app.bee.yours.api.PayBillLoader.favouriteTitleArray[position];
        TextView keyAccountName = (TextView) activity.findViewById(R.id.account_holder);
        keyAccountName.setText(viewAccountName);

        // Amount options for the category are found with the same running-offset walk as in
        // onCategorySelected.
        int start = 0;
        for (int i1 = 0; i1 <app.bee.yours.api.PayBillLoader.optionKeyArray.length ; i1++) {

            if(app.bee.yours.api.PayBillLoader.optionKeyArray[i1].equals(keyItem)){

                // The charge rate is taken at keyItem's position in catKeyArray and is only
                // updated when an amount group for that category exists.
                chargesRate = app.bee.yours.api.PayBillLoader.chargeValueArray[Arrays.asList(app.bee.yours.api.PayBillLoader.catKeyArray).indexOf(keyItem)];
                chargesPercentText = String.format("%.0f", Double.parseDouble(chargesRate));
                TextView chargesLabel = (TextView)activity.findViewById(R.id.lbl_charges);
                chargesLabel.setText(activity.getResources().getString(R.string.chargesinvoice_name) + " (" + chargesPercentText + "%)");
                // array spinner
                amountSpinner .setAdapter(null);
                final ArrayList<String> amountList = new ArrayList<String>();
                final ArrayList<String> codeList = new ArrayList<String>();
                final int itemCount = Integer.parseInt(app.bee.yours.api.PayBillLoader.optionItemCountArray[i1]);
                for (int k = start; k <= (start-1+itemCount) ; k++) {

                    amountList.add(app.bee.yours.api.PayBillLoader.optionItemArray[k]);
                    codeList.add(app.bee.yours.api.PayBillLoader.optionItemArray[k]);

                }
                ArrayAdapter<String>dataAdapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, amountList);

                amountSpinner.setAdapter(dataAdapter);

                amountValues = codeList.toArray(new String[codeList.size()]);
                TextView amountLabel = (TextView) activity.findViewById(R.id.lbl_amount);
                amountLabel.setText(app.bee.yours.api.PayBillLoader.optionNameArray[i1]);
                break;
            }else{
                start = start + Integer.parseInt(app.bee.yours.api.PayBillLoader.optionItemCountArray[i1]);
            }

        }
        // These statics are overwritten on each pick, so the last payee chosen is what submit
        // sends on.
        selectedCategory = categoryName;
        selectedMerchantName = merchantName;
        accountNo = viewAccountNo;
        accountHolderName = viewAccountName;
        selectedCategoryCode = categoryCode;
        selectedMerchantCode = merchantCode;
    }

    /**
     * Re-stacks the rows from the other-amount row down, after the amount spinner switches between
     * a fixed option ("hide") and free entry ("show"). When hidden, the other-amount row shares a
     * row with the one above, and every later row moves up one place.
     */
    public static void setAmountVisibility(String amountVisibility){

        // Index of the other-amount row: 7 in new mode, 8 in favourite mode.
        int k = 0;
        if(mode.equals("favourite")) {
            k = 8;
        }else{
            k = 7;
        }
        int r = 0;
        // For currencies other than TWD, applyCurrencyLayout has already removed the IC row, so
        // placement starts one row higher.
        if(!app.bee.yours.api.PayBillLoader.currency.equals("TWD")){
            r= k-1;
        }else{
            r = k;
        }

        for (int j = k; j<labelResIds.length; j++) {

            // When hiding, r is lowered at the other-amount row. In new mode with a currency other
            // than TWD, r goes from 6 to 5, so that row sits hidden over the amount row and remark
            // lands on 6.
            if(amountVisibility.equals("hide") && labelViewIds[j] == R.id.lbl_other_amount) {
                r = r - 1;
            }
            TextView conversionLabel = (TextView) activity.findViewById(labelViewIds[j]);
            //divider views carry the row index as id
            TextView divider = (TextView) activity.findViewById(j);

            fieldParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenMetrics.sevenHeight);
            fieldParams.topMargin = (screenMetrics.sevenHeight * r);
            divider.setLayoutParams(fieldParams);

            RelativeLayout.LayoutParams labelParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenMetrics.dividerThin);
            labelParams.topMargin = screenMetrics.smallOffset + (screenMetrics.sevenHeight * r);
            conversionLabel.setLayoutParams(labelParams);
            // Every label in range is made visible here; the other-amount label is hidden again
            // below when needed.
            conversionLabel.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams inputParams =new RelativeLayout.LayoutParams((screenMetrics.shortSide / 5) * 3, screenMetrics.dividerThin);
            inputParams.topMargin = ((screenMetrics.sevenHeight / 2) + (screenMetrics.sevenHeight) * r);
            inputParams.leftMargin = layoutMetrics.screenWidth / 5;
            // Rows shown as plain TextViews in both modes are moved without casting to an input
            // type.
            if(labelResIds[j] == R.string.currency_name || labelResIds[j] == R.string.conversion || labelResIds[j] == R.string.chargesinvoice_name || labelResIds[j] == R.string.totalamount_invoice_name){
                TextView conversionEdit = (TextView) activity.findViewById(fieldIds[j]);
                conversionEdit.setLayoutParams(inputParams);
            }else {

                if (fieldIds[j] == R.id.favorite) {
                    RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams((screenMetrics.shortSide / 5) * 3, screenMetrics.dividerThin);
                    checkBoxParams.topMargin = ((screenMetrics.sevenHeight / 2) + (screenMetrics.sevenHeight) * r);
                    checkBoxParams.leftMargin = (layoutMetrics.screenWidth / 50) * 24;
                    CheckBox conversionEdit = (CheckBox) activity.findViewById(fieldIds[j]);
                    conversionEdit.setLayoutParams(checkBoxParams);
                }else if (fieldIds[j] == R.id.amount) {

                    Spinner conversionEdit = (Spinner) activity.findViewById(fieldIds[j]);
                    conversionEdit.setLayoutParams(inputParams);
                }else {

                    if (!mode.equals("favourite")) {
                        EditText conversionEdit = (EditText) activity.findViewById(fieldIds[j]);
                        conversionEdit.setLayoutParams(inputParams);
                    } else if (mode.equals("favourite")) {
                        TextView conversionEdit = (TextView) activity.findViewById(fieldIds[j]);
                        conversionEdit.setLayoutParams(inputParams);
                    }
                }
            }

            // Showing casts the other-amount view to EditText in both modes, which works because
            // open creates it as an EditText in either mode.
            if(amountVisibility.equals("show")) {
                if (labelViewIds[j] == R.id.lbl_other_amount) {
                    EditText et = (EditText) activity.findViewById(fieldIds[j]);
                    conversionLabel.setVisibility(View.VISIBLE);
                    et.setVisibility(View.VISIBLE);
                }
            }else{
                if(mode.equals("favourite")) {
                    if(labelViewIds[j] == R.id.lbl_other_amount) {
                        TextView et = (TextView) activity.findViewById(fieldIds[j]);
                        conversionLabel.setVisibility(View.INVISIBLE);
                        et.setVisibility(View.INVISIBLE);
                    }
                }else {
                    if (labelViewIds[j] == R.id.lbl_other_amount) {
                        EditText et = (EditText) activity.findViewById(fieldIds[j]);
                        conversionLabel.setVisibility(View.INVISIBLE);
                        et.setVisibility(View.INVISIBLE);
                    }
                }
            }
            r++;
        }

    }

    /**
     * Computes charges, converted amount and total from the amount text and the current rates,
     * then writes the three texts into the conversion, charges and total rows. A non-numeric
     * selectedAmount, such as a spinner option or the "other amount" marker, makes it read the
     * other-amount field instead; if that is not numeric either, all three become 0.00.
     */
    public static void recalculateCharges(String selectedAmount){
        isNumericAmount = NumberChecker.isNumeric(selectedAmount);
        if(!isNumericAmount){
            EditText editText = (EditText) activity.findViewById(R.id.other_amount);
            selectedAmount = editText.getText().toString();
            isNumericAmount = NumberChecker.isNumeric(selectedAmount);
            if(!isNumericAmount){
                conversionAmount = 0.00;
                conversionText = String.format("%.2f", conversionAmount);

                chargesAmount = 0.00;
                chargesText = String.format("%.2f", chargesAmount);

                totalAmount = 0.00;
                totalText = String.format("%.2f", totalAmount);
            }else {

                // Charges equal amount × rate percent / 100 / exchange rate. For amount 100,
                // chargesRate "2" and rate "4": charges 0.50, conversion 25.00 and total 25.50.
                chargesAmount = Double.parseDouble(selectedAmount) * Double.parseDouble(chargesRate) / 100.0 / Double.parseDouble(app.bee.yours.api.PayBillLoader.rate);
                chargesText = String.format("%.2f", chargesAmount);

                // The conversion divides by the loader's rate; a rate text that does not parse
                // throws before any field is updated.
                conversionAmount = Double.parseDouble(selectedAmount) / Double.parseDouble(app.bee.yours.api.PayBillLoader.rate);
                conversionText = String.format("%.2f", conversionAmount);

                totalAmount = (chargesAmount + conversionAmount);
                totalText = String.format("%.2f", totalAmount);
            }
        }else {

            chargesAmount = Double.parseDouble(selectedAmount) * Double.parseDouble(chargesRate) / 100.0 / Double.parseDouble(app.bee.yours.api.PayBillLoader.rate);
            chargesText = String.format("%.2f", chargesAmount);

            conversionAmount = Double.parseDouble(selectedAmount) / Double.parseDouble(app.bee.yours.api.PayBillLoader.rate);
            conversionText = String.format("%.2f", conversionAmount);

            totalAmount = (chargesAmount + conversionAmount);
            totalText = String.format("%.2f", totalAmount);
        }

        // amountInput keeps the text actually used, which is the field's text when the spinner
        // value was not numeric.
        amountInput = selectedAmount;
        TextView conversionView = (TextView)activity.findViewById(R.id.conversion);
        conversionView.setText(conversionText);

        TextView chargesView = (TextView)activity.findViewById(R.id.charges);
        chargesView.setText(chargesText);

        TextView totalView = (TextView)activity.findViewById(R.id.inv_total);
        totalView.setText(totalText);
    }

    /**
     * Screen metrics created in open; every layout step reads them, so the layout methods can only
     * run after open.
     */
    static ScreenSizes screenMetrics;
    static ScreenMargins layoutMetrics;

    /**
     * Session values read in open and used only to build the two request hashes and start the
     * loads.
     */
    static String userId;
    static String sessionToken;
    static String userName;
    static String signedToken;
}
