/*
 * Builds the bill-payment confirmation screen from the static values PayBillForm already holds and
 * the rate and currency from PayBillLoader. Three parallel int arrays and one string array
 * describe each row: a bold label, its value and a grey-outlined box around both. A "Set as
 * favourite" row is added only when PayBillForm.mode is "new". The confirm button sits below the
 * scroll area. When tapped, it reads the session user, builds an MD5 signature over the bill
 * fields and passes it to PayBillLauncher.startPayBill; with no network it only shows a toast.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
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

import java.util.ArrayList;
import java.util.HashMap;

import app.bee.yours.R;
import app.bee.yours.net.NetworkChecker;

public class PayBillConfirm {
    /* view vars */
    static Activity activity;
    static String spareText;
    static TextView cashView;
    static TextView separatorView;
    static Button confirmButton;
    static RelativeLayout rootLayout;
    static EditText inputField;
    static ScrollView scrollView;
    static int[] labelResIds;
    static String spareLabelText;
    static String spareValue;
    static int[] valueViewIds;
    static int[] labelViewIds;
    static String spareNote;
    static String spareRemark;
    /**
     * The values shown in each row, indexed the same way as labelResIds, labelViewIds and
     * valueViewIds; it is rebuilt on every showConfirm.
     */
    public static String[] valueStrings;
    public static String spareHint;
    static Spinner spareSpinner;
    static Spinner spareSpinnerAlt;
    static Spinner spareSpinnerExtra;
    public static String spareCategory;
    public static String spareMerchant;
    public static String spareAccount;
    public static String spareHolder;
    public static String spareAmountText;
    public static int spareCount;
    static GradientDrawable separatorDrawable;
    public static String spareMode;
    public static String spareTitle;
    public static String spareId;
    static CheckBox favoriteCheckBox;
    static RelativeLayout.LayoutParams fieldParams;
    static RelativeLayout.LayoutParams spareParams;
    static app.bee.yours.api.ScreenSizes sizes;
    static app.bee.yours.api.ScreenMargins margins;
    static String[] spareArray;
    static String[] spareStrings;
    static Double spareAmount;
    public static String spareCode;
    static Double spareRate;
    public static String spareName;
    static Double totalValue;
    public static String totalText;
    public static int[] pointTypeLabels = {R.string.beePoint, R.string.honeyPoint};
    public static ArrayList<String> spareList = new ArrayList<>();
    public static ArrayList<String> values = new ArrayList<>();
    static app.bee.yours.prefs.SessionPrefs session;
    static Boolean spareFlag;

    public static void showConfirm(Activity activity) {
        // requestWindowFeature must run before setContentView, which is the last call in this
        // method.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PayBillConfirm.activity = activity;
        session = new app.bee.yours.prefs.SessionPrefs(PayBillConfirm.activity);
        app.bee.yours.api.ScreenSizes.activity = activity;
        sizes = new app.bee.yours.api.ScreenSizes();
        app.bee.yours.api.ScreenMargins.activity = activity;
        margins = new app.bee.yours.api.ScreenMargins();
        session = new app.bee.yours.prefs.SessionPrefs(PayBillConfirm.activity);
        rootLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        app.bee.yours.api.PageHeader.buildHeader("pay_bills_confirm", rootLayout, PayBillConfirm.activity);
        NavBackBuilder.build(PayBillConfirm.activity, rootLayout);
        scrollView = new ScrollView(activity);
        // The scroll area starts below the tinyHeight nav bar and ends exactly where the confirm
        // button begins. With longSide 1920, shortHeight 120 and tinyHeight 150, it runs from 150
        // with height 1590 and ends at 1740, which is the button's top margin.
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                sizes.longSide - sizes.shortHeight - sizes.tinyHeight - sizes.shortHeight/2
        );
        scrollParams.topMargin = sizes.tinyHeight;
        scrollView.setLayoutParams(scrollParams);
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));
        // Three parallel lists, kept in the same order as the values added below: index i pairs
        // the value view id, the label text and the label view id of row i.
        ArrayList<Integer> valueViewList = new ArrayList<>();
        ArrayList<Integer> labelIdList = new ArrayList<>();
        ArrayList<Integer> labelViewList = new ArrayList<>();
        values = new ArrayList<>();
        valueViewList.add(R.id.category);
        valueViewList.add(R.id.merchant);
        valueViewList.add(R.id.account);
        valueViewList.add(R.id.account_holder);
        valueViewList.add(R.id.amount);
        valueViewList.add(R.id.remarktxt);
        valueViewList.add(R.id.currencytxt);
        valueViewList.add(R.id.conversion);
        valueViewList.add(R.id.charges);
        valueViewList.add(R.id.inv_total);
        labelIdList.add(R.string.category_name);
        labelIdList.add(R.string.merchant_name);
        labelIdList.add(R.string.paying_account);
        labelIdList.add(R.string.account_holder);
        labelIdList.add(R.string.amount_name);
        labelIdList.add(R.string.remark_name);
        labelIdList.add(R.string.currency_name);
        labelIdList.add(R.string.conversion);
        labelIdList.add(R.string.chargesinvoice_name);
        labelIdList.add(R.string.totalamount_invoice_name);
        labelViewList.add(R.id.lbl_cat);
        labelViewList.add(R.id.lbl_merchant);
        labelViewList.add(R.id.lbl_paying);
        labelViewList.add(R.id.lbl_acc_holder);
        labelViewList.add(R.id.lbl_amount);
        labelViewList.add(R.id.lbl_remark);
        labelViewList.add(R.id.lbl_currency);
        labelViewList.add(R.id.beePoint);
        labelViewList.add(R.id.lbl_charges);
        labelViewList.add(R.id.lbl_total);
        // Formats the rate to two decimals, so "3.456" becomes "3.46" and the currency row reads
        // "ABC (3.46)" for currency ABC; a rate string that is null or not numeric throws here,
        // before any view is shown.
        String conversionRate = String.format("%.2f", Double.parseDouble(app.bee.yours.api.PayBillLoader.rate));
        String currency = app.bee.yours.api.PayBillLoader.currency + " (" + conversionRate + ")";
        String favoriteStatus = "";
        // PayBillModePage sets mode to "new" or "favourite"; favoriteStatus stays empty in any
        // other mode, and the row that shows it is then left out.
        if(PayBillForm.mode.equals("new")) {
            if(PayBillForm.favoriteFlag.equals("y")) {
                favoriteStatus = activity.getResources().getString(R.string.yes_name);
            } else {
                favoriteStatus = activity.getResources().getString(R.string.no_name);
            }
        }
        values.add(PayBillForm.selectedCategory);
        values.add(PayBillForm.selectedMerchantName);
        values.add(PayBillForm.accountNo);
        values.add(PayBillForm.accountHolderName);
        values.add(PayBillForm.amountInput);
        values.add(PayBillForm.remark);
        values.add(currency);
        values.add(PayBillForm.conversionText);
        values.add(PayBillForm.chargesText);
        values.add(PayBillForm.totalText);
        // Appends the eleventh row to all four lists together, so the arrays keep the same length
        // whichever mode is active.
        if(PayBillForm.mode.equals("new")) {
            valueViewList.add(R.id.favorite);
            labelIdList.add(R.string.set_as_favorite);
            labelViewList.add(R.id.lbl_favorite);
            values.add(favoriteStatus);
        }
        // The loop runs for labelResIds.length rows and indexes the other three arrays with the
        // same i, so all four must have equal length.
        valueViewIds = app.bee.yours.api.ListUtils.toIntArray(valueViewList);
        labelResIds = app.bee.yours.api.ListUtils.toIntArray(labelIdList);
        labelViewIds = app.bee.yours.api.ListUtils.toIntArray(labelViewList);
        valueStrings = values.toArray(new String[values.size()]);
        // This first view has the id cash2, a left margin of shortSide and no text; it is added
        // before the rows and is not changed later.
        fieldParams = new  RelativeLayout.LayoutParams(margins.halfWidth - margins.twentieth, sizes.shortHeight);
        fieldParams.leftMargin = sizes.shortSide;
        cashView = new TextView(activity);
        cashView.setTextSize(sizes.dividerHeight);
        cashView.setGravity(Gravity.CENTER_VERTICAL);
        cashView.setId(R.id.cash2);
        cashView.setMaxLines(1);
        cashView.setLayoutParams(fieldParams);
        layout.addView(cashView);
        // One drawable instance is used as the background of every row separator.
        separatorDrawable = new GradientDrawable();
        separatorDrawable.setCornerRadius(0f);
        separatorDrawable.setStroke(1, activity.getResources().getColor(R.color.grey));
        int x = 0;
        // Resets totalText to "0.00" on each call, because it is a public static that outlives the
        // screen.
        totalValue = Double.valueOf(0);
        totalText = String.format("%.2f",totalValue);
        for(int i=0; i<labelResIds.length; i++) {
            cashView = new TextView(activity);
            cashView.setTextSize(sizes.dividerHeight);
            cashView.setTypeface(null, Typeface.BOLD);
            cashView.setGravity(Gravity.CENTER);
            cashView.setId(labelViewIds[i]);
            fieldParams = new  RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    sizes.sideOffset
            );
            // Row x occupies the band from sevenHeight*x to sevenHeight*(x+1). With sevenHeight
            // 100, row 2 has its outline box at 200 and its value at 250, and its label starts at
            // smallOffset plus 200.
            fieldParams.topMargin = sizes.smallOffset + (sizes.sevenHeight * x);
            fieldParams.leftMargin = 0;
            // The charges label gets the percentage appended, so a chargesPercentText of "2.5"
            // shows the charges label followed by "(2.5%)".
            if(labelViewIds[i] == R.id.lbl_charges) {
                cashView.setText(activity.getResources().getString(R.string.chargesinvoice_name) + " (" + PayBillForm.chargesPercentText + "%)");
            } else {
                cashView.setText(labelResIds[i]);
            }
            cashView.setLayoutParams(fieldParams);
            layout.addView(cashView);
            fieldParams = new  RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    sizes.sideOffset
            );
            fieldParams.topMargin = sizes.sevenHeight/2 + (sizes.sevenHeight * x);

            cashView = new TextView(activity);
            cashView.setTextSize(sizes.dividerHeight);
            cashView.setGravity(Gravity.CENTER);
            cashView.setId(valueViewIds[i]);
            cashView.setText(valueStrings[i]);
            cashView.setMaxLines(1);
            cashView.setLayoutParams(fieldParams);
            layout.addView(cashView);

            separatorView = new TextView(activity);
            fieldParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    sizes.sevenHeight
            );
            fieldParams.topMargin = sizes.sevenHeight * x;
            separatorView.setLayoutParams(fieldParams);
            // Separators take the loop index as their id, starting from 0.
            separatorView.setId(i);
            separatorView.setBackgroundDrawable(separatorDrawable);
            layout.addView(separatorView);
            x++;
        }

        confirmButton = new Button(activity);
        confirmButton.setText(R.string.btn_confirm);
        PaintDrawable pd = new PaintDrawable();
        app.bee.yours.api.GradientDrawables.applyButtonGradient("pay_button", confirmButton, pd, activity);
        confirmButton.setTextColor(activity.getResources().getColor(R.color.white));
        fieldParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                sizes.shortHeight
        );
        // The top margin of longSide minus one and a half shortHeight places the button just under
        // the scroll area, with half a shortHeight left below it.
        fieldParams.topMargin = sizes.longSide - sizes.shortHeight - sizes.shortHeight/2;

        confirmButton.setLayoutParams(fieldParams);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection nothing is sent; only the toast in the else branch is
                // shown.
                if(NetworkChecker.isConnected(PayBillConfirm.activity)) {
                    HashMap<String, String> user = session.getUserMap();
                    String userId = user.get("suser_id");
                    String stoken = user.get("stoken");
                    String secPassword = user.get("secPassword");
                    // request signature over the bill fields
                    String hashin = app.bee.yours.api.Md5.md5(stoken + userId + PayBillForm.accountNo + PayBillForm.accountHolderName + PayBillForm.errorMessage + "0" + app.bee.yours.api.ApiEndpoints.SUBMIT_BILL + app.bee.yours.api.ApiKeyProvider.getSignatureKey());
                    // The same "0" that is hashed is also passed as an argument, along with the
                    // "submit_bill" action name.
                    app.bee.yours.api.PayBillLauncher.startPayBill(hashin, userId, stoken, "0", "submit_bill", PayBillConfirm.activity);
                } else{
                    Toast.makeText(PayBillConfirm.activity, "A connection failure has occurred. Please check your internet connection!", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Rows go into the scroll view; the button is added to the root after it, so the button
        // stays fixed while the rows scroll.
        scrollView.addView(layout);
        rootLayout.addView(scrollView);
        rootLayout.addView(confirmButton);
        activity.setContentView(rootLayout, rootLayoutParams);
    }
}
