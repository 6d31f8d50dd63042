/*
 * Builds the wallet transfer form in code. Transfers go either to another user ("t") or between
 * the user's own wallets ("st"). showTransferScreen reads the session, lays out eight labelled
 * rows plus two mode-dependent spinners and a submit button, and then requests balances through
 * BalanceLoader. Spinner callbacks write the chosen values into static fields and call
 * applyTransferMode to move and hide rows, while updateWalletLabel fills in the destination-wallet
 * text. On submit, the form is validated, the selection is mapped to walletType and transferType,
 * and the confirm activity is started; the confirm step reads these public statics.
 * saveTacAndShowForm and showForm reveal the form once loading is done.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import app.bee.yours.v2_p5_transfer_confirm;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Every field is static, so the layout, the listeners and the submit handler all work on whichever
 * activity last called showTransferScreen.
 */
public class TransferScreen {
    static Activity activity;

    static ScreenSizes metrics;
    static ScreenMargins layoutSizes;
    static SessionPrefs session;
    static ScrollView scrollView;                                                 // The main ScrollView of the page
    static RelativeLayout rootLayout;
    static RelativeLayout.LayoutParams fieldParams;
    static RelativeLayout loadingView;
    static EditText inputField;
    static TextView labelView; // text View for ScrollView
    static TextView dividerView;
    static Button submitButton;
    static GradientDrawable borderDrawable;
    static RelativeLayout.LayoutParams buttonParams;
    static int[] labelIds;
    static int[] fieldIds;
    static int[] inputIds;

    static String userId;
    static String userName;
    static String token;

    static String timestamp;
    static String transferTo;
    static String secPass;
    static String signature;
    /**
     * "t" means a transfer to another user and "st" means a self transfer; this value is set by
     * the transfer-mode spinner and checked throughout the submit handler.
     */
    static String transferOption;
    static String transferTarget;
    static String walletName;
    static String selfWallet;
    static String amount;
    /**
     * These public fields are outputs that the submit handler leaves behind for the confirm
     * screen.
     */
    public static String walletType;
    public static String transferType;
    static String todayDate;

    public static int[] titleIds = new int[]{
            R.string.beePoint,
            R.string.honeyPoint,
    };

    /**
     * Stores today's date, timestamp and userId through setTac, then reveals the form. It needs
     * showTransferScreen to have run first, because session, submitButton and scrollView are
     * assigned there.
     */
    public static void saveTacAndShowForm(){
       session.setTac(todayDate, timestamp, userId);
        submitButton.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }
    public static void showTransferScreen (Activity act) {
        // This must precede the setContentView call near the end of this method.
        act.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = act;
        session = new SessionPrefs(activity);

        // When offline, userId, token and userName keep whatever an earlier call left in them, and
        // the form is still built below.
        if (NetworkChecker.isConnected(activity)) {
            if (session.isLoggedIn()) {
                HashMap<String, String> profile = session.getUserMap();
                userId = profile.get("suser_id");
                token = profile.get("stoken");
                userName = profile.get("u_name");
            }
        }
        else
            Toast.makeText(activity, "A connection failure has occurred. Please check your internet connection!", Toast.LENGTH_LONG).show();

        ScreenSizes.activity = act;
        metrics = new ScreenSizes();

        ScreenMargins.activity = act;
        layoutSizes = new ScreenMargins();

        HashMap<String, String> tac = session.getTacMap();
        String tacDate = tac.get("tacDate");
        String tacPass = tac.get("tacCode");
        String userOption = tac.get("tacUserID");

        boolean dateEmpty = TextUtils.isEmpty(tacDate);
        boolean optEmpty = TextUtils.isEmpty(userOption);

        final java.text.DateFormat dateFormat = DateFormat.getDateFormat(act);
        // Formatted as year-month-day with dashes; saveTacAndShowForm stores this value.
        todayDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        // Defaults to a transfer to another user, so validation applies "t" rules until the mode
        // spinner reports a selection.
        transferOption = "t";

        String titleKey = "transfer";

        rootLayout = new RelativeLayout(act);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        PageHeader.buildHeader(titleKey, rootLayout, activity);
        HeaderBar.build(activity, rootLayout);

        scrollView = new ScrollView(act);

        // For example, longSide 1920, shortHeight 150 and tinyHeight 160 give a height of 1920 −
        // 150 − 160 − 50 = 1560 from a top of 160. The list therefore ends at 1720, exactly where
        // the submit button's top margin places it.
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                metrics.longSide - metrics.shortHeight - metrics.tinyHeight - metrics.shortHeight / 3); // height = whole screen - header - footer
        scrollParams.topMargin = metrics.tinyHeight;
        scrollView.setLayoutParams(scrollParams);

        RelativeLayout layout = new RelativeLayout(act);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        // These three lists run in parallel: index x gives a row's label text, its label view id
        // and its input view id. applyTransferMode relies on these positions, starting at index 3
        // and singling out the last three entries.
        ArrayList<Integer> lblArrayList = new ArrayList<Integer>();
        ArrayList<Integer> labelArrayList = new ArrayList<Integer>();
        ArrayList<Integer> inputArrayList = new ArrayList<Integer>();

        lblArrayList.add(R.string.beePoint);
        lblArrayList.add(R.string.honeyPoint);
        lblArrayList.add(R.string.transfer_mode);
        lblArrayList.add(R.string.transfer_name);
        lblArrayList.add(R.string.amount_name);
        lblArrayList.add(R.string.wallet_name);
        lblArrayList.add(R.string.trans_to_wallet);
        lblArrayList.add(R.string.secpass_name);
        labelArrayList.add(R.id.lbl_barrel_wallet);
        labelArrayList.add(R.id.lbl_cash2_wallet);
        labelArrayList.add(R.id.lbl_mode);
        labelArrayList.add(R.id.lbl_acc_holder);
        labelArrayList.add(R.id.lbl_amount);
        labelArrayList.add(R.id.lbl_paying);
        labelArrayList.add(R.id.lbl_haha);
        labelArrayList.add(R.id.lbl_password);
        inputArrayList.add(R.id.barrel2u);
        inputArrayList.add(R.id.cash2);
        inputArrayList.add(R.id.transfer_mode);
        inputArrayList.add(R.id.transferto);
        inputArrayList.add(R.id.amountedit);
        inputArrayList.add(R.id.selectwallet);
        inputArrayList.add(R.id.transfer_haha_point);
        inputArrayList.add(R.id.editsecpass);

        labelIds = ListUtils.toIntArray(lblArrayList);
        fieldIds = ListUtils.toIntArray(labelArrayList);
        inputIds = ListUtils.toIntArray(inputArrayList);

        borderDrawable = new GradientDrawable();
        borderDrawable.setCornerRadius(0);
        borderDrawable.setStroke(1, act.getResources().getColor(R.color.grey));
        // Rows 0 and 1 share the first visual row side by side, and every later index x is placed
        // on visual row x − 1. For example, index 2 (mode) lands on row 1 and index 7 (password)
        // on row 6.
        for (int x=0; x < labelIds.length; x++) {
            int counter = 0, valueLeft;

            if(x < 2) { // two wallet cells share the first row
                // In the shared first row, the value for x = 0 starts at the left edge and the
                // value for x = 1 starts at halfWidth; every other value starts one fifth of the
                // way across.
                valueLeft = layoutSizes.halfWidth * (x);
                counter = 0;
            }
            else{
                valueLeft = metrics.shortSide / 5;
                counter = x - 1;
            }

            // Only index 1 is half width, so shortSide − rowWidth pushes its label and divider to
            // the right half. Every other row starts at 0. For example, with shortSide 1080 and
            // halfWidth 540, index 1 begins at 540.
            int rowWidth = (x == 1)?
                    layoutSizes.halfWidth: metrics.shortSide;

            int labelWidth = rowWidth;
            int valueWidth = metrics.shortSide / 5 * 3;
            if(x == 0) {    // first wallet cell only
                labelWidth = layoutSizes.halfWidth;
                valueWidth = layoutSizes.halfWidth;
            }

            // Set Label names
            labelView = new TextView(act);
            labelView.setTextSize(metrics.dividerHeight);
            labelView.setId(fieldIds[x]);
            labelView.setTypeface(null, Typeface.BOLD);
            labelView.setGravity(Gravity.CENTER);
            fieldParams = new RelativeLayout.LayoutParams(labelWidth, metrics.sideOffset);
            // The label sits near the top of its row and the value half a row lower, so both fit
            // inside one sevenHeight-tall divider box.
            fieldParams.topMargin = metrics.smallOffset + (metrics.sevenHeight * counter);
            fieldParams.leftMargin = metrics.shortSide - rowWidth;
            labelView.setText(labelIds[x]);
            labelView.setLayoutParams(fieldParams);
            layout.addView(labelView);

            //  Set Edit Text name box (EditText)     -----------------------------

            fieldParams = new RelativeLayout.LayoutParams(valueWidth, metrics.sideOffset);
            fieldParams.topMargin = (metrics.sevenHeight / 2) + (metrics.sevenHeight * counter);
            fieldParams.leftMargin = valueLeft;
            // Two spinners are created at the same spot, each with a single option: the one with
            // id selectwallet offers beePoint, and the one with id selectwallet2 offers
            // honeyPoint. applyTransferMode shows only one of them, depending on the mode.
            if(inputIds[x] == R.id.selectwallet) {
                final ArrayList<String> walletOptions = new ArrayList<String>();
                walletOptions.add(activity.getResources().getString(R.string.beePoint));

                Spinner wallets = new Spinner(activity); // views and new items on ScrollView
                ArrayAdapter<String> walletAdapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, walletOptions);
                wallets.setAdapter(walletAdapter);
                wallets.setId(inputIds[x]);
                wallets.setLayoutParams(fieldParams);
                wallets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // A Spinner reports its initial selection after layout, so walletName gets
                        // its only option without the user touching anything.
                        walletName = parent.getItemAtPosition(position).toString();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });

                final ArrayList<String> selfWalletOptions = new ArrayList<String>();
                selfWalletOptions.add(activity.getResources().getString(R.string.honeyPoint));

                Spinner selfWalletSpinner = new Spinner(activity); // views and new items on ScrollView
                ArrayAdapter<String> selfWalletAdapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, selfWalletOptions);
                selfWalletSpinner.setAdapter(selfWalletAdapter);
                selfWalletSpinner.setId(R.id.selectwallet2);
                selfWalletSpinner.setLayoutParams(fieldParams);
                selfWalletSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selfWallet = parent.getItemAtPosition(position).toString();
                        // Choosing the self-transfer source also refreshes the destination text
                        // shown in the transfer_haha_point row.
                        updateWalletLabel(selfWallet);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
                // The self-wallet spinner is added first, so the other spinner is drawn above it
                // wherever both are visible.
                layout.addView(selfWalletSpinner);
                layout.addView(wallets);

            }
            else if(inputIds[x] == R.id.transfer_mode) {
                final ArrayList<String> transArray = new ArrayList<String>();
                transArray.add(activity.getResources().getString(R.string.transfer_to_other));
                transArray.add(activity.getResources().getString(R.string.self_transfer));

                Spinner transferFrom = new Spinner(activity); // views and new items on ScrollView
                ArrayAdapter<String> transferFromAdapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, transArray);
                transferFrom.setAdapter(transferFromAdapter);
                transferFrom.setId(inputIds[x]);
                transferFrom.setLayoutParams(fieldParams);
                transferFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 maps to "t" and position 1 to "st". The rows are rearranged
                        // for the new mode before the selected text is stored.
                        transferOption = (parent.getSelectedItemPosition()==0) ? "t" : "st";
                        applyTransferMode(transferOption);
                        transferTarget = parent.getItemAtPosition(position).toString();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });

                layout.addView(transferFrom);
            }
            else if(labelIds[x] == R.string.beePoint || labelIds[x] == R.string.honeyPoint) {
                labelView = new TextView(act); // views and new items on ScrollView
                labelView.setTextSize(metrics.dividerHeight);
                labelView.setGravity(Gravity.CENTER);
                labelView.setId(inputIds[x]);
                labelView.setMaxLines(1);
                labelView.setLayoutParams(fieldParams);
                layout.addView(labelView);
            }
            else if (inputIds[x] == R.id.transfer_haha_point) {
                labelView = new TextView(act); // views and new items on ScrollView
                labelView.setTextSize(metrics.dividerHeight);
                // "--" is a placeholder until updateWalletLabel sets the destination wallet.
                labelView.setText("--");
                labelView.setGravity(Gravity.CENTER);
                labelView.setId(inputIds[x]);
                labelView.setMaxLines(1);
                labelView.setLayoutParams(fieldParams);
                layout.addView(labelView);
            }
            else {
                inputField = new EditText(act); // views and new items on ScrollView
                inputField.setTextSize(metrics.dividerHeight);
                inputField.setGravity(Gravity.CENTER);
                inputField.setBackgroundResource(R.drawable.v2_edittextborder);
                // The password field masks its input, the amount field accepts decimal numbers,
                // and the recipient field keeps the default text input.
                if (inputIds[x] == R.id.editsecpass )
                    inputField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                else if ( inputIds[x] == R.id.amountedit )
                    inputField.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                inputField.setId(inputIds[x]);
                inputField.setMaxLines(1);
                inputField.setLayoutParams(fieldParams);
                layout.addView(inputField);
            }
            dividerView = new TextView(act);
            fieldParams = new RelativeLayout.LayoutParams(rowWidth, metrics.sevenHeight);
            fieldParams.topMargin = (metrics.sevenHeight * counter);
            fieldParams.leftMargin = metrics.shortSide - rowWidth;
            dividerView.setLayoutParams(fieldParams);
            // The divider's view id is its loop index, 0 to 7, which is how applyTransferMode
            // finds it again with findViewById(x).
            dividerView.setId(x);
            dividerView.setBackgroundDrawable(borderDrawable);
            layout.addView(dividerView);
        }

        submitButton = new Button(act); // views and new items on ScrollView
        fieldParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, metrics.shortHeight);
        // The button's top is longSide − shortHeight − shortHeight/3, so it sits just under the
        // scroll area.
        fieldParams.topMargin = metrics.longSide - metrics.shortHeight - metrics.shortHeight / 3;
        submitButton.setLayoutParams(fieldParams);
        PaintDrawable widgetDrawable = new PaintDrawable();
        GradientDrawables.applyButtonGradient("pay_button", submitButton, widgetDrawable, activity);

        submitButton.setText(R.string.submit_name);
        submitButton.setTextColor(activity.getResources().getColor(R.color.white));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are looked up through the activity, which works because the layout
                // has already become the content view by the time a click can happen.
                inputField = (EditText) activity.findViewById(R.id.transferto);
                transferTo = inputField.getText().toString();

                inputField = (EditText) activity.findViewById(R.id.amountedit);
                amount = inputField.getText().toString();

                inputField = (EditText) activity.findViewById(R.id.editsecpass);
                secPass = inputField.getText().toString();

               // The first failing check shows a toast and stops the submit. A recipient is
               // required only in "t" mode, and the wallet check compares against the
               // R.string.select text for the spinner that matches the mode.
               if( transferTo.equals("") && transferOption.equals("t")  )
                   Toast.makeText(activity, "Enter Transfer Person", Toast.LENGTH_LONG).show();
                else if( amount.equals("") )
                   Toast.makeText(activity, "Enter Transfer Amount", Toast.LENGTH_LONG).show();
                else if( secPass.equals("") )
                   Toast.makeText(activity, "Enter Secondary Password", Toast.LENGTH_LONG).show();
                else if ((walletName.equals(activity.getResources().getString(R.string.select)) && transferOption.equals("t"))
                        || (selfWallet.equals(activity.getResources().getString(R.string.select)) && transferOption.equals("st")))
                    Toast.makeText(activity, "Select Wallet", Toast.LENGTH_LONG).show();
                else {
                    if (NetworkChecker.isConnected(activity)) {
                        HashMap<String, String> profile = session.getUserMap();
                        String checkUserId = profile.get("suser_id");
                        String checkToken = profile.get("stoken");
                        String checkPass = profile.get("secPassword");

                        // In "t" mode, beePoint maps to "barrel", haha_wallet maps to "haha", and
                        // any other name becomes "barrel" for both the type and the name.
                        if (transferOption.equals("t")) {
                            if (walletName.equals(activity.getResources().getString(R.string.beePoint)))
                                walletType = "barrel";
                            else if (walletName.equals(activity.getResources().getString(R.string.haha_wallet)))
                                walletType = "haha";
                            else {
                                walletType = "barrel";
                                walletName = "barrel";
                            }
                            transferType = "transfer";
                        } else if (transferOption.equals("st")) {
                            // In "st" mode, a honeyPoint source gives type "barrel" and anything
                            // else gives type "haha"; a source other than beePoint is also renamed
                            // "barrel". The recipient becomes the user's own id.
                            if (selfWallet.equals(activity.getResources().getString(R.string.honeyPoint)))
                                walletType = "barrel";
                            else {
                                if (!selfWallet.equals(activity.getResources().getString(R.string.beePoint)))
                                    selfWallet = "barrel";
                                walletType = "haha";
                            }
                            walletName = selfWallet;
                            transferType = "self_transfer";
                            transferTo = checkUserId;
                        }
                        Intent intent = new Intent(activity, v2_p5_transfer_confirm.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        // This runs before the confirm activity can be created, because the new
                        // activity cannot start until this click handler returns on the main
                        // thread.
                        TransactionConfirm.mode = "transfer";

                    } else
                        Toast.makeText(activity, "A connection failure has occurred. Please check your internet connection!", Toast.LENGTH_LONG).show();
                }
            }
        });

        submitButton.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);

        scrollView.addView(layout);    // Let me add items to the scrollview
        rootLayout.addView(scrollView);
        rootLayout.addView(submitButton);
        act.setContentView(rootLayout, rootParams);

        if (NetworkChecker.isConnected(activity)) {
            if (session.isLoggedIn()) {
                // The balance digest joins token, userId, "0", the wallet endpoint and the
                // signature key, in that order. BalanceLoader.action is set after loadBalance is
                // called.
                signature = Md5.md5(token + userId + "0" + ApiEndpoints.REQUEST_WALLET + ApiKeyProvider.getSignatureKey());

                BalanceLoader.loadBalance(userId, userName, token, signature, activity);
                BalanceLoader.action = "transfer";
            }

        }
        else
            Toast.makeText(activity,"A connection failure has occurred. Please check your internet connection!", Toast.LENGTH_LONG).show();
    }
    /**
     * Repositions and shows or hides rows from index 3 onward for the given mode. In "t" mode each
     * row moves to x − 1, except the last (the password), which moves to x − 2 and so takes the
     * slot of the hidden wallet-target row. In "st" mode every row moves to x − 2, so the hidden
     * recipient row shares row 1 with the mode spinner.
     */
    public static void applyTransferMode (String transMode) {

        int currentPos, oldPos;
        for (int x=3; x < fieldIds.length; x++) {
            oldPos = x;

            currentPos = (transMode.equals("t"))?
                oldPos - 1: oldPos - 2;

            currentPos = (transMode.equals("t") && oldPos == fieldIds.length - 1)?
                oldPos - 2: currentPos;

            TextView transferDivider = (TextView) activity.findViewById(x);
            // Dividers and labels are widened to the full screen width here, whatever width they
            // were built with.
            RelativeLayout.LayoutParams divParam = new RelativeLayout.LayoutParams(metrics.shortSide, metrics.sevenHeight);
            divParam.topMargin = currentPos * metrics.sevenHeight;
            transferDivider.setLayoutParams(divParam);

            TextView transferLabel = (TextView) activity.findViewById(fieldIds[x]);
            RelativeLayout.LayoutParams labParam = new RelativeLayout.LayoutParams(metrics.shortSide, metrics.sideOffset);
            labParam.topMargin = metrics.smallOffset + currentPos * metrics.sevenHeight;
            transferLabel.setLayoutParams(labParam);
            transferLabel.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams edtParam = new RelativeLayout.LayoutParams(metrics.shortSide / 5 * 3, metrics.sideOffset);
            edtParam.topMargin = (metrics.sevenHeight / 2) + (metrics.sevenHeight * currentPos);
            edtParam.leftMargin = metrics.shortSide / 5;

            if(inputIds[x] == R.id.selectwallet) {
                Spinner selfWalletSpinner = (Spinner) activity.findViewById(R.id.selectwallet2);

                TextView barrelLabel = (TextView) activity.findViewById(fieldIds[x]);
                TextView barrelDivider = (TextView) activity.findViewById(x);
                Spinner walletSelections = (Spinner) activity.findViewById(inputIds[x]);

                // Index length − 3 is the wallet row. In "st" mode the self-wallet spinner takes
                // that slot and the other spinner is hidden; otherwise it is the reverse.
                boolean invisibleWallet = (x == fieldIds.length - 3 && transMode.equals("st"))?
                        true: false;

                if(invisibleWallet) {
                    walletSelections.setVisibility(View.INVISIBLE);
                    selfWalletSpinner.setVisibility(View.VISIBLE);
                    selfWalletSpinner.setLayoutParams(edtParam);
                }
                else {
                    walletSelections.setVisibility(View.VISIBLE);
                    selfWalletSpinner.setVisibility(View.INVISIBLE);
                    walletSelections.setLayoutParams(edtParam);
                }
            }
            else if ( inputIds[x] == R.id.transfer_haha_point) {
                TextView hahaSelection = (TextView) activity.findViewById(inputIds[x]);
                TextView hahaWalletLabel = (TextView) activity.findViewById(fieldIds[x]);
                TextView hahaWalletDivider = (TextView) activity.findViewById(x);
                // Index length − 2 is the destination-wallet row, and it is shown only in "st"
                // mode, including its label and divider.
                boolean invisibleHahaWallet = (x == fieldIds.length - 2 && transMode.equals("st"))?
                        true: false;

                if(invisibleHahaWallet) {
                    hahaSelection.setLayoutParams(edtParam);

                    hahaSelection.setVisibility(View.VISIBLE);
                    hahaWalletLabel.setVisibility(View.VISIBLE);
                    hahaWalletDivider.setVisibility(View.VISIBLE);
                }
                else {
                    hahaSelection.setVisibility(View.INVISIBLE);
                    hahaWalletLabel.setVisibility(View.INVISIBLE);
                    hahaWalletDivider.setVisibility(View.INVISIBLE);
                }
            }
            else {
                // The remaining rows (recipient, amount and password) are EditTexts and only need
                // to be moved.
                EditText editField = (EditText) activity.findViewById(inputIds[x]);
                editField.setLayoutParams(edtParam);
            }

            // The recipient label and field are visible only for transfers to another user.
            if(transMode.equals("t")) {
                if(fieldIds[x] == R.id.lbl_acc_holder) {
                    EditText accTransferTo = (EditText) activity.findViewById(inputIds[x]);
                    transferLabel.setVisibility(View.VISIBLE);
                    accTransferTo.setVisibility(View.VISIBLE);
                }

            }
            else {
                if(fieldIds[x] == R.id.lbl_acc_holder) {
                    TextView accTransferTo = (TextView) activity.findViewById(inputIds[x]);
                    transferLabel.setVisibility(View.INVISIBLE);
                    accTransferTo.setVisibility(View.INVISIBLE);
                }
            }

        }
    }
    /**
     * Does the same reveal as saveTacAndShowForm but stores nothing, and skips loadingView when it
     * is null.
     */
    public static void showForm(){
        submitButton.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        if (loadingView != null) loadingView.setVisibility(View.INVISIBLE);
    }
    /**
     * Maps the chosen source wallet to the destination text: beePoint shows the haha_wallet text,
     * honeyPoint shows the beePoint text, and anything else shows "--". It looks the view up
     * through the activity, so the content view must already be set.
     */
    private static void updateWalletLabel(String wallet_name) {
        TextView hahaFiller = (TextView) activity.findViewById(R.id.transfer_haha_point);
        String target;
        if(wallet_name.equals(activity.getResources().getString(R.string.beePoint)))
            target = activity.getResources().getString(R.string.haha_wallet);
        else if (wallet_name.equals(activity.getResources().getString(R.string.honeyPoint)))
            target = activity.getResources().getString(R.string.beePoint);
        else
            target = "--";

        hahaFiller.setText(target);
    }
}
