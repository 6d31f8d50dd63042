/*
 * Builds a transaction-history or paylist screen in code, in two steps that share static fields.
 * showHistory prepares the window, the page header and an empty scrolling list container, then,
 * when online and logged in, signs a request with an MD5 digest and hands it to HistoryLoader.
 * populateRows receives the fetched rows and lays out one row per entry, each at a fixed vertical
 * offset. It then attaches the list and sets the content view, so it relies on showHistory having
 * already run on the same activity.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.v2_p5_transaction_details;
import app.bee.yours.api.ApiEndpoints;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.HistoryLoader;
import app.bee.yours.api.Md5;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All state is static, so only one history screen is held at a time, and a later showHistory call
 * replaces the activity and layouts that earlier row click handlers use.
 */
public class TransactionHistoryScreen {
    static Activity activity;

    static SessionPrefs session;
    /**
     * "paylist" selects the payee list; any other value, including the empty default, selects
     * wallet history.
     */
    public static String historyType = "";
    public static String pageTitle = "";

    static TextView descView;
    static TextView rowView;
    static ImageView iconView;
    static GradientDrawable borderDrawable;
    static RelativeLayout.LayoutParams iconParams;
    static RelativeLayout.LayoutParams contentParams;
    static int[] iconResIds;
    static int[] colorResIds;
    static ScreenMargins layoutSizes;
    static ScreenSizes dimensions;
    static DrawableIds drawables;
    static ScrollView scrollView;
    static RelativeLayout listLayout; // history items
    static RelativeLayout rootLayout; // main container

    static RelativeLayout.LayoutParams rootParams;
    static RelativeLayout.LayoutParams scrollParams;
    static RelativeLayout.LayoutParams listParams;
    /**
     * Row click handlers read this field when they are clicked, not when the rows are built, so
     * they always see the most recent list passed to populateRows.
     */
    static ArrayList<HashMap<String, String>> transactionList;

    public static void showHistory(Activity act, String histType) {
        // Android requires this call to happen before setContentView, which here runs only at the
        // end of populateRows.
        act.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = act;
        historyType = histType;

        session = new SessionPrefs(activity);

        ScreenSizes.activity = act;
        dimensions = new ScreenSizes();

        ScreenMargins.activity = act;
        layoutSizes = new ScreenMargins();
        drawables = new DrawableIds();

        rootLayout = new RelativeLayout(act);

        session = new SessionPrefs(activity);

        rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        scrollView = new ScrollView(act);

        // The top margin and the reduced height together keep the list below the header and ending
        // at the screen's long edge; for example, longSide 1920 and tinyHeight 160 give a top of
        // 160 and a height of 1760.
        scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                dimensions.longSide - dimensions.tinyHeight);
        scrollParams.topMargin = dimensions.tinyHeight;
        scrollView.setLayoutParams(scrollParams);

        listLayout = new RelativeLayout(act);
        listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        listLayout.setLayoutParams(listParams);

        // The header key follows historyType: only "paylist" maps to "paylist_history", and every
        // other value falls back to "transaction_history".
        String hisType;
        if(histType.equals("paylist"))
            hisType = "paylist_history";
        else
            hisType = "transaction_history";
        PageHeader.buildHeader(hisType, rootLayout, activity);

        HeaderBar.build(activity, rootLayout);

        // When offline, only a toast is shown: no request is sent, and setContentView is never
        // reached from this method.
        if (NetworkChecker.isConnected(activity)) {
            if (session.isLoggedIn()) {
                HashMap<String, String> profile = session.getUserMap();

                String action;
                String userId = profile.get("suser_id");
                String token = profile.get("stoken");
                // The two actions build their digests from different field orders: the paylist
                // digest leaves out the token, while readHistory puts it first. The same
                // transactionRef "0" goes into both the digest and the request.
                String transactionRef = "0";
                if(historyType.equals("paylist")) {
                    action = "paylist";
                    String data = userId + transactionRef + ApiEndpoints.UTILITY_PAYEE + ApiKeyProvider.getSignatureKey();
                    String signature= Md5.md5(data);

                    HistoryLoader.loadData(signature, userId, token, transactionRef, action, activity);
                }
                else {
                    action = "readHistory";
                    String data = token + userId + transactionRef + ApiEndpoints.READ_WALLET_HISTORY + ApiKeyProvider.getSignatureKey();
                    String signature= Md5.md5(data);

                    HistoryLoader.loadData(signature, userId, token, transactionRef, action, activity);
                }
            }
        }
        else
            Toast.makeText(activity,"A connection failure has occurred. Please check your internet connection!",Toast.LENGTH_LONG).show();
    }
    /**
     * Adds an icon, a description, an amount and a clickable bordered overlay per entry, each row
     * placed tenthHeight pixels below the previous one.
     */
    public static void populateRows(final ArrayList<HashMap<String, String>> iList) {
        transactionList = iList;
        // An empty list adds no rows, but the container is still attached and the content view is
        // still set.
        if (iList.size() > 0) {
            for (int x=0; x < iList.size(); x++) {
                String transDate = iList.get(x).get("mt_cdate");
                String transDesc = iList.get(x).get("mt_desc");
                String creditDebit = iList.get(x).get("mt_type");
                String inReq = iList.get(x).get("req_id");
                String transTotal = iList.get(x).get("mt_total");
                final int index = x;

                // A new border drawable is made for every row, so no two rows share one background
                // instance.
                borderDrawable = new GradientDrawable();
                borderDrawable.setCornerRadius(0);
                borderDrawable.setStroke(1, activity.getResources().getColor(R.color.grey));

                iconView = new ImageView(activity);
                contentParams = new RelativeLayout.LayoutParams(dimensions.fifthHeight, dimensions.fifthHeight);
                // Each icon sits a fifth of a row below its row's top. For example, tenthHeight
                // 200 and x = 2 give 400 + 40 = 440.
                contentParams.topMargin = (x * dimensions.tenthHeight) + (dimensions.tenthHeight/5);
                contentParams.leftMargin = layoutSizes.twentieth;
                // The checks run in order, so a transfer whose req_id is positive gets the invoice
                // icon before the plain transfer case is tried. req_id has to parse as an integer
                // for transfer rows.
                if(creditDebit.equals("transfer") && Integer.parseInt(inReq) > 0)
                    iconView.setBackgroundResource(drawables.createInvoice);
                else if(creditDebit.equals("utilities"))
                    iconView.setBackgroundResource(drawables.billPayment);
                else if(creditDebit.equals("transfer"))
                    iconView.setBackgroundResource(drawables.transfer);
                else if(creditDebit.equals("purchase_product"))
                    iconView.setBackgroundResource(drawables.packageBonus);
                else
                    iconView.setBackgroundResource(drawables.defaultIcon2);

                iconView.setLayoutParams(contentParams);
                listLayout.addView(iconView);

                descView = new TextView(activity);
                descView.setTextSize(dimensions.dividerThin);
                descView.setGravity(Gravity.CENTER_VERTICAL);
                contentParams = new RelativeLayout.LayoutParams(dimensions.wideSlot, dimensions.tenthHeight);
                contentParams.topMargin = x * dimensions.tenthHeight;
                contentParams.leftMargin = layoutSizes.threeElevenths;
                descView.setLayoutParams(contentParams);
                // The description is rendered as HTML, so markup in mt_desc is shown formatted
                // rather than as raw text.
                descView.setText(Html.fromHtml(transDesc));
                listLayout.addView(descView);

                // The same field is reused for the amount column, which is right-aligned and
                // starts at percent78 of the width.
                descView = new TextView(activity);
                descView.setTextSize(dimensions.dividerThin);
                descView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                contentParams = new RelativeLayout.LayoutParams(dimensions.narrowSlot, dimensions.tenthHeight);
                contentParams.topMargin = x * dimensions.tenthHeight;
                contentParams.leftMargin = layoutSizes.percent78;
                descView.setLayoutParams(contentParams);
                descView.setText(Html.fromHtml(transTotal));
                listLayout.addView(descView);

                // The full-width overlay is added after the icon and texts, so it is drawn on top
                // of them and receives the row's taps.
                rowView = new TextView(activity);
                contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dimensions.tenthHeight);
                contentParams.topMargin = x * dimensions.tenthHeight;
                rowView.setLayoutParams(contentParams);
                rowView.setBackgroundDrawable(borderDrawable);
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list and the captured row index are handed over through static
                        // fields before the details activity is started.
                        TransactionDetailPage.transactions = transactionList;
                        Intent intent = new Intent(activity, v2_p5_transaction_details.class);
                        TransactionDetailPage.position = index;
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
                listLayout.addView(rowView);
            }
        }

        // This must run only once per showHistory call: on a second call, listLayout and
        // scrollView would already have parents, and addView throws in that case.
        scrollView.addView(listLayout);                                                 // add and display
        rootLayout.addView(scrollView);
        activity.setContentView(rootLayout, rootParams);
    }
}
