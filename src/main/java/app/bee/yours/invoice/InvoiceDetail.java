/*
 * Builds, in code, the detail screen for one invoice chosen from the static invoices list by
 * selectedIndex, and sets it as the activity's content. showInvoice reads the invoice map and
 * gathers three parallel lists: label string ids, view ids and display values. It then lays them
 * out as fixed-height rows in a scroll view, followed by action buttons chosen from the status and
 * list type. The pay, reject and cancel buttons call processInvoice, which reads the security
 * password field and passes the chosen point type and a signed request to PaymentSubmitter. All
 * state sits in static fields, so one screen is live at a time and the spinner and button
 * callbacks read whatever the last showInvoice call stored.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import app.bee.yours.v2_p6_submitReview;
import app.bee.yours.api.ApiEndpoints;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.ApiLevelStore;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.GradientDrawables;
import app.bee.yours.api.Md5;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.PaymentSubmitter;
import app.bee.yours.api.InvoiceLoader;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.home.ReviewScreen;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvoiceDetail {
    /**
     * Activity passed to the most recent showInvoice call; processInvoice, updateTotals and the
     * click listeners all look up views and resources through it.
     */
    static Activity activity;
    static SessionPrefs session;
    static TextView label;
    static ScrollView scrollView;
    static RelativeLayout root;
    static RelativeLayout.LayoutParams layoutParams;
    static RelativeLayout content;
    static RelativeLayout.LayoutParams spareParams;
    static RelativeLayout.LayoutParams scrollParams;
    static RelativeLayout.LayoutParams contentParams;
    static TextView valueView;
    static GradientDrawable border;
    static RelativeLayout.LayoutParams labelParams;
    static Button rejectButton;
    static Button payButton;
    static Button traceButton;
    /**
     * Raw status from the invoice map; "processing" turns on the wallet spinner, password field
     * and action buttons, and "done" can turn on the review button.
     */
    static String status;
    static String[] pointNames;
    static String[] walletNames;
    /**
     * Point value ("bee" or "honey") picked in the wallet spinner, taken from pointTypeArray. It
     * is sent to PaymentSubmitter and stays null until a spinner selection is delivered.
     */
    static String selectedPoint;
    static Spinner walletSpinner;
    static String amount;
    static String charges;
    /**
     * Amount plus charges, already formatted, with 8 decimals for unihash invoices and 2 for any
     * other wallet.
     */
    static String total;
    static String remark;
    static Integer[] labelIds;
    static Integer[] fieldIds;
    /**
     * Display strings per row, in the same order as labelIds and fieldIds, but one entry shorter
     * when the security password row is present, because that row never reads values[i].
     */
    static String[] values;
    static int[] unusedInts;
    /**
     * Label string ids per row; index i here, in viewIds and in field all describe the same row at
     * vertical position i.
     */
    static ArrayList<Integer> labelResIds=new ArrayList<Integer>();
    static ArrayList<Integer> viewIds=new ArrayList<Integer>();
    static ShapeDrawable.ShaderFactory shaderFactoryOne;
    static ShapeDrawable.ShaderFactory shaderFactoryTwo;
    /**
     * Must be set, together with invoices, before showInvoice runs; it picks the invoice map that
     * every later read uses.
     */
    public static int selectedIndex;
    public static ArrayList<HashMap<String, String>> invoices;
    static ScreenSizes screenDimens;
    /**
     * Locale code sent as the lang parameter of the block explorer link.
     */
    static String locale;
    static String invoiceNo;
    static String date;
    static String fromUser;
    static String paidBy;
    /**
     * Chooses which points the wallet spinner offers: "beeInvoice" gives bee only, "honeyInvoice"
     * gives honey only, and any other value, including the default empty string, gives both.
     */
    public static String pointType = "";

    public InvoiceDetail() {
    }

    /**
     * Builds the whole screen for invoices.get(selectedIndex) and calls setContentView on it, so
     * it must run after invoices and selectedIndex are set and before the activity's content is
     * set by anything else.
     */
    public static void showInvoice(Activity activity) {
        // Android requires requestWindowFeature to be called before setContentView, which happens
        // at the end of this method.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        InvoiceDetail.activity = activity;
        session = new SessionPrefs(InvoiceDetail.activity);
        // Only the stored language "china" maps to zh_CN; every other value falls back to en_US.
        locale = session.getLanguage().equals("china") ? "zh_CN" : "en_US";

        List<String> pointNameList = new ArrayList<>();
        List<String> pointValueList = new ArrayList<>();
        Log.i("specificPoint",pointType);
        // pointNameList (shown text) and pointValueList (sent value) are filled in the same order,
        // so a spinner position indexes both the same way.
        if (pointType.equals("beeInvoice")) {
            pointNameList.add(activity.getResources().getString(R.string.beePoint));
            pointValueList.add("bee");
        } else if (pointType.equals("honeyInvoice")) {
            pointNameList.add(activity.getResources().getString(R.string.honeyPoint));
            pointValueList.add("honey");
        } else {
        pointNameList.add(activity.getResources().getString(R.string.beePoint));
        pointNameList.add(activity.getResources().getString(R.string.honeyPoint));
        pointValueList.add("bee");
        pointValueList.add("honey");
        }
        // Final copy so the anonymous spinner listener can map the selected position to "bee" or
        // "honey".
        final String[] pointTypeArray=pointValueList.toArray(new String[pointValueList.size()]);

        // The SDK level is saved and then loaded back before the screen helpers are built.
        ApiLevelStore.saveApiLevel(Build.VERSION.SDK_INT, activity);
        ApiLevelStore.loadApiLevel(activity);
        // Both helpers take the activity through a static field, so that field is set ahead of
        // constructing each instance.
        ScreenSizes.activity = activity;//屏幕大小尺寸的
        screenDimens = new ScreenSizes();
        ScreenMargins.activity = activity;//屏幕的边框的
        ScreenMargins margins = new ScreenMargins();
        DrawableIds drawableIds = new DrawableIds();
        session = new SessionPrefs(InvoiceDetail.activity);

        // Values are read straight from the selected map; req_from_wallet, trx_id and allow_review
        // are dereferenced with equals later, so the map must contain those keys.
        invoiceNo=invoices.get(selectedIndex).get("invoice_no");
        date=invoices.get(selectedIndex).get("date");
        status=invoices.get(selectedIndex).get("status");
        fromUser=invoices.get(selectedIndex).get("from_username");
        paidBy=invoices.get(selectedIndex).get("req_paid_by");

        amount=invoices.get(selectedIndex).get("amount");
        charges=invoices.get(selectedIndex).get("charges");
        // Example: amount "10" and charges "0.5" give "10.50"; for a unihash wallet the same sum
        // gives "10.50000000". String.format uses the default locale, so the decimal separator
        // follows the device.
        if(invoices.get(selectedIndex).get("req_from_wallet").equals("unihash"))
            total=String.format("%.8f", Double.parseDouble(charges)+Double.parseDouble(amount));
        else
            total=String.format("%.2f", Double.parseDouble(charges)+Double.parseDouble(amount));
        remark=invoices.get(selectedIndex).get("remark");

        // Capitalises only the first letter for display, e.g. "processing" becomes "Processing";
        // an empty status would make charAt(0) throw StringIndexOutOfBoundsException.
        StringBuilder sb= new StringBuilder(status);
        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));



        // Row values, in the same order as labelResIds and viewIds built below; any row added here
        // must be added to both of those lists at the same position.
        final ArrayList<String> field=new ArrayList<>();
        field.add(fromUser);
        field.add(invoiceNo);
        field.add(date);
        field.add(sb.toString());
        // The pay-by row exists only for lists other than "sent"; in a sent list every later row
        // moves up by one index.
        if(!InvoiceListScreen.listType.equals("sent"))
            field.add(paidBy);

        // Unit suffix comes from the invoice's own wallet: cash2 shows honey, unihash shows
        // unihash, and anything else shows bee.
        String pointString=activity.getResources().getString(R.string.beePoint);
        if(invoices.get(selectedIndex).get("req_from_wallet").equals("cash2"))
            pointString=activity.getResources().getString(R.string.honeyPoint);
        else if(invoices.get(selectedIndex).get("req_from_wallet").equals("unihash"))
            pointString=activity.getResources().getString(R.string.unihash);

        field.add(amount+" "+pointString);
        field.add(charges+" "+pointString);
        field.add(total+" "+pointString);
        field.add(remark);

        // The root holds the header, back navigation, icon and scroll view; the invoice rows go
        // into content inside the scroll view.
        root = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rootLayparams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        PageHeader.buildHeader("invoice_detail", root, InvoiceDetail.activity);
        NavBackBuilder.build(InvoiceDetail.activity, root);

        // The scroll area starts below a band of tinyHeight plus two shortHeight and fills the
        // rest of longSide, so header and icon stay fixed while the rows scroll.
        scrollView = new ScrollView(activity);
        scrollParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, screenDimens.longSide - screenDimens.tinyHeight -
                screenDimens.shortHeight * 2);
        scrollParams.topMargin = screenDimens.tinyHeight + screenDimens.shortHeight * 2;
        scrollView.setLayoutParams(scrollParams);

        content = new RelativeLayout(activity);
        contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        content.setLayoutParams(contentParams);

        ImageView image = new ImageView(InvoiceDetail.activity);
        // Square icon two rows tall, centred horizontally: with shortSide 1080 and shortHeight 120
        // the left margin is (1080 - 240) / 2 = 420.
        RelativeLayout.LayoutParams imageParams =
                new RelativeLayout.LayoutParams(screenDimens.shortHeight * 2, screenDimens.shortHeight * 2);
        imageParams.topMargin = screenDimens.tinyHeight;
        imageParams.leftMargin = (screenDimens.shortSide - screenDimens.shortHeight * 2) / 2;
        image.setBackgroundResource(drawableIds.defaultIcon1);

        image.setLayoutParams(imageParams);


        root.addView(image);



        // For a received list the rows are 0 from user, 1 invoice number, 2 date, 3 status, 4 pay
        // by, 5 amount, 6 charges, 7 total, 8 remark, then an optional transaction id and the
        // password row.
        labelResIds = new ArrayList<>();
        labelResIds.add(R.string.request_name);
        labelResIds.add(R.string.invoiceID);
        labelResIds.add(R.string.date_name);
        labelResIds.add(R.string.statusinvoice_name);
        if(!InvoiceListScreen.listType.equals("sent"))
            labelResIds.add(R.string.pay_by);
        labelResIds.add(R.string.amountinvoice_name);
        labelResIds.add(R.string.chargesinvoice_name);
        labelResIds.add(R.string.totalamount_invoice_name);
        labelResIds.add(R.string.remarkinvoice_name);

        viewIds = new ArrayList<>();
        viewIds.add(R.id.inv_from_user);
        viewIds.add(R.id.inv_no);
        viewIds.add(R.id.inv_date);
        viewIds.add(R.id.inv_status);
        if(!InvoiceListScreen.listType.equals("sent"))
            viewIds.add(R.id.selectwallet2);
        viewIds.add(R.id.inv_amount);
        viewIds.add(R.id.inv_charges);
        viewIds.add(R.id.inv_total);
        viewIds.add(R.id.inv_remark);
        // The transaction id row and the later trace button appear only when trx_id is non-empty.
        if (!invoices.get(selectedIndex).get("trx_id").equals("")) {
            labelResIds.add(R.string.trxID);
            viewIds.add(R.id.traceID);
            field.add(invoices.get(selectedIndex).get("trx_id"));
        }
        // The password row is left out only when the merchant type is subMerchant and the list is
        // "sent"; every other combination keeps it.
        if(!InvoiceListScreen.merchantType.equals("subMerchant") || !InvoiceListScreen.listType.equals("sent")) {
            labelResIds.add(R.string.secpass_name);
            viewIds.add(R.id.editsecpass);
        }
        // Arrays are built after all optional rows are appended, so their indices match the row
        // positions used in the loop.
        values = field.toArray(new String[field.size()]);
        labelIds = labelResIds.toArray(new Integer[labelResIds.size()]);
        fieldIds = viewIds.toArray(new Integer[viewIds.size()]);


        // One border drawable is shared as the background of every value box.
        border = new GradientDrawable();
        border.setCornerRadius(0);
        border.setStroke(1, activity.getResources().getColor(R.color.grey));

        // Row i is placed at topMargin shortHeight * i inside content; each branch below must use
        // that same offset or rows overlap.
        for (int i = 0; i < labelIds.length; i++) {
            // The from-user row is a full-width bold centred heading with no separate label;
            // continue skips the generic label and value handling.
            if(fieldIds[i]==R.id.inv_from_user){
                TextView textView = new TextView(activity);
                textView.setTextSize(screenDimens.dividerHeight);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setText(values[i]);
                textView.setId(fieldIds[i]);
                layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenDimens.shortHeight);
                layoutParams.topMargin = screenDimens.shortHeight * i;
                layoutParams.leftMargin = 0;
                textView.setGravity(Gravity.CENTER);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setLayoutParams(layoutParams);
                // The heading background colour depends on whether the list is "sent".
                if(!InvoiceListScreen.listType.equals("sent"))
                    textView.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));
                else
                    textView.setBackgroundColor(activity.getResources().getColor(R.color.g5));
                content.addView(textView);
                continue;
            }
            // The pay-by row becomes a label plus point spinner only while the invoice is
            // processing; otherwise it falls through and shows paidBy as plain text.
            if(fieldIds[i]==R.id.selectwallet2){
                if(status.equals("processing")) {
                    label = new TextView(activity);
                    label.setTypeface(null, Typeface.BOLD);
                    label.setTextSize(screenDimens.dividerHeight);
                    layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, screenDimens.shortHeight);
                    layoutParams.topMargin = screenDimens.shortHeight * i;
                    layoutParams.leftMargin = margins.twentieth;
                    label.setGravity(Gravity.CENTER);
                    label.setText(labelIds[i]);
                    label.setLayoutParams(layoutParams);
                    content.addView(label);

                    walletSpinner = new Spinner(activity);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.calculatorspinnertext, pointNameList);
                    walletSpinner.setAdapter(adapter);
                    walletSpinner.setId(fieldIds[i]);
                    layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, screenDimens.shortHeight);
                    layoutParams.topMargin = screenDimens.shortHeight * i;
                    layoutParams.leftMargin = margins.threeSevenths;
                    walletSpinner.setGravity(Gravity.CENTER);
                    walletSpinner.setLayoutParams(layoutParams);
                    walletSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Maps the spinner position to "bee" or "honey" and relabels the
                            // amount rows. Android normally reports the initial selection once the
                            // spinner is laid out, so selectedPoint gets a value without user
                            // action.
                            selectedPoint=pointTypeArray[adapterView.getSelectedItemPosition()];

                            updateTotals(selectedPoint);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    content.addView(walletSpinner);
                    continue;
                }
            }
            // A label and bordered value box are drawn for every row except the password row of an
            // invoice that is not processing, which draws nothing.
            if((fieldIds[i]==R.id.editsecpass&&status.equals("processing"))||fieldIds[i]!=R.id.editsecpass){
                label = new TextView(activity);
                label.setTypeface(null, Typeface.BOLD);
                label.setTextSize(screenDimens.dividerHeight);
                layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, screenDimens.shortHeight);
                layoutParams.topMargin = screenDimens.shortHeight * i;
                layoutParams.leftMargin = margins.twentieth;
                label.setGravity(Gravity.CENTER);
                label.setText(labelIds[i]);
                label.setLayoutParams(layoutParams);
                content.addView(label);

                valueView = new TextView(activity);

                layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenDimens.shortHeight);

                if(fieldIds[i]==R.id.traceID)
                    layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenDimens.shortHeight);
                else
                    layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, screenDimens.shortHeight);
                layoutParams.topMargin = screenDimens.shortHeight * i;
                valueView.setLayoutParams(layoutParams);
                valueView.setBackgroundDrawable(border);
                content.addView(valueView);
            }
            // The password EditText exists only while processing; processInvoice finds it by
            // R.id.editsecpass.
            if (fieldIds[i] == R.id.editsecpass) {
                if (status.equals("processing")) {
                    EditText secPass = new EditText(activity);
                    secPass.setTextSize(screenDimens.dividerHeight);
                    secPass.setBackgroundResource(R.drawable.v2_edittextborder);
                    secPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);

                    secPass.setId(fieldIds[i]);
                    secPass.setMaxLines(1);

                    layoutParams =
                            new RelativeLayout.LayoutParams(margins.halfWidth-margins.twentieth, screenDimens.shortHeight);
                    layoutParams.topMargin = screenDimens.shortHeight * i;
                    layoutParams.leftMargin = margins.threeSevenths;

                    secPass.setGravity(Gravity.CENTER);
                    secPass.setLayoutParams(layoutParams);
                    content.addView(secPass);
                }
            }  else if (fieldIds[i] == R.id.traceID) {
                TextView view = new TextView(activity);
                view.setTextSize(screenDimens.dividerHeight);
                view.setText(values[i]);
                view.setId(fieldIds[i]);

                layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, screenDimens.shortHeight);
                layoutParams.topMargin = screenDimens.shortHeight * i;
                layoutParams.leftMargin = margins.threeSevenths;
                view.setGravity(Gravity.CENTER);

                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager clipboard = (ClipboardManager) InvoiceDetail.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Transaction ID", values[finalI]);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(InvoiceDetail.activity, InvoiceDetail.activity.getResources().getString(R.string.copied), Toast.LENGTH_LONG).show();
                    }
                });

                view.setLayoutParams(layoutParams);
                content.addView(view);


            }else if (!(fieldIds[i] == R.id.inv_from_user||(fieldIds[i]==R.id.selectwallet2&&status.equals("processing")))) {
                TextView view = new TextView(activity);
                view.setTextSize(screenDimens.dividerHeight);
                view.setText(values[i]);
                view.setId(fieldIds[i]);

                layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, screenDimens.shortHeight);
                layoutParams.topMargin = screenDimens.shortHeight * i;
                layoutParams.leftMargin = margins.threeSevenths;
                view.setGravity(Gravity.CENTER);
                view.setLayoutParams(layoutParams);
                content.addView(view);

            }
        }
        // toAdd shifts the action buttons down one row once the trace button takes the row after
        // the last label.
        int toAdd=0;
        if (!invoices.get(selectedIndex).get("trx_id").equals("")) {
            traceButton = new Button(activity);
            traceButton.setText(R.string.viewonblock);
            layoutParams = new RelativeLayout.LayoutParams(
                    screenDimens.shortSide, screenDimens.shortHeight);
            layoutParams.leftMargin = 0;
            // Placed just below the last row: with 11 labels the trace button sits at row 11 and
            // the action buttons at row 12.
            layoutParams.topMargin = screenDimens.shortHeight * (labelIds.length+toAdd);
            traceButton.setLayoutParams(layoutParams);
            traceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the explorer page from the tracelink string, adding the transaction id
                    // and the locale as query parameters.
                    Uri uri = Uri.parse(activity.getResources().getString(R.string.tracelink) + "?txId=" + invoices.get(selectedIndex).get("trx_id")+"&lang="+locale);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
            });
            PaintDrawable shape = new PaintDrawable();
            shape.setShape(new RectShape());
            GradientDrawables.applyButtonGradient("trace_button", traceButton, shape, activity);
            traceButton.setTextSize(screenDimens.dividerHeight);
            traceButton.setTypeface(null, Typeface.BOLD);
            traceButton.setTextColor(activity.getResources().getColor(R.color.white));
            content.addView(traceButton);
            toAdd=1;
        }

        // Action buttons appear only for processing invoices; the password field is also created
        // then, so processInvoice can find it for every button that calls it.
        if (status.equals("processing")) {
            // In a sent list only non-subMerchant users get a full-width cancel button, which
            // sends the operation "cancelled".
            if(InvoiceListScreen.listType.equals("sent")) {
                if(!InvoiceListScreen.merchantType.equals("subMerchant")) {
                    rejectButton = new Button(activity);
                    rejectButton.setText(R.string.cancel_name);
                    layoutParams = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, screenDimens.shortHeight);
                    layoutParams.leftMargin = 0;
                    layoutParams.topMargin = screenDimens.shortHeight*(labelIds.length+toAdd);
                    rejectButton.setLayoutParams(layoutParams);
                    rejectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            processInvoice("cancelled");

                        }
                    });
                    PaintDrawable ba = new PaintDrawable();
                    ba.setShape(new RectShape());
                    GradientDrawables.applyButtonGradient("reject_button", rejectButton, ba, activity);
                    rejectButton.setTextSize(screenDimens.dividerHeight);
                    rejectButton.setTypeface(null, Typeface.BOLD);
                    rejectButton.setTextColor(activity.getResources().getColor(R.color.white));
                    content.addView(rejectButton);
                }
            }else{

                // The received list gets reject and pay side by side, each half of shortSide,
                // sending "reject" and "approve".
                rejectButton = new Button(activity);
                rejectButton.setText(R.string.reject_name);
                layoutParams = new RelativeLayout.LayoutParams(
                        screenDimens.shortSide/2, screenDimens.shortHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = screenDimens.shortHeight*(labelIds.length+toAdd);
                rejectButton.setLayoutParams(layoutParams);
                rejectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        processInvoice("reject");

                    }
                });
                PaintDrawable ba = new PaintDrawable();
                ba.setShape(new RectShape());
                GradientDrawables.applyButtonGradient("reject_button", rejectButton, ba, activity);
                rejectButton.setTextSize(screenDimens.dividerHeight);
                rejectButton.setTypeface(null, Typeface.BOLD);
                rejectButton.setTextColor(activity.getResources().getColor(R.color.white));
                content.addView(rejectButton);

                payButton = new Button(activity);
                payButton.setText(R.string.pay_name);
                layoutParams = new RelativeLayout.LayoutParams(
                        screenDimens.shortSide/2, screenDimens.shortHeight);
                layoutParams.leftMargin =screenDimens.shortSide/2;
                layoutParams.topMargin = screenDimens.shortHeight*(labelIds.length+toAdd);
                payButton.setLayoutParams(layoutParams);
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        processInvoice("approve");

                    }
                });
                PaintDrawable ab = new PaintDrawable();
                ab.setShape(new RectShape());
                GradientDrawables.applyButtonGradient("pay_button", payButton, ab, activity);
                payButton.setTextSize(screenDimens.dividerHeight);
                payButton.setTypeface(null, Typeface.BOLD);
                payButton.setTextColor(activity.getResources().getColor(R.color.white));
                content.addView(payButton);
            }
        } else if (status.equals("done")&&invoices.get(selectedIndex).get("allow_review").equals("1")&&!InvoiceListScreen.listType.equals("sent")) {
            payButton = new Button(activity);
            payButton.setText(R.string.submit_review);
            layoutParams = new RelativeLayout.LayoutParams(
                    screenDimens.shortSide, screenDimens.shortHeight);
            layoutParams.topMargin = screenDimens.shortHeight*(labelIds.length-1);
            payButton.setLayoutParams(layoutParams);
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The invoice number is handed to ReviewScreen through its static merchantId
                    // before the review activity starts, and this activity then finishes.
                    ReviewScreen.merchantId = invoiceNo;

                    Intent intent = new Intent(activity, v2_p6_submitReview.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
            PaintDrawable ab = new PaintDrawable();
            ab.setShape(new RectShape());
            GradientDrawables.applyButtonGradient("pay_button", payButton, ab, activity);
            payButton.setTextSize(screenDimens.dividerHeight);
            payButton.setTypeface(null, Typeface.BOLD);
            payButton.setTextColor(activity.getResources().getColor(R.color.white));
            content.addView(payButton);

        }

        // Content goes into the scroll view and the scroll view into root, after the header and
        // icon, so it is drawn above them.
        scrollView.addView(content);
        root.addView(scrollView);

        activity.setContentView(root,rootLayparams);
    }

    /**
     * Re-applies the pay button gradient in doInBackground, waits 500 ms, then re-applies the
     * reject button gradient in onPostExecute. Both buttons are read from the static fields.
     */
    static class ButtonFlashTask extends AsyncTask {

        protected Void flashPayButton(String... strings) {

            try {
                PaintDrawable ab = new PaintDrawable();

                GradientDrawables.applyButtonGradient("pay_button", payButton, ab, activity);
                Thread.sleep(500);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            return null;
        }

        protected void flashRejectButton(Void aVoid) {
            PaintDrawable ab = new PaintDrawable();
            GradientDrawables.applyButtonGradient("reject_button", rejectButton, ab, activity);
            super.onPostExecute(aVoid);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return flashPayButton((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            flashRejectButton((Void) o);
        }
    }

    /**
     * Sends the chosen operation for the current invoice. An empty password or no connection only
     * shows a toast, and a logged-out session does nothing.
     */
    static void processInvoice(String operation){
        // Assumes the password EditText exists; it is created only for processing invoices, which
        // are the only ones whose buttons call this method.
        String secPassword = ((EditText) activity.findViewById(R.id.editsecpass)).getText().toString();
        if (secPassword.equals("")) {
            Toast.makeText(activity, activity.getResources().getString(R.string.enter_sec_pass), Toast.LENGTH_LONG).show();//请输入your sccurity password
        } else if (!NetworkChecker.isConnected(activity)) {
            Toast.makeText(activity.getApplicationContext(), "A connection failure has occurred. Please check your internet connection!", Toast.LENGTH_LONG).show();
        } else {
            // User id and token come from the session map; a missing key gives null, which is then
            // concatenated as "null" into the signature.
            if (InvoiceDetail.session.isLoggedIn()) {
                HashMap<String, String> user = InvoiceDetail.session.getUserMap();
                String userId = user.get("suser_id");
                String token = user.get("stoken");

                String apiId = "0";
                String key = ApiKeyProvider.getSignatureKey();
                // The signature is the MD5 of token, user id, api id "0", the transfer action
                // constant and the signing key, concatenated in exactly that order, which the
                // receiving end must match.
                String signature = Md5.md5(token + userId + apiId + ApiEndpoints.TRANSFER_ACTION + key);

                String origin = InvoiceLoader.origin;

                // selectedPoint is the spinner's current value, and origin is read from the static
                // field on InvoiceLoader at call time.
                PaymentSubmitter.submit(userId, secPassword, token, invoiceNo, selectedPoint, signature, operation,activity, origin);
            }
        }
    }
    /**
     * Relabels the amount, charges and total rows for the chosen point, reusing the values stored
     * by showInvoice; any value other than "bee" or "honey" leaves them unchanged.
     */
    private static void updateTotals(String selectedPoint){
        TextView amountView=(TextView)activity.findViewById(R.id.inv_amount);
        TextView chargesView=(TextView)activity.findViewById(R.id.inv_charges);
        TextView totalView=(TextView)activity.findViewById(R.id.inv_total);
        if (selectedPoint.equals("bee")) {
            amountView.setText(InvoiceDetail.amount+" "+activity.getResources().getString(R.string.beePoint));
            chargesView.setText(InvoiceDetail.charges+" "+activity.getResources().getString(R.string.beePoint));
            totalView.setText(InvoiceDetail.total+" "+activity.getResources().getString(R.string.beePoint));

        } else if (selectedPoint.equals("honey")) {
            amountView.setText(InvoiceDetail.amount+" "+activity.getResources().getString(R.string.honeyPoint));
            chargesView.setText("0.00"+" "+activity.getResources().getString(R.string.honeyPoint));
            totalView.setText(InvoiceDetail.amount+" "+activity.getResources().getString(R.string.honeyPoint));
        }
    }
}
