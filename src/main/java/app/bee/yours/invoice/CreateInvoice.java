/*
 * Builds the invoice screen in code and turns a typed amount into a converted figure shown under
 * it. buildScreen creates the header, a mode toggle, a scrolling form of parallel label, content
 * and divider rows, and a submit button, then starts a currency-rate request. populateCurrencies
 * replaces the spinner list with TransferRequest.currencyNames. Every view and value is held in
 * static fields, so the listeners, setFieldsVisible and updateOutput all share that state, and
 * buildScreen must run before any of them. The toggle switches between a QR code form and a
 * username request form, and submit validates the fields before opening the confirmation activity.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.api.ApiEndpoints;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.GradientDrawables;
import app.bee.yours.api.ListUtils;
import app.bee.yours.api.Md5;
import app.bee.yours.api.NumberChecker;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.api.TransferRequest;
import app.bee.yours.home.MenuBuilder;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.v2_p5_transfer_confirm;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Every member is static, so only one invoice screen's state exists at a time, and building the
 * screen again overwrites the views and values held here.
 */
public class CreateInvoice {

    static Activity activity;
    static SessionPrefs session;
    static RelativeLayout rootLayout;
    static TextView label;
    static EditText inputField;
    static Button submitButton;
    static ImageView toggleIcon;
    static TextView divider;
    static GradientDrawable borderDrawable;
    static RelativeLayout.LayoutParams rowParams;
    static RelativeLayout.LayoutParams rowParams2;
    static String userId, accountName, tag, rateText;
    /**
     * Only requestText gets the "" initializer; acceptName and reference start null. requestText
     * is refilled only by the submit handler in username mode.
     */
    public static String acceptName, reference, requestText = "";
    /**
     * Only amountValue gets "0.00"; the other four start null. amountValue keeps the last
     * non-empty amount typed, and outputText holds the string updateOutput last displayed.
     */
    public static String currencyName, outputText, amountText, remarkText, amountValue = "0.00";
    /**
     * Spinner selections and the mode toggle recompute the output only while ready is above 0.
     * This class never changes it.
     */
    public static int ready, acceptIndex;
    static int currencyIndex;
    static double outputValue;
    /**
     * labelStrings, labelViewIds and inputViewIds are parallel arrays: entry i of each describes
     * the same form row, and setFieldsVisible indexes all three with one counter, so they must
     * keep the same length and order.
     */
    static int[] labelStrings;
    static int[] labelViewIds;
    static int[] inputViewIds;
    static ShapeDrawable.ShaderFactory shaderFactory;
    /**
     * Holds the last rate parsed by updateOutput; the typed amount is divided by it.
     */
    public static Double rateValue = 0.0;
    static DrawableIds icons;
    public static String inputMode;    //  "code" or "username"

    static ScreenMargins layoutMetrics;
    static ScreenSizes screenMetrics;
    static Spinner currencySpinner;
    static Spinner acceptSpinner;

    /**
     * Copies each name from TransferRequest.currencyNames into a new adapter, resets the selection
     * index to 0 and recomputes the output for that first entry. It needs activity and
     * currencySpinner from buildScreen, and updateOutput reads TransferRequest.currencyRates at
     * index 0, so that array needs an entry for it.
     */
    public static void populateCurrencies(){
        currencySpinner.setAdapter(null);

        //  Feed into array adapter
        ArrayList<String> currencies = new ArrayList<String>();
        for(int i = 0; i < TransferRequest.currencyNames.length; i++){
            currencies.add(TransferRequest.currencyNames[i]);
        }

        ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, currencies);
        currencySpinner.setAdapter(currencyAdapter);

        currencyIndex = 0;
        // Unlike the spinner and toggle listeners, this call does not check ready first.
        updateOutput(currencyIndex);
    }

    /**
     * Builds the whole view tree for the given activity and installs it with setContentView. When
     * MenuBuilder.acceptUnih parses above 0, an accept spinner row is inserted before the output
     * row, giving six rows instead of five. Afterwards the request row is hidden through
     * setFieldsVisible("hide"), and TransferRequest.fetchCurrencyRates is called with a signed
     * request.
     */
    public static void buildScreen(final Activity context){
        // Android accepts window features only before content is set, so this must stay ahead of
        // the setContentView call at the end.
        context.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = context;
        session = new SessionPrefs(activity);
        HashMap<String, String> userMap = session.getUserMap();
        // The session's "suser_id" entry becomes userId, which is used both in the signature and
        // as an argument of the rate request below.
        userId = userMap.get("suser_id");

        icons = new DrawableIds();

        ScreenSizes.activity = context;
        screenMetrics = new ScreenSizes();
        ScreenMargins.activity = context;
        layoutMetrics = new ScreenMargins();

        rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        PageHeader.buildHeader("create_invoice", rootLayout, activity);
        HeaderBar.build(activity, rootLayout);

        //  INPUT TOGGLE BUTTON
        inputMode = "code";  //  "code" or "username"
        toggleIcon = new ImageView(context);
        toggleIcon.setBackgroundResource(icons.invoicePayment);
        // Example: with tinyHeight 90 the icon is 30 by 30, its top is 30, and its left edge is
        // shortSide - 60, leaving one icon width of space to its right.
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(screenMetrics.tinyHeight/3, screenMetrics.tinyHeight/3);
        buttonLayoutParams.topMargin = screenMetrics.tinyHeight / 3;
        buttonLayoutParams.leftMargin = screenMetrics.shortSide - ((screenMetrics.tinyHeight/3) * 2);
        toggleIcon.setLayoutParams(buttonLayoutParams);
        // Each tap flips inputMode and passes the matching "show" or "hide" word to
        // setFieldsVisible. The recompute matters because updateOutput applies the extra uniRate
        // division only in "code" mode.
        toggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String useModeString;
                if(inputMode.equals("code")){
                    inputMode = "username";
                    useModeString = "show";
                }else{
                    inputMode = "code";
                    useModeString = "hide";
                }

                setFieldsVisible(useModeString);
                if(ready > 0){
                    updateOutput(currencyIndex);
                }
            }
        });
        rootLayout.addView(toggleIcon);

        //  SCROLL VIEW
        ScrollView scroll = new ScrollView(context);
        // The scroll area starts at tinyHeight and is longSide - shortHeight - tinyHeight -
        // shortHeight/3 tall, so its bottom lands at longSide - shortHeight - shortHeight/3,
        // exactly the submit button's top margin set below; change both together.
        RelativeLayout.LayoutParams masterScrollParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (
                        screenMetrics.longSide - screenMetrics.shortHeight - screenMetrics.tinyHeight - screenMetrics.shortHeight/3
                )
        );

        masterScrollParams.topMargin = screenMetrics.tinyHeight;
        scroll.setLayoutParams(masterScrollParams);

        RelativeLayout formLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams formLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        formLayout.setLayoutParams(formLayoutParams);

        //  BUILD MAIN FORM
        ArrayList<Integer> tmpList = new ArrayList<Integer>();
        tmpList.add(R.string.currency_name);
        tmpList.add(R.string.billamount_name);

        //  optional accept row
        if(Integer.parseInt(MenuBuilder.acceptUnih) > 0) {
            tmpList.add(R.string.accept);
            tmpList.add(R.string.beePoint);
        }else{
            tmpList.add(R.string.beePoint);
        }

        tmpList.add(R.string.request_name);
        tmpList.add(R.string.remark_name);
        labelStrings = ListUtils.toIntArray(tmpList);

        ArrayList<Integer> tmpLabelIds = new ArrayList();
        tmpLabelIds.add(R.id.lbl_currency);
        tmpLabelIds.add(R.id.lbl_amount);
        if(Integer.parseInt(MenuBuilder.acceptUnih) > 0) {
            tmpLabelIds.add(R.id.lbl_accept);
            tmpLabelIds.add(R.id.lbl_barrel_wallet);
        }else{
            tmpLabelIds.add(R.id.lbl_barrel_wallet);
        }

        tmpLabelIds.add(R.id.lbl_acc_holder);
        tmpLabelIds.add(R.id.lbl_remark);
        labelViewIds = ListUtils.toIntArray(tmpLabelIds);

        //  configure layout rows
        ArrayList<Integer> tmpContentIds = new ArrayList();
        tmpContentIds.add(R.id.currencyspin);
        tmpContentIds.add(R.id.transferamountedit);
        // Only acceptspin is added conditionally, because outputedit already pairs with the
        // beePoint label that both label branches add.
        if(Integer.parseInt(MenuBuilder.acceptUnih) > 0) {
            tmpContentIds.add(R.id.acceptspin);
        }
        tmpContentIds.add(R.id.outputedit);
        tmpContentIds.add(R.id.requestedit);
        tmpContentIds.add(R.id.remarkedit);
        inputViewIds = ListUtils.toIntArray(tmpContentIds);

        //  configure dividers
        borderDrawable = new GradientDrawable();
        float borderRadius = 0;
        borderDrawable.setCornerRadius(borderRadius);
        int borderColor = R.color.grey;
        int border = 1;
        borderDrawable.setStroke(border, context.getResources().getColor(borderColor));

        // Each pass adds a centered bold label, a content view, and a full-width divider box
        // sevenHeight tall at sevenHeight*i that frames the row. Initial label tops step by
        // sevenHeight/2 while content steps by sevenHeight; setFieldsVisible then repositions rows
        // 1 onward with sevenHeight spacing.
        for(int i=0; i < labelStrings.length; i++){
            label = new TextView(context);

            float textSize = screenMetrics.dividerHeight;

            label.setTextSize(textSize);

            label.setTypeface(null, Typeface.BOLD);

            label.setId(labelViewIds[i]);
            rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenMetrics.sideOffset);
            rowParams.topMargin = screenMetrics.smallOffset + ((screenMetrics.sevenHeight/2) * i);
            rowParams.leftMargin = 0;
            label.setText(labelStrings[i]);
            label.setGravity(Gravity.CENTER);
            label.setLayoutParams(rowParams);
            formLayout.addView(label);

            // Content is three fifths of shortSide wide with a one-fifth left margin, leaving a
            // fifth free on each side; shortSide 1080 gives 648 wide starting at 216.
            rowParams = new RelativeLayout.LayoutParams((screenMetrics.shortSide /5 ) * 3, screenMetrics.sideOffset);
            rowParams.topMargin = (screenMetrics.sevenHeight/2) + (screenMetrics.sevenHeight * i);
            rowParams.leftMargin = screenMetrics.shortSide/5;

            View theContent = null;
            // The row's content id picks the view: spinners for currency and accept, a plain
            // TextView for the computed output, and an EditText for the rest (amount, request and
            // remark).
            if(inputViewIds[i] == R.id.currencyspin){
                ArrayList<String> tmpAdapterList = new ArrayList<String>(Arrays.asList(activity.getResources().getStringArray(R.array.currency_arrays)));
                currencySpinner = new Spinner(activity);
                currencySpinner.setId(inputViewIds[i]);
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, tmpAdapterList);
                currencySpinner.setAdapter(spinnerAdapter);
                currencySpinner.setLayoutParams(rowParams);
                currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {

                        // currencyIndex is the value updateOutput uses to pick the rate from
                        // TransferRequest.currencyRates.
                        currencyIndex = parent.getSelectedItemPosition();
                        currencyName = parent.getItemAtPosition(currencyIndex).toString();
                        if(ready > 0){
                            updateOutput(currencyIndex);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });

                theContent = currencySpinner;

            }else if(inputViewIds[i] == R.id.acceptspin){
                ArrayList<String>  tmpAdapterList = new ArrayList<String>(Arrays.asList(activity.getResources().getStringArray(R.array.accept_arrays)));
                acceptSpinner = new Spinner(activity);
                acceptSpinner.setId(inputViewIds[i]);
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, tmpAdapterList);
                acceptSpinner.setAdapter(spinnerAdapter);
                acceptSpinner.setLayoutParams(rowParams);
                acceptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {

                        // acceptIndex 1 makes updateOutput, in code mode, divide again by
                        // TransferRequest.uniRate and format with eight decimals.
                        acceptIndex = parent.getSelectedItemPosition();
                        acceptName = parent.getItemAtPosition(acceptIndex).toString();
                        if(ready > 0){
                            updateOutput(currencyIndex);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });

                theContent = acceptSpinner;

            }else if(inputViewIds[i] == R.id.outputedit){
                // The output row is a read-only, single-line TextView stored in the static label
                // field; updateOutput finds it by id to write the converted figure.
                label = new TextView(context);

                textSize = screenMetrics.dividerHeight;

                label.setTextSize(textSize);
                label.setGravity(Gravity.CENTER_VERTICAL);
                label.setId(inputViewIds[i]);
                label.setMaxLines(1);
                label.setLayoutParams(rowParams);

                theContent = label;

            }else{
                inputField = new EditText(context);

                textSize = screenMetrics.dividerHeight;

                inputField.setTextSize(textSize);
                inputField.setGravity(Gravity.CENTER);
                inputField.setBackgroundResource(R.drawable.v2_edittextborder);
                inputField.setBackground(activity.getResources().getDrawable(R.drawable.corner));

                if(inputViewIds[i] == R.id.editsecpass){
                    inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else if(inputViewIds[i] == R.id.transferamountedit){
                    // The number class with the decimal flag gives a numeric keypad
                    // that allows a decimal point.
                    inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                inputField.setId(inputViewIds[i]);
                inputField.setMaxLines(1);
                inputField.setLayoutParams(rowParams);
                // Every EditText row, including remark and request, recomputes the output after
                // each edit, and this watcher does not check ready.
                inputField.addTextChangedListener(new TextWatcher(){

                    @Override
                    public void afterTextChanged(Editable arg0) {
                        updateOutput(currencyIndex);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0,
                                                  int arg1, int arg2, int arg3) {
                    }

                    @Override
                    public void onTextChanged(CharSequence arg0,
                                              int arg1, int arg2, int arg3) {
                    }

                });

                theContent = inputField;
            }

            formLayout.addView(theContent);

            divider = new TextView(context);
            rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenMetrics.sevenHeight);
            rowParams.topMargin = (screenMetrics.sevenHeight * i);
            // Dividers take the row index as their id, which is how setFieldsVisible finds them
            // again with findViewById(i).
            divider.setId(i);
            divider.setLayoutParams(rowParams);
            divider.setBackgroundDrawable(borderDrawable);

            formLayout.addView(divider);
        }

        //  END row configuration

        //  create submit button
        submitButton = new Button(context);
        submitButton.setId(R.id.submit);
        submitButton.setText(R.string.gen_qr);

        PaintDrawable gradientDrawable = new PaintDrawable();
        String customColor = "req_button";
        GradientDrawables.applyButtonGradient(customColor, submitButton, gradientDrawable, activity);

        rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenMetrics.shortHeight);
        // The button is shortHeight tall, so its bottom sits shortHeight/3 above longSide.
        rowParams.topMargin = screenMetrics.longSide - screenMetrics.shortHeight - (screenMetrics.shortHeight/3);
        submitButton.setLayoutParams(rowParams);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The handler looks views up by id because label and inputField only point at
                // whichever view was assigned last. The amount EditText is read through its
                // TextView superclass.
                label = (TextView) activity.findViewById(R.id.transferamountedit);
                amountText = label.getText().toString();

                inputField = (EditText) activity.findViewById(R.id.remarkedit);
                remarkText = inputField.getText().toString();

                if(inputMode.equals("username")){
                    inputField = (EditText) activity.findViewById(R.id.requestedit);
                    requestText = inputField.getText().toString();
                }

                //  verify input -- amount
                String validateMsg = "";
                if(amountText.equals("")) {
                    validateMsg = activity.getResources().getString(R.string.enter_amount);

                //  verify input -- request username
                }else if(requestText.equals("") && inputMode.equals("username")) {
                    validateMsg = activity.getResources().getString(R.string.enter_request_from_member);

                }else if(remarkText.equals("")) {
                    validateMsg = activity.getResources().getString(R.string.enter_remark);

                }else if(remarkText.length() > 20){
                    validateMsg = activity.getResources().getString(R.string.remark_too_long);

                //  open the confirmation screen
                }else if(NetworkChecker.isConnected(activity)) {

                        session.getUserMap();

                        // In code mode this empties requestText, so a name typed during an earlier
                        // username-mode submit does not remain set.
                        if(!inputMode.equals("username")){
                            requestText = "";
                        }

                        // The intent carries no extras; the amount, remark and request values
                        // gathered here stay in this class's public static fields.
                        // TransactionConfirm.mode is set to "invoice" after the start call.
                        Intent i = new Intent(activity, v2_p5_transfer_confirm.class);

                        activity.startActivity(i);
                        activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        TransactionConfirm.mode = "invoice";

                        // Returning skips the toast below, which every failed check reaches.
                        return;

                }else{
                    validateMsg = "A connection failure has occurred. Please check your internet connection!";
                }

                Toast.makeText(activity, validateMsg, Toast.LENGTH_LONG).show();
            }
        });

        scroll.addView(formLayout);
        rootLayout.addView(scroll);
        rootLayout.addView(submitButton);
        context.setContentView(rootLayout, rootLayoutParams);

        // The form starts in code mode: the request row is hidden and the rows are repacked to
        // match the "code" value given to inputMode above.
        setFieldsVisible("hide");

        //  CALL CURRENCIES VIA API
        String sig = userId + "MYR" + ApiEndpoints.GET_CURRENCY + ApiKeyProvider.getSignatureKey();
        TransferRequest.fetchCurrencyRates(Md5.md5(sig), userId, "MYR", activity);
    }

    //  useModeString = "show" for the username request form
    //  useModeString = "hide" for the QR code form
    public static void setFieldsVisible(String useModeString){
        // Walks rows 1 onward, leaving row 0 as built, and gives each row slot mod. At the hidden
        // row mod steps back once, so that row shares the slot above and later rows move up. With
        // the accept row in "hide": amount 1, accept 2, beePoint 3, request 3 (invisible), remark
        // 4. In "show": amount 1, accept 1 (invisible), beePoint 2, request 3, remark 4.
        int mod = 1;

        for(int i=1; i < labelStrings.length; i++){
            //  test divs
            if(useModeString.equals("hide")){
                if(labelViewIds[i] == R.id.lbl_acc_holder){
                   mod = (mod - 1);
                }
            }else{
                //  test divs
                if(labelViewIds[i] == R.id.lbl_accept){
                    mod = (mod - 1);
                }
            }

            //  look up the row's label and divider
            TextView nextLabel = (TextView) activity.findViewById(labelViewIds[i]);
            TextView nextDiv = (TextView) activity.findViewById(i);

            rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenMetrics.sevenHeight);
            // For slot mod the divider top is sevenHeight*mod, the label top smallOffset +
            // sevenHeight*mod, and the content top sevenHeight/2 + sevenHeight*mod.
            rowParams.topMargin = screenMetrics.sevenHeight * mod;
            nextDiv.setLayoutParams(rowParams);

            //  label views
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenMetrics.sideOffset);
            labelParams.topMargin = screenMetrics.smallOffset + ((screenMetrics.sevenHeight) * mod);
            nextLabel.setLayoutParams(labelParams);
            nextLabel.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams((screenMetrics.shortSide /5 ) * 3, screenMetrics.sideOffset);
            contentParams.topMargin = (screenMetrics.sevenHeight) / 2 + (screenMetrics.sevenHeight * mod);
            contentParams.leftMargin = layoutMetrics.screenWidth /5;

            if(inputViewIds[i] == R.id.remarkedit){
                EditText nextInput = (EditText) activity.findViewById(inputViewIds[i]);
                nextInput.setGravity(Gravity.CENTER);
                nextInput.setLayoutParams(contentParams);

            }else if(inputViewIds[i] == R.id.outputedit){
                TextView nextOutput = (TextView) activity.findViewById(inputViewIds[i]);
                nextOutput.setGravity(Gravity.CENTER);
                nextOutput.setLayoutParams(contentParams);

            }else if(inputViewIds[i] == R.id.currencyspin){
                Spinner nextSpinner = (Spinner) activity.findViewById(inputViewIds[i]);

                nextSpinner.setLayoutParams(contentParams);

            }else if(inputViewIds[i] == R.id.requestedit){
                EditText nextInput = (EditText) activity.findViewById(inputViewIds[i]);
                nextInput.setGravity(Gravity.CENTER);
                nextInput.setLayoutParams(contentParams);
            }

            // The button text and toggle icon are set again on every pass, so only the final pass
            // counts. "show" sets send_tm and the scan icon; "hide" sets gen_qr and the
            // invoicePayment icon used in buildScreen.
            if(useModeString.equals("show")){
                //  handle interface elements
                submitButton.setText(R.string.send_tm);
                toggleIcon.setBackgroundResource(icons.scan);

                if(labelViewIds[i] == R.id.lbl_acc_holder) {
                    EditText nextInput = (EditText) activity.findViewById(inputViewIds[i]);
                    nextLabel.setVisibility(View.VISIBLE);
                    nextInput.setVisibility(View.VISIBLE);

                }else if(labelViewIds[i] == R.id.lbl_accept) {
                    Spinner nextSpinner = (Spinner) activity.findViewById(inputViewIds[i]);
                    // INVISIBLE keeps the row's views in the layout; this works because the row
                    // occupies the same slot as the row above it.
                    nextLabel.setVisibility(View.INVISIBLE);
                    nextSpinner.setVisibility(View.INVISIBLE);
                }
            }else{
                //  handle interface elements
                submitButton.setText(R.string.gen_qr);
                toggleIcon.setBackgroundResource(icons.invoicePayment);

                if(labelViewIds[i] == R.id.lbl_acc_holder) {
                    EditText nextInput = (EditText) activity.findViewById(inputViewIds[i]);
                    nextLabel.setVisibility(View.INVISIBLE);
                    nextInput.setVisibility(View.INVISIBLE);

                }else if(labelViewIds[i] == R.id.lbl_accept) {
                    Spinner nextSpinner = (Spinner) activity.findViewById(inputViewIds[i]);
                    nextLabel.setVisibility(View.VISIBLE);
                    nextSpinner.setVisibility(View.VISIBLE);
                }
            }

            mod++;
        }
    }

    /**
     * Recomputes the converted amount only when the rate string at currencyIndex is numeric;
     * otherwise the output is left unchanged. It reads the currencyIndex field, not the index
     * argument. The typed amount is divided by the rate. In code mode with acceptIndex 1 it is
     * divided again by TransferRequest.uniRate, and the lbl_barrel_wallet label switches to the
     * unihash text.
     */
    private static void updateOutput(int index){
        //checks whether the selected currency rate is numeric
        Boolean isNumeric = NumberChecker.isNumeric(TransferRequest.currencyRates[currencyIndex]);


        TextView label = (TextView) activity.findViewById(R.id.lbl_barrel_wallet);

        if(isNumeric){
            Double myrValue = 0.0;

            rateValue = Double.parseDouble(TransferRequest.currencyRates[currencyIndex]);
            EditText amountInput = (EditText) activity.findViewById(R.id.transferamountedit);
            TextView amountOutput = (TextView) activity.findViewById(R.id.outputedit);

            //keep the last non-empty input value
            if(!amountInput.getText().toString().equals("")){
                // Clearing the field leaves amountValue unchanged, but the digit test below then
                // fails, so "0" is shown.
                amountValue = amountInput.getText().toString();
            }

            //only convert when the input starts with a digit
            if (amountInput.getText().toString().trim().matches( "^[0-9].*$" )){

                //function to calculate the output or the return value
                myrValue = Double.parseDouble(amountValue)/rateValue;

                if(acceptIndex == 1 && inputMode.equals("code")){
                    myrValue = (myrValue / (Double.parseDouble(TransferRequest.uniRate)));
                    label.setText(activity.getResources().getString(R.string.unihash));

                }else{
                    label.setText(activity.getResources().getString(R.string.beePoint));
                }
            }
            DecimalFormat decimalFormat;
            RoundingMode decimalRound;
            // With the extra rate the result keeps up to eight decimals, rounded half up: 10/3/2
            // shows "1.66666667". Otherwise it keeps two decimals rounded toward positive
            // infinity: 10/3 shows "3.34". Because of the # pattern, 25.0 shows "25".
            if(acceptIndex == 1 && inputMode.equals("code")){
                decimalFormat = new DecimalFormat("#.########");
                decimalRound = RoundingMode.HALF_UP;
            }else{
                decimalFormat = new DecimalFormat("#.##");
                decimalRound = RoundingMode.CEILING;
            }
            decimalFormat.setRoundingMode(decimalRound);
            outputText = decimalFormat.format(myrValue);

            //show the converted amount
            amountOutput.setText(outputText);
        }
    }
}
