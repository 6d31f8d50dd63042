/*
 * Builds an Android invoice list screen entirely in code and fills it in as invoice records are
 * handed to it. build reads the saved login session, starts invoice loads chosen by role and VIP
 * flag, and lays out the root view. For VIP users it also adds Received and Sent tab buttons and a
 * second scroll view. addRecords turns a list of field maps into positioned rows in one of two
 * layouts, then attaches that layout's scroll view to the root. All state lives in static fields
 * shared with the click handlers, so build must run before addRecords or highlightTab.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.Bp2_MemberArea;
import app.bee.yours.R;
import app.bee.yours.v2_p5_invoice_details;
import app.bee.yours.api.ApiEndpoints;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.GradientDrawables;
import app.bee.yours.api.InvoiceLoader;
import app.bee.yours.api.Md5;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class InvoiceListScreen {

    public static Activity activity;
    static SessionPrefs session;
    static ScrollView mainScroll, listScroll;
    static RelativeLayout rootLayout, contentLayout, listLayout;
    static RelativeLayout.LayoutParams rootParams, mainParams, contentParams, listScrollParams, listLayoutParams, itemParams, receivedButtonParams, sentButtonParams, extraParams;
    static Button receivedButton, sentButton;
    static TextView rowView, itemText;
    static GradientDrawable buttonBackground;
    static PaintDrawable paintBackground;
    static ScreenSizes dimens;
    static ScreenMargins margins;
    static DrawableIds drawables;
    static GradientDrawables gradients;
    /**
     * Hold the last list given to addRecords for each side; a tapped row reads one of them
     * according to listType.
     */
    static ArrayList<HashMap<String, String>> receivedList, sentList;
    /**
     * merchantType is read again from Bp2_MemberArea.role on each build, so a later login with
     * another role is seen here.
     */
    public static String listKey, userId, token, userVip, merchantType = Bp2_MemberArea.role, extraValue;
    /**
     * Either "received" or "sent"; it picks the highlighted tab and the list a tapped row opens.
     */
    public static String listType = "received";

    public static void build(Activity ctx) {
        // Android accepts window features only before content is set, so this must stay ahead of
        // setContentView below.
        ctx.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = ctx;
        merchantType = Bp2_MemberArea.role;
        session = new SessionPrefs(activity);
        paintBackground = new PaintDrawable();
        ScreenSizes.activity = activity;
        dimens = new ScreenSizes();
        ScreenMargins.activity = activity;
        margins = new ScreenMargins();
        drawables = new DrawableIds();
        session = new SessionPrefs(activity);
        // The session map supplies the user id, token and VIP flag ("y" means VIP) used for the
        // loads and the layout branch below.
        HashMap<String, String> details = session.getUserMap();
        userId = details.get("suser_id");
        token = details.get("stoken");
        userVip = details.get("userVIP");

        // One drawable instance serves both tab buttons and every row: square corners with a 1 px
        // grey border.
        buttonBackground = new GradientDrawable();
        buttonBackground.setCornerRadius(0);
        buttonBackground.setStroke(1, activity.getResources().getColor(R.color.grey));

        rootLayout = new RelativeLayout(ctx);
        rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The header and header bar are added before the network check, so they appear even when
        // offline.
        PageHeader.buildHeader("invoice_list", rootLayout, activity);
        HeaderBar.build(activity, rootLayout);

        if (NetworkChecker.isConnected(activity)) {
            if (session.isLoggedIn()) {

                // The request signature is the MD5 of token, user id, the same "0" passed to the
                // loaders, the endpoint and the signature key; both loads below reuse it.
                listKey = Md5.md5(token + userId + "0" + ApiEndpoints.TRANSFER_LIST + ApiKeyProvider.getSignatureKey());
                // Every role except subMerchant loads the ordinary list, and VIP users or
                // subMerchants also load the merchant list, so a VIP non-subMerchant triggers both
                // loads.
                if (!merchantType.equals("subMerchant")) {
                    InvoiceLoader.loadInvoices(listKey, userId, token, "0", ApiEndpoints.TRANSFER_LIST, activity, "invoicelist2", "");

                }
                if (userVip.equals("y") || merchantType.equals("subMerchant"))
                    InvoiceLoader.loadMerchantInvoices(listKey, userId, token, "0", ApiEndpoints.TRANSFER_LIST, activity, "invoicelist2", "");
            }

        } else {
            Toast toast = Toast.makeText(activity, "A connection failure has occurred. Please check your internet connection!", Toast.LENGTH_LONG);
            toast.show();
        }

        //set listType according to the current login role
        listType = merchantType.equals("subMerchant") ? "sent" : "received";
        //create the view
        mainScroll = new ScrollView(ctx);
        if (userVip.equals("y")) {
            // VIP layout reserves two tinyHeight bands, one for the header and one for the tabs;
            // e.g. longSide 1920 and tinyHeight 120 give a scroll 1680 tall starting at 240.
            mainParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dimens.longSide - (dimens.tinyHeight * 2));
            mainParams.topMargin = dimens.tinyHeight * 2;

            receivedButton = new Button(activity);
            receivedButton.setText(activity.getResources().getString(R.string.received));
            // Each tab takes half the short side, and the sent tab is shifted right by that half,
            // so the two sit side by side under the header.
            receivedButtonParams = new RelativeLayout.LayoutParams(dimens.shortSide / 2, dimens.tinyHeight);
            receivedButtonParams.topMargin = dimens.tinyHeight;
            receivedButton.setLayoutParams(receivedButtonParams);
            receivedButton.setBackgroundDrawable(buttonBackground);
            receivedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tab click only updates listType and swaps view positions; no data is
                    // reloaded.
                    listType = "received";
                    highlightTab(listType);
                }
            });

            sentButton = new Button(activity);
            sentButton.setText(activity.getResources().getString(R.string.sent));
            sentButtonParams = new RelativeLayout.LayoutParams(dimens.shortSide / 2, dimens.tinyHeight);
            sentButtonParams.topMargin = dimens.tinyHeight;
            sentButtonParams.leftMargin = dimens.shortSide / 2;
            sentButton.setLayoutParams(sentButtonParams);
            sentButton.setBackgroundDrawable(buttonBackground);
            sentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listType = "sent";
                    highlightTab(listType);

                }
            });

            rootLayout.addView(receivedButton);
            rootLayout.addView(sentButton);

            listLayout = new RelativeLayout(ctx);
            listLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            listLayout.setLayoutParams(listLayoutParams);

            listScroll = new ScrollView(ctx);
            // Same size and top as mainParams, so highlightTab can swap the two params objects
            // between the scroll views to show one list and push the other off to the right.
            listScrollParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dimens.longSide - (dimens.tinyHeight * 2));
            listScrollParams.topMargin = dimens.tinyHeight * 2;
            listScrollParams.leftMargin = dimens.shortSide;//hide the second list initially
            listScroll.setLayoutParams(listScrollParams);

            // This first call sets the tab fonts, but mainScroll's position is overwritten at the
            // setLayoutParams call below.
            highlightTab(listType);
        } else {
            // Non-VIP layout needs only the header band, so the scroll fills the rest of the long
            // side.
            mainParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dimens.longSide - dimens.tinyHeight);
            mainParams.topMargin = dimens.tinyHeight;
        }

        mainScroll.setLayoutParams(mainParams);

        // contentLayout is not attached to mainScroll here; addRecords attaches it once rows
        // exist.
        contentLayout = new RelativeLayout(ctx);
        contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentParams);


        activity.setContentView(rootLayout, rootParams);

        // Reapplied because mainScroll was given mainParams after the first highlightTab call,
        // which would otherwise put both lists on screen when listType is "sent".
        if (userVip.equals("y"))
            highlightTab(listType);
    }

    /**
     * Only "merchant" is tested as a type; with a VIP user that list goes to the sent tab's
     * layout, and anything else goes to the main layout as sent or received depending on the role.
     */
    public static void addRecords(ArrayList<HashMap<String, String>> list, String type) {
        String invoiceStr = activity.getResources().getString(R.string.invoicecustomlist_name);

        RelativeLayout currentLayout;

        //for VIP User to separate the received and sent list
        if (type.equals("merchant") && userVip.equals("y")) {
            sentList = list;
            currentLayout = listLayout;
        } else {
            if (merchantType.equals("subMerchant"))
                sentList = list;
            else
                receivedList = list;
            currentLayout = contentLayout;
        }
        for (int i = 0; i < list.size(); i++) {
            Log.i("date record", list.get(i).toString());
            // Merchant rows show the sender's username; other rows show the localized invoice
            // label followed by the invoice number.
            String recipientStr;
            if (type.equals("merchant"))
                recipientStr = list.get(i).get("from_username");
            else
                recipientStr = invoiceStr + " " + list.get(i).get("invoice_no");
            String dateStr = list.get(i).get("date");
            String statusStr = list.get(i).get("status");
            String statusTranslated = list.get(i).get("status_translated");
            String amountStr;
            // The shown amount is amount plus charges; the "unihash" wallet uses 8 decimals and
            // the others use 2, e.g. amount "1.5" and charges "0.25" give "1.75".
            if (list.get(i).get("req_from_wallet").equals("unihash"))
                amountStr = String.format("%.8f", (Double.parseDouble(list.get(i).get("amount")) + Double.parseDouble(list.get(i).get("charges"))));
            else
                amountStr = String.format("%.2f", (Double.parseDouble(list.get(i).get("amount")) + Double.parseDouble(list.get(i).get("charges"))));


            itemText = new TextView(activity);
            itemText.setTextSize(dimens.dividerThin);
            itemParams = new RelativeLayout.LayoutParams(dimens.shortSide / 3, LayoutParams.WRAP_CONTENT);
            // Each row is shortHeight tall at top shortHeight*i; with shortHeight 100 and i = 2
            // the recipient and amount sit at 210 and the status and date at 250.
            itemParams.topMargin = (dimens.shortHeight / 10) + (dimens.shortHeight * i);
            itemParams.leftMargin = margins.twentieth;
            itemText.setText(recipientStr);
            itemText.setLayoutParams(itemParams);
            currentLayout.addView(itemText);

            //capitalized the first alphabet
            StringBuilder tempSt = new StringBuilder(statusStr);
            // Capitalizing the first letter is only for matching the colour cases below; the text
            // shown is status_translated, and an unmatched status keeps the default colour.
            tempSt.setCharAt(0, Character.toUpperCase(tempSt.charAt(0)));
            statusStr = tempSt.toString();
            itemText = new TextView(activity);
            itemText.setTextSize(dimens.dividerThin);
            itemText.setTypeface(null, Typeface.BOLD);
            itemParams = new RelativeLayout.LayoutParams(dimens.shortSide / 3, LayoutParams.WRAP_CONTENT);
            itemParams.topMargin = (dimens.shortHeight / 2) + (dimens.shortHeight * i);
            itemParams.leftMargin = margins.thirdWidth;
            if (statusStr.equals("Processing"))
                itemText.setTextColor(activity.getResources().getColor(R.color.dark_grey));

            else if (statusStr.equals("Done"))
                itemText.setTextColor(activity.getResources().getColor(R.color.g1));
            else if (statusStr.equals("Rejected"))
                itemText.setTextColor(activity.getResources().getColor(R.color.c6));
            else if (statusStr.equals("Cancelled"))
                itemText.setTextColor(activity.getResources().getColor(R.color.btn_center));
            else if (statusStr.equals("Reviewed"))
                itemText.setTextColor(activity.getResources().getColor(R.color.beeYellow));

            itemText.setText(statusTranslated);
            itemText.setLayoutParams(itemParams);
            currentLayout.addView(itemText);

            itemText = new TextView(activity);
            itemText.setTextSize(dimens.dividerThin);
            // Date and amount share the right-hand column at two-thirds width, right aligned, with
            // a height of nine tenths of a row.
            itemParams = new RelativeLayout.LayoutParams(dimens.wideSlot, (dimens.shortHeight / 10) * 9);
            itemParams.topMargin = (dimens.shortHeight / 2) + (dimens.shortHeight * i);
            itemParams.leftMargin = margins.twoThirdsWidth;
            itemText.setText(dateStr);
            itemText.setGravity(Gravity.RIGHT);
            itemText.setLayoutParams(itemParams);
            currentLayout.addView(itemText);

            // The amount cell sits at the recipient's height; wallet "cash2" gets the honey point
            // label, "unihash" its own label, and any other wallet the bee point label.
            itemText = new TextView(activity);
            itemText.setTextSize(dimens.dividerHeight);
            itemParams = new RelativeLayout.LayoutParams(dimens.wideSlot, (dimens.shortHeight / 10) * 9);
            itemParams.topMargin = (dimens.shortHeight / 10) + (dimens.shortHeight * i);
            itemParams.leftMargin = margins.twoThirdsWidth;
            itemText.setLayoutParams(itemParams);
            if (list.get(i).get("req_from_wallet").equals("cash2"))
                itemText.setText(amountStr + " " + activity.getResources().getString(R.string.honeyPoint));
            else if (list.get(i).get("req_from_wallet").equals("unihash"))
                itemText.setText(amountStr + " " + activity.getResources().getString(R.string.unihash));
            else
                itemText.setText(amountStr + " " + activity.getResources().getString(R.string.beePoint));
            itemText.setGravity(Gravity.RIGHT);
            currentLayout.addView(itemText);

            // Added after the row's text views so this full-width bordered view lies on top and
            // receives the tap; its id is the row index.
            rowView = new TextView(activity);
            rowView.setId(i);
            itemParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dimens.shortHeight);
            itemParams.topMargin = dimens.shortHeight * i;
            rowView.setLayoutParams(itemParams);
            rowView.setBackgroundDrawable(buttonBackground);
            // The index is captured per iteration so each click handler opens its own row.
            final int position = i;
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is chosen by the current listType rather than by the layout the row
                    // belongs to; InvoiceDetail's list and index are set before the details
                    // activity starts.
                    InvoiceDetail.invoices = (listType.equals("sent")) ? sentList : receivedList;
                    Intent goDetail = new Intent(activity, v2_p5_invoice_details.class);
                    InvoiceDetail.selectedIndex = position;
                    activity.startActivity(goDetail);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });

            currentLayout.addView(rowView);
        }

        ScrollView thisScroll;
        // Uses the same test as above, so the scroll view attached is the one whose layout just
        // received the rows.
        if (type.equals("merchant") && userVip.equals("y")) {
            listScroll.addView(listLayout);
            thisScroll = listScroll;
        } else {
            mainScroll.addView(contentLayout);
            thisScroll = mainScroll;
        }
        rootLayout.addView(thisScroll);
    }

    /**
     * Shows the chosen list by giving its scroll view mainParams and moving the other to the
     * off-screen params, and enlarges the chosen tab's text. It needs the VIP-only buttons and
     * listScroll, so it is only called when userVip is "y".
     */
    private static void highlightTab(String shownType) {
        RelativeLayout.LayoutParams hiddenLayout;
        if (shownType.equals("sent")) {
            sentButton.setTypeface(null, Typeface.BOLD);
            // The active tab's text is 40% larger; a dividerHeight of 20 gives 20 + 800/100 = 28.
            sentButton.setTextSize(dimens.dividerHeight + ((dimens.dividerHeight * 40) / 100));
            receivedButton.setTypeface(null, Typeface.NORMAL);
            receivedButton.setTextSize(dimens.dividerHeight);
            listScroll.setLayoutParams(mainParams);
            hiddenLayout = listScrollParams;
        } else {
            receivedButton.setTypeface(null, Typeface.BOLD);
            receivedButton.setTextSize(dimens.dividerHeight + ((dimens.dividerHeight * 40) / 100));
            sentButton.setTypeface(null, Typeface.NORMAL);
            sentButton.setTextSize(dimens.dividerHeight);
            listScroll.setLayoutParams(listScrollParams);
            hiddenLayout = mainParams;

        }
        // mainScroll always receives whichever params listScroll did not take, so exactly one list
        // sits on screen.
        mainScroll.setLayoutParams(hiddenLayout);
    }
}
