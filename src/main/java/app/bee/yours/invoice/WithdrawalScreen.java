/*
 * Builds a withdrawal form in code: a scrolling grid of eleven label-and-value rows, a spinner for
 * the bank type and a submit button below. When the device is online and a session is logged in,
 * it then asks BalanceLoader for the wallet balance. Each row's bordered frame gets the row index
 * as its view id, and applyBankMode later uses those ids to re-stack the bank rows for a member or
 * a merchant bank. All state is static, so buildScreen must run before applyBankMode,
 * setAmountLabel, populateBankSpinner or the amount watcher, since each of them reaches views
 * through activity. Editing the amount recomputes the conversion line, and submit checks the
 * amount and the secondary password before opening the transfer-confirm activity.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.api.ApiEndpoints;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.BalanceLoader;
import app.bee.yours.api.GradientDrawables;
import app.bee.yours.api.ListUtils;
import app.bee.yours.api.Md5;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.v2_p5_transfer_confirm;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every field is static and shared, so all callers see the same single form; the constructor is
 * empty and no method needs an instance.
 */
public class WithdrawalScreen {

    public static String currencyCode;
    static String conversionText;
    public static String conversionRate;
    public static String amountValue = "0";
    public static int[] currencyNameIds = {R.string.beePoint, R.string.honeyPoint};
    static String selectedBank;
    public static int selectedBankIndex;
    /**
     * A spinner selection re-lays the rows through applyBankMode only when this equals 1.
     */
    public static int bankSelectionMode;
    static TextView label;
    static Spinner bankSpinner;
    /**
     * Parallel to labelResIds: index i holds the label view id and the value view id of row i, in
     * the order the lists are filled in buildScreen.
     */
    static int[] labelViewIds;
    static int[] fieldViewIds;
    public static String selectedBankHint;
    public static String withdrawalInfo;
    static RelativeLayout rootLayout;
    static ScrollView scrollView;
    static RelativeLayout.LayoutParams fieldParams;
    static TextView rowDivider;
    static GradientDrawable borderDrawable;
    /**
     * applyBankMode reads indices 0 to 4 of whichever array matches the mode, so the array needs
     * at least five entries before a bank mode is applied.
     */
    public static String[] memberBankFields;
    public static String[] merchantBankFields;
    static Button submitButton;
    static EditText amountField;
    static Activity activity;
    static ScreenSizes layoutMetrics;
    static RelativeLayout.LayoutParams spacerParams;
    static int[] labelResIds;
    static ScreenMargins displayInfo;
    static SessionPrefs session;

    static String userId;
    static String token;
    static String userName;
    static String signature;
    static String stagedSecret;

    static String transferAmount;
    static String secondaryPassword;

    static String stagedValue;
    static String stagedText;


    public WithdrawalScreen() {
    }

    /**
     * Re-stacks rows 4 to 10 (company, bank name, account, holder, SWIFT, address, password) for a
     * bank type; rows 0 to 3 are not touched. Mode 0 matches the spinner's member entry and mode 1
     * its merchant entry. For each row it computes a slot, sets new top margins on the frame,
     * label and value, and hides the one row the mode does not use so that the rows below close
     * the gap. Any other mode puts every row at slot 4 and sets no text.
     */
    public static void applyBankMode(int mode) {
        int startIndex = 4;
        int i = startIndex;
        for (; i < labelViewIds.length; i++) {
            int rowIndex = startIndex;
            if (mode == 0) {
                // Member mode shifts every row up one slot: address (i = 9) lands in slot 8, so
                // with a sevenHeight of 140 its frame top is 1120. Company (i = 4) lands in slot
                // 3, but it is hidden below.
                rowIndex = i - 1;
            } else if (mode == 1) {
                // Merchant mode keeps rows up to the holder in place; from SWIFT on they move up
                // one slot, so the hidden SWIFT row shares slot 7 with the holder, and address and
                // password take slots 8 and 9.
                if (i < 8) {
                    rowIndex = i;
                } else {
                    rowIndex = i - 1;
                }
            }
            // The frames built in buildScreen carry their row index as their id, so
            // findViewById(i) returns the frame of row i.
            TextView border = (TextView) activity.findViewById(i);
            // A fresh LayoutParams replaces the old one, so leftMargin falls back to zero, the
            // same value buildScreen set as shortSide - shortSide.
            RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(layoutMetrics.shortSide, layoutMetrics.sevenHeight);
            borderParams.topMargin = layoutMetrics.sevenHeight * rowIndex;
            border.setLayoutParams(borderParams);

            TextView b_value = (TextView) activity.findViewById(labelViewIds[i]);
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(layoutMetrics.shortSide, layoutMetrics.sideOffset);
            labelParams.topMargin = layoutMetrics.smallOffset + layoutMetrics.sevenHeight * rowIndex;
            b_value.setLayoutParams(labelParams);
            // Each label is made visible first, so a row hidden by the other mode shows again; the
            // branches below then hide the one row this mode leaves out.
            b_value.setVisibility(View.VISIBLE);

            //for right value
            RelativeLayout.LayoutParams r_b_value_param = new RelativeLayout.LayoutParams((layoutMetrics.shortSide / 5) * 3, layoutMetrics.sideOffset);
            // The value sits half a row below the row top: with a sevenHeight of 140 and a
            // rowIndex of 5, 70 + 700 = 770.
            r_b_value_param.topMargin = layoutMetrics.sevenHeight / 2 + layoutMetrics.sevenHeight * rowIndex;
            r_b_value_param.leftMargin = layoutMetrics.shortSide / 5;

            if (mode == 0) {
                TextView r_b_value = (TextView) activity.findViewById(fieldViewIds[i]);
                // Member layout: the bank name comes from index 1 and SWIFT from index 0, and the
                // company row is hidden.
                if (labelViewIds[i] == R.id.lbl_b_name) {
                    r_b_value.setText(memberBankFields[1]);

                } else if (labelViewIds[i] == R.id.lbl_b_cname) {
                    b_value.setVisibility(View.INVISIBLE);
                    r_b_value.setVisibility(View.INVISIBLE);
                } else if (labelViewIds[i] == R.id.lbl_b_swift) {
                    r_b_value.setText(memberBankFields[0]);
                    b_value.setVisibility(View.VISIBLE);
                    r_b_value.setVisibility(View.VISIBLE);
                } else if (labelViewIds[i] == R.id.lbl_b_acc) {
                    r_b_value.setText(memberBankFields[2]);
                } else if (labelViewIds[i] == R.id.lbl_b_acc_holder) {
                    r_b_value.setText(memberBankFields[3]);
                } else if (labelViewIds[i] == R.id.lbl_b_address) {
                    r_b_value.setText(memberBankFields[4]);
                }
            } else if (mode == 1) {
                TextView r_b_value = (TextView) activity.findViewById(fieldViewIds[i]);
                // Merchant layout mirrors it: SWIFT is hidden and the company row shows
                // merchantBankFields[0]; bank name, account, holder and address read indices 1 to
                // 4 in both modes.
                if (labelViewIds[i] == R.id.lbl_b_swift) {
                    b_value.setVisibility(View.INVISIBLE);
                    r_b_value.setVisibility(View.INVISIBLE);
                } else if (labelViewIds[i] == R.id.lbl_b_cname) {
                    r_b_value.setText(merchantBankFields[0]);
                    b_value.setVisibility(View.VISIBLE);
                    r_b_value.setVisibility(View.VISIBLE);
                } else if (labelViewIds[i] == R.id.lbl_b_name) {
                    r_b_value.setText(merchantBankFields[1]);
                } else if (labelViewIds[i] == R.id.lbl_b_acc) {
                    r_b_value.setText(merchantBankFields[2]);
                } else if (labelViewIds[i] == R.id.lbl_b_acc_holder) {
                    r_b_value.setText(merchantBankFields[3]);
                } else if (labelViewIds[i] == R.id.lbl_b_address) {
                    r_b_value.setText(merchantBankFields[4]);
                }
            }

            if (labelViewIds[i] == R.id.lbl_password) {
                final EditText R_b_value = (EditText) activity.findViewById(fieldViewIds[i]);
                R_b_value.setLayoutParams(r_b_value_param);
            } else {
                final TextView R_b_value = (TextView) activity.findViewById(fieldViewIds[i]);
                R_b_value.setLayoutParams(r_b_value_param);
            }
        }
    }

    /**
     * Must be called before the activity sets any content, because requestWindowFeature is only
     * accepted before setContentView. It must also run before the other static methods, since it
     * assigns activity, layoutMetrics and the view id arrays they read.
     */
    public static void buildScreen(Activity a) {
        a.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = a;
        session = new SessionPrefs(activity);

        ScreenSizes.activity = activity;
        layoutMetrics = new ScreenSizes();

        ScreenMargins.activity = activity;
        displayInfo = new ScreenMargins();

        session = new SessionPrefs(activity);

        rootLayout = new RelativeLayout(a);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // The header views go into rootLayout before the scroll view and the button, so those
        // later children are drawn over them where they overlap.
        PageHeader.buildHeader("withdrawal", rootLayout, activity);
        HeaderBar.build(activity, rootLayout);

        scrollView = new ScrollView(a);
        // The scroll view's height is the long side minus the button, its top margin and half a
        // button below it. With a longSide of 1920, a shortHeight of 160 and a tinyHeight of 200,
        // that is 1920 - 160 - 200 - 80 = 1480, so it ends at 1680, exactly where the button
        // starts.
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutMetrics.longSide - layoutMetrics.shortHeight - layoutMetrics.tinyHeight - (layoutMetrics.shortHeight / 2));
        scrollParams.topMargin = layoutMetrics.tinyHeight;
        scrollView.setLayoutParams(scrollParams);

        RelativeLayout layout = new RelativeLayout(a);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        //Item name
        final ArrayList<Integer> labels = new ArrayList<Integer>();
        final ArrayList<Integer> labelIds = new ArrayList<Integer>();
        final ArrayList<Integer> valueIds = new ArrayList<Integer>();
        labels.add(R.string.honeyPoint);
        labels.add(R.string.withdrawal_amount_name);
        labels.add(R.string.conversion2);
        labels.add(R.string.withdraw_to_account);
        labels.add(R.string.company_name);
        labels.add(R.string.bank_name);
        labels.add(R.string.bank_account);
        labels.add(R.string.bank_account_holder);
        labels.add(R.string.bank_swift);
        labels.add(R.string.bank_address);
        labels.add(R.string.secpass_name);

        labelIds.add(R.id.lbl_cash2_wallet);
        labelIds.add(R.id.lbl_amount);
        labelIds.add(R.id.lbl_paying);
        labelIds.add(R.id.lbl_withdraw);
        labelIds.add(R.id.lbl_b_cname);
        labelIds.add(R.id.lbl_b_name);
        labelIds.add(R.id.lbl_b_acc);
        labelIds.add(R.id.lbl_b_acc_holder);
        labelIds.add(R.id.lbl_b_swift);
        labelIds.add(R.id.lbl_b_address);
        labelIds.add(R.id.lbl_password);

        valueIds.add(R.id.cash2);
        valueIds.add(R.id.amountedit);
        valueIds.add(R.id.conversion);
        valueIds.add(R.id.withdraw);
        valueIds.add(R.id.r_b_cname);
        valueIds.add(R.id.r_b_name);
        valueIds.add(R.id.r_b_acc);
        valueIds.add(R.id.r_b_acc_holder);
        valueIds.add(R.id.r_b_swift);
        valueIds.add(R.id.r_b_address);
        valueIds.add(R.id.editsecpass);

        labelResIds = ListUtils.toIntArray(labels);
        labelViewIds = ListUtils.toIntArray(labelIds);
        fieldViewIds = ListUtils.toIntArray(valueIds);

        // One drawable, a one-pixel grey stroke with square corners, is shared as the background
        // of every row frame.
        borderDrawable = new GradientDrawable();
        borderDrawable.setCornerRadius(0.0f);
        borderDrawable.setStroke(1, activity.getResources().getColor(R.color.grey));

        // Each pass adds a label, a value view and a frame for row i, all placed by top margins
        // that are multiples of sevenHeight, so no row's position depends on another view's size.
        for (int i = 0; i < labelResIds.length; i++) {
            int valueLeft = layoutMetrics.shortSide / 5;
            int rowWidth = layoutMetrics.shortSide;
            int valueWidth = (layoutMetrics.shortSide / 5) * 3;

            label = new TextView(activity);
            label.setTextSize(layoutMetrics.dividerHeight);
            label.setId(labelViewIds[i]);
            label.setTypeface(null, Typeface.BOLD);
            label.setGravity(Gravity.CENTER);

            fieldParams = new RelativeLayout.LayoutParams(rowWidth, layoutMetrics.sideOffset);
            // The label sits smallOffset below its row top: with a smallOffset of 10 and a
            // sevenHeight of 140, row 2 starts at 290.
            fieldParams.topMargin = layoutMetrics.smallOffset + ((layoutMetrics.sevenHeight * i));
            fieldParams.leftMargin = layoutMetrics.shortSide - rowWidth;

            label.setText(labelResIds[i]);
            label.setLayoutParams(fieldParams);
            layout.addView(label);

            fieldParams = new RelativeLayout.LayoutParams(valueWidth, layoutMetrics.sideOffset);
            fieldParams.topMargin = (layoutMetrics.sevenHeight / 2) + (layoutMetrics.sevenHeight * i);
            fieldParams.leftMargin = valueLeft;
            // The bank-type row gets a spinner in place of a text view; its positions 0 and 1,
            // member and merchant, are the mode numbers that applyBankMode expects.
            if (fieldViewIds[i] == R.id.withdraw) {
                ArrayList<String> bankList = new ArrayList<String>();
                bankList.add(activity.getResources().getString(R.string.member_bank));
                bankList.add(activity.getResources().getString(R.string.merchant_bank));
                bankSpinner = new Spinner(activity);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, bankList);
                bankSpinner.setAdapter(dataAdapter);
                bankSpinner.setId(fieldViewIds[i]);
                bankSpinner.setLayoutParams(fieldParams);

                bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        selectedBank = parent.getItemAtPosition(position).toString();
                        // Android also calls this once, with position 0, when the spinner is first
                        // laid out, so with bankSelectionMode set to 1 the member layout is
                        // applied right away.
                        selectedBankIndex = parent.getSelectedItemPosition();

                        if (bankSelectionMode == 1) {
                            applyBankMode(selectedBankIndex);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                layout.addView(bankSpinner);
            } else {
                final TextView R_b_value;
                // The balance row's value is a single-line TextView created with no text; label is
                // also pointed at it, so after this pass the static label field holds this value
                // view.
                if (labelResIds[i] == R.string.honeyPoint) {
                    final TextView cash2WalletText = new TextView(activity);
                    label = cash2WalletText;
                    cash2WalletText.setTextSize(layoutMetrics.dividerHeight);
                    cash2WalletText.setGravity(Gravity.CENTER);
                    cash2WalletText.setId(fieldViewIds[i]);
                    cash2WalletText.setMaxLines(1);
                    cash2WalletText.setLayoutParams(fieldParams);
                    R_b_value = cash2WalletText;
                    layout.addView(R_b_value);
                } else {
                    final TextView r_value;
                    // The amount and password rows both get an EditText stored in amountField;
                    // after the loop it refers to the password field, which is why the submit
                    // handler looks each field up by id.
                    if (fieldViewIds[i] == R.id.amountedit || fieldViewIds[i] == R.id.editsecpass) {
                        amountField = new EditText(activity);
                        amountField.setTextSize(layoutMetrics.dividerHeight);
                        amountField.setGravity(Gravity.CENTER);
                        amountField.setBackgroundResource(R.drawable.v2_edittextborder);

                        if (fieldViewIds[i] == R.id.editsecpass) {
                            // Text with the password variation, so the entered characters
                            // are masked.
                            amountField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        } else if (fieldViewIds[i] == R.id.amountedit) {
                            // A number class with the decimal flag, so fractional amounts
                            // can be typed.
                            amountField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }
                        amountField.setId(fieldViewIds[i]);
                        amountField.setMaxLines(1);

                        // Only the amount field has a watcher; every edit, clearing included,
                        // recomputes the conversion line from conversionRate.
                        if (fieldViewIds[i] == R.id.amountedit) {
                            amountField.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    updateConversion(conversionRate);
                                }
                            });
                        }
                        amountField.setLayoutParams(fieldParams);
                        r_value = amountField;
                    } else {
                        TextView textView = new TextView(activity);
                        if (fieldViewIds[i] == R.id.selectwallet) {
                            textView.setText(R.string.honeyPoint);
                            textView.setId(R.id.barrel2u_wallet);
                        } else {
                            // The conversion row shows 0.00 until the first edit of the amount
                            // replaces it.
                            if (fieldViewIds[i] == R.id.conversion) {
                                textView.setText("0.00");
                                textView.setId(fieldViewIds[i]);
                            } else {
                                textView.setId(fieldViewIds[i]);
                            }
                        }
                        textView.setTextSize(layoutMetrics.dividerHeight);
                        textView.setGravity(Gravity.CENTER);
                        textView.setLayoutParams(fieldParams);
                        r_value = textView;
                    }
                    layout.addView(r_value);
                }
            }

            // The frame covers the full row height and takes id i, the row index that
            // applyBankMode looks up; it is added after the label and value of the same row.
            rowDivider = new TextView(activity);
            fieldParams = new RelativeLayout.LayoutParams(rowWidth, layoutMetrics.sevenHeight);
            fieldParams.topMargin = layoutMetrics.sevenHeight * i;
            fieldParams.leftMargin = layoutMetrics.shortSide - rowWidth;
            rowDivider.setLayoutParams(fieldParams);
            rowDivider.setId(i);
            rowDivider.setBackgroundDrawable(borderDrawable);
            layout.addView(rowDivider);
        }

        submitButton = new Button(activity);
        submitButton.setText(R.string.submit_name);
        PaintDrawable p = new PaintDrawable();
        GradientDrawables.applyButtonGradient("req_button", submitButton, p, activity);

        fieldParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutMetrics.shortHeight);
        // Placed from the top by margin: with a longSide of 1920 and a shortHeight of 160 it
        // starts at 1680, the line where the scroll view ends.
        fieldParams.topMargin = layoutMetrics.longSide - layoutMetrics.shortHeight - (layoutMetrics.shortHeight / 2);
        submitButton.setLayoutParams(fieldParams);

        // Checks run in order (amount, secondary password, connectivity), and only the first
        // failure is shown as a toast.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the amount field's text, so an empty field fails the check below.
                transferAmount = ((EditText) activity.findViewById(R.id.amountedit)).getText().toString();

                amountField = (EditText) activity.findViewById(R.id.editsecpass);
                secondaryPassword = amountField.getText().toString();

                // Only an exact empty string is rejected; any other text, whitespace included,
                // goes on to the next check.
                if (transferAmount.equals("")) {
                    Toast.makeText(activity, "Enter Transfer Amount", Toast.LENGTH_LONG).show();
                } else if (secondaryPassword.equals("")) {
                    Toast.makeText(activity, "Enter Secondary Password", Toast.LENGTH_LONG).show();
                } else if (NetworkChecker.isConnected(activity)) {
                    Intent myIntent = new Intent(activity, v2_p5_transfer_confirm.class);
                    activity.startActivity(myIntent);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                    // startActivity only queues the launch, so this assignment still happens
                    // before the started activity is created.
                    TransactionConfirm.mode = "withdrawal";
                } else {
                    Toast.makeText(activity, "A connection failure has occurred. Please check your internet connection!", Toast.LENGTH_LONG).show();
                }
            }
        });

        scrollView.addView(layout);

        rootLayout.addView(scrollView);
        rootLayout.addView(submitButton);

        a.setContentView(rootLayout, rootParams);

        // The balance is requested only when the device is online and a session is logged in;
        // offline shows a toast, while online without a login requests nothing.
        if (NetworkChecker.isConnected(activity)) {
            if (session.isLoggedIn()) {
                HashMap<String, String> user = session.getUserMap();
                userId = user.get("suser_id");
                token = user.get("stoken");
                userName = user.get("u_name");
                // The MD5 input is token, user id, the literal 0, the wallet endpoint constant and
                // the signature key, joined in that order; changing any part or the order changes
                // the digest.
                signature = Md5.md5(token + userId + "0" + ApiEndpoints.REQUEST_WALLET + ApiKeyProvider.getSignatureKey());
                // The action is passed through a static field rather than an argument, so it has
                // to be set before loadBalance is called.
                BalanceLoader.action = "withdrawal";
                BalanceLoader.loadBalance(userId, userName, token, signature, activity);
            }
        } else {
            Toast.makeText(activity, "A connection failure has occurred. Please check your internet connection!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Adds a unit to the amount label: the code itself when it is MYR, giving the label text
     * followed by (MYR), and otherwise the beePoint string. A null currencyCode throws on equals,
     * and activity must already be set by buildScreen.
     */
    public static void setAmountLabel(String currencyCode) {
        TextView amountLabel = (TextView) activity.findViewById(R.id.lbl_amount);

        if (currencyCode.equals("MYR")) {
            amountLabel.setText(activity.getResources().getString(R.string.withdrawal_amount_name) + " (" + currencyCode + ")");
        } else {
            amountLabel.setText(activity.getResources().getString(R.string.withdrawal_amount_name) + " (" + activity.getResources().getString(R.string.beePoint) + ")");
        }
    }


    /**
     * Rebuilds the spinner list with the member bank always and the merchant bank only when
     * indicator is above zero, so zero or a negative value leaves a single member entry.
     */
    public static void populateBankSpinner(int indicator) {
        bankSpinner.setAdapter(null);
        ArrayList<String> bankList = new ArrayList<String>();
        bankList.add(activity.getResources().getString(R.string.member_bank));
        if (indicator > 0) {
            bankList.add(activity.getResources().getString(R.string.merchant_bank));
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, bankList);
        bankSpinner.setAdapter(dataAdapter);
    }

    /**
     * MYR amounts are divided by the rate and shown in beePoint units; any other currency is
     * multiplied and prefixed with its code. With a rate of 4.2 and currency MYR, an amount of 10
     * gives 2.38095, shown as 2.39; with USD the same numbers give USD 42.
     */
    private static void updateConversion(String rateText) {
        // rateText must parse as a number; Double.parseDouble throws on null or non-numeric text.
        Double exchangeRate = Double.parseDouble(rateText);
        EditText amountTextview = (EditText) activity.findViewById(R.id.amountedit);
        Double convertedAmount = 0.0;
        DecimalFormat df = new DecimalFormat("#.##");
        // CEILING rounds toward positive infinity at the second decimal, so any fraction beyond
        // two places raises the last digit; the #.## pattern also drops trailing zeros, giving 2.5
        // rather than 2.50.
        df.setRoundingMode(RoundingMode.CEILING);
        TextView conversionView = (TextView) activity.findViewById(R.id.conversion);
        String currentAmount = "0.00";

        if (!amountTextview.getText().toString().equals("")) {
            currentAmount = amountTextview.getText().toString();
        } else {
            currentAmount = "0.00";
        }
        // The trimmed text only has to start with a digit; an empty or non-digit start skips the
        // calculation, so the previous conversionText is shown again and amountValue keeps its
        // last value.
        if (amountTextview.getText().toString().trim().matches("^[0-9].*$")) {
            Double amountNumber = Double.parseDouble(currentAmount);
            if (currencyCode.equals("MYR")) {
                convertedAmount = amountNumber / exchangeRate;
                conversionText = df.format(convertedAmount) + " " + activity.getResources().getString(R.string.beePoint);
            } else {
                convertedAmount = amountNumber * exchangeRate;
                conversionText = currencyCode + " " + df.format(convertedAmount);
            }
            amountValue = amountTextview.getText().toString();
        }
        conversionView.setText(conversionText);
    }
}
