/*
 * Builds a launcher of five side-by-side pages, each a grid of icon tiles that open other
 * activities, and positions those pages. For each page, buildTabs fills three parallel arrays
 * (icon drawables, label strings and target activity classes) and hands them to addTab. addTab
 * turns them into a square RelativeLayout with three tiles per row plus grey border lines, placing
 * page n one screen width right of page n-1. layoutTabs later finds the pages by id and shifts
 * them so page startPosition sits at left 0. The methods share state through static fields, so
 * buildTabs must run first: layoutTabs looks up its pages and the click handlers read
 * hostActivity.
 */
package app.bee.yours.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.ListUtils;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.v2_p4_OTP;
import app.bee.yours.v2_p4_change_Language;
import app.bee.yours.v2_p4_create_invoice;
import app.bee.yours.v2_p4_invoice_list;
import app.bee.yours.v2_p4_payBill_select;
import app.bee.yours.v2_p4_pay_history;
import app.bee.yours.v2_p4_share;
import app.bee.yours.v2_p4_transaction_history;
import app.bee.yours.v2_p4_transfer;
import app.bee.yours.v2_p4_wallet_summary;
import app.bee.yours.v2_p4_withdrawal;

import java.util.ArrayList;

/**
 * All members are static, so one set of tab state is shared by every activity that calls in.
 */
public class TabBar {

    /**
     * Moves the five pages so page startPosition is at left 0 and every other page sits a whole
     * number of screen widths to its left or right. For startPosition 3, tabs 1 to 5 get left
     * margins of -2, -1, 0, 1 and 2 screen widths. If buildTabs has not added the pages to this
     * activity, findViewById returns null and setLayoutParams throws.
     */
    public static void layoutTabs( Activity context, int startPosition ) {
        int[] idList = { R.id.tab1_view, R.id.tab2_view, R.id.tab3_view, R.id.tab4_view, R.id.tab5_view };

        // ScreenSizes and ScreenMargins keep the activity in a static field, so this replaces
        // whatever activity buildTabs stored there.
        ScreenSizes.activity = context;
        ScreenSizes sizes = new ScreenSizes();
        ScreenMargins.activity = context;
        ScreenMargins screen = new ScreenMargins();

        int scrolledLeft = 0;
        // i is 1-based and picks idList[i-1]; pages numbered below startPosition take the first
        // branch, the rest the second.
        for( int i=1;i<idList.length+1;i++ ) {
            if( i < startPosition ) {
                // Both branches give the title view the same size and a left margin of
                // (startPosition-1) quarterHeights, so its place does not depend on i.
                layoutParams = new RelativeLayout.LayoutParams( sizes.eighthWidth, sizes.eighthHeight );
                layoutParams.topMargin = screen.lowerLimit;
                layoutParams.leftMargin = (startPosition-1) * screen.quarterHeight;
                MenuBuilder.titleView.setLayoutParams( layoutParams );

                layoutParams = new RelativeLayout.LayoutParams( sizes.shortSide, sizes.shortSide );
                layoutParams.topMargin = screen.lowerLimit;
                // A page before the start moves left one screen width per step: with startPosition
                // 3, tab 1 gets -2 and tab 2 gets -1 screen widths.
                layoutParams.leftMargin = -(startPosition - i) * screen.screenWidth;
                ((RelativeLayout) context.findViewById( idList[i-1] ) ).setLayoutParams( layoutParams );
            } else {
                layoutParams = new RelativeLayout.LayoutParams( sizes.eighthWidth, sizes.eighthHeight );
                layoutParams.topMargin = screen.lowerLimit;
                layoutParams.leftMargin = (startPosition-1) * screen.quarterHeight;
                MenuBuilder.titleView.setLayoutParams( layoutParams );

                layoutParams = new RelativeLayout.LayoutParams( sizes.shortSide, sizes.shortSide );
                layoutParams.topMargin = screen.lowerLimit;
                // scrolledLeft counts pages from startPosition onward, starting at 0, so page
                // startPosition lands at 0 and each later page one screen width further right.
                layoutParams.leftMargin = screen.screenWidth * scrolledLeft;
                ((RelativeLayout) context.findViewById( idList[i-1] ) ).setLayoutParams( layoutParams );
                scrolledLeft++;
            }
        }

    }

    /**
     * Creates pages 1 to 5 in order, each time filling tabIconIds, tabLabelIds and targets and
     * passing them to addTab. The three arrays must be built in the same order and to the same
     * length, because addTab reads all three with a single index.
     */
    public static void buildTabs( Activity context, RelativeLayout background, int startPosition ) {
        // Kept static because the tile click listeners start activities from hostActivity, not
        // from the context given to addTab; a later call with another activity changes what every
        // existing tile uses.
        hostActivity = context;
        ScreenSizes.activity = context;
        dimens = new ScreenSizes();
        ScreenMargins.activity = context;
        spacing = new ScreenMargins();
        tabKeys = new DrawableIds();

        for( int p=1;p<6;p++ ) {
            if( p == 1 ) {

                // equals throws NullPointerException if the flag is null, and only the exact
                // lowercase "y" adds the create-invoice tile.
                String merchantFlag = AppFlags.merchantFlag;

                ArrayList<Integer> iconsList = new ArrayList<>();
                ArrayList<Integer> namesList = new ArrayList<>();
                ArrayList<Class> classList = new ArrayList<>();

                iconsList.add( tabKeys.wallet );
                iconsList.add( tabKeys.transfer );
                iconsList.add( tabKeys.otp );
                iconsList.add( tabKeys.transactionHistory );
                iconsList.add( tabKeys.invoiceList );

                namesList.add( R.string.walletimage_name );
                namesList.add( R.string.transferimage_name );
                namesList.add( R.string.otp_name );
                namesList.add( R.string.historytitle_name );
                namesList.add( R.string.invoicelist_name );

                classList.add( v2_p4_wallet_summary.class );
                classList.add( v2_p4_transfer.class );
                classList.add( v2_p4_OTP.class );
                classList.add( v2_p4_transaction_history.class );
                classList.add( v2_p4_invoice_list.class );

                // Page 1 ends with six tiles, or seven when the flag is "y"; share is appended
                // after the optional tile so it always stays last.
                if( merchantFlag.equals("y") ) {
                    iconsList.add( tabKeys.createInvoice );
                    namesList.add( R.string.createinvoice_name );
                    classList.add( v2_p4_create_invoice.class );
                }
                iconsList.add( tabKeys.share );
                namesList.add( R.string.shareimage_name );
                classList.add( v2_p4_share.class );

                // ListUtils turns the Integer lists into int arrays while targets keeps the class
                // order, so index m of all three arrays describes one tile.
                tabIconIds = ListUtils.toIntArray( iconsList );
                tabLabelIds = ListUtils.toIntArray( namesList );
                targets = classList.toArray( new Class[classList.size()] );

                currentTabId = R.id.tab1_view;
            } else if( p == 2 ) {

                String merchantFlag = AppFlags.merchantFlag;

                ArrayList<Integer> iconsList = new ArrayList<>();
                ArrayList<Integer> namesList = new ArrayList<>();
                ArrayList<Class> classList = new ArrayList<>();

                iconsList.add( tabKeys.wallet );
                iconsList.add( tabKeys.transfer );
                iconsList.add( tabKeys.billPayment );
                iconsList.add( tabKeys.otp );
                iconsList.add( tabKeys.transactionHistory );
                iconsList.add( tabKeys.invoiceList );
                iconsList.add( tabKeys.withdraw );

                namesList.add( R.string.walletimage_name );
                namesList.add( R.string.transferimage_name );
                namesList.add( R.string.pay_bill );
                namesList.add( R.string.otp_name );
                namesList.add( R.string.historytitle_name );
                namesList.add( R.string.invoicelist_name );
                namesList.add( R.string.withdrawal );

                classList.add( v2_p4_wallet_summary.class );
                classList.add( v2_p4_transfer.class );
                classList.add( v2_p4_payBill_select.class );
                classList.add( v2_p4_OTP.class );
                classList.add( v2_p4_transaction_history.class );
                classList.add( v2_p4_invoice_list.class );
                classList.add( v2_p4_withdrawal.class );

                // Payment history is always added and create invoice only for merchants, so page 2
                // has eight tiles, or nine, which fills three full rows of three.
                iconsList.add( tabKeys.paymentHistoryAlt );
                namesList.add( R.string.pay_history );
                classList.add( v2_p4_pay_history.class );

                if( merchantFlag.equals("y") ) {
                    iconsList.add( tabKeys.createInvoice );
                    namesList.add( R.string.createinvoice_name );
                    classList.add( v2_p4_create_invoice.class );
                }

                tabIconIds = ListUtils.toIntArray( iconsList );
                tabLabelIds = ListUtils.toIntArray( namesList );
                targets = classList.toArray( new Class[classList.size()] );

                currentTabId = R.id.tab2_view;
            } else if( p == 3 ) {
                // Page 3 holds a single transaction-history tile, built directly as one-element
                // arrays; page 5 below does the same for share.
                tabIconIds =  new int[1];
                tabIconIds[0] = tabKeys.transactionHistory;
                tabLabelIds =  new int[1];
                tabLabelIds[0] = R.string.historytitle_name;
                targets =  new Class[1];
                targets[0] = v2_p4_transaction_history.class;

                currentTabId = R.id.tab3_view;
            } else if( p == 4 ) {

                ArrayList<Integer> iconsList = new ArrayList<>();
                ArrayList<Integer> namesList = new ArrayList<>();
                ArrayList<Class> classList = new ArrayList<>();

                iconsList.add( tabKeys.share );
                namesList.add( R.string.shareimage_name );
                classList.add( v2_p4_share.class );

                // Page 4 has two tiles, share then change language, both on the first row.
                iconsList.add( tabKeys.language );
                namesList.add( R.string.change_language );
                classList.add( v2_p4_change_Language.class );

                tabIconIds = ListUtils.toIntArray( iconsList );
                tabLabelIds = ListUtils.toIntArray( namesList );
                targets = classList.toArray( new Class[classList.size()] );

                currentTabId = R.id.tab4_view;
            } else if( p == 5 ) {

                tabIconIds =  new int[1];
                tabIconIds[0] = tabKeys.share;
                tabLabelIds =  new int[1];
                tabLabelIds[0] = R.string.shareimage_name;
                targets =  new Class[1];
                targets[0] = v2_p4_share.class;

                currentTabId = R.id.tab5_view;
            }
            // currentTabId becomes the page's view id, which layoutTabs later uses to find and
            // move it.
            addTab( context, background, tabContainer, p,
                    tabIconIds, tabLabelIds, targets, currentTabId );
        }

    }

    /**
     * Builds one page: a shortSide square RelativeLayout with the given id holding, for each index
     * m, an icon, a label under it and an empty TextView over the tile's cell that takes the
     * click. It then places the page by tabIndex and adds six grey border lines to background.
     * tabNames and targets must be at least as long as tabIcons, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void addTab( Activity context, RelativeLayout background, RelativeLayout tabContainer, int tabIndex,
                               int[] tabIcons, int[] tabNames, Class[] targets, int identity  ) {
        RelativeLayout tab = new RelativeLayout( context );
        tab.setId( identity );
        RelativeLayout.LayoutParams tabParams = new
                RelativeLayout.LayoutParams( dimens.shortSide, dimens.shortSide );

        int row = 0;
        int left = 1;
        int column = 0;
        for( int m=0;m<tabIcons.length;m++ ) {
            int drawable = tabIcons[m];
            int title = tabNames[m];
            // Copied into a final local so each listener captures its own tile's class.
            final Class destination = targets[m];
            iconView = new ImageView( context );
            iconView.setBackgroundResource( drawable );
            layoutParams = new
                    RelativeLayout.LayoutParams( dimens.tileSize, dimens.tileSize );
            // Icons move down thirdWidth per row and across ninthWidth times left (1, 4 or 7),
            // while labels and click areas use whole thirdWidth columns.
            layoutParams.topMargin = spacing.tinyGap + spacing.thirdWidth * row;
            layoutParams.leftMargin = spacing.ninthWidth * left;
            iconView.setLayoutParams( layoutParams );
            tab.addView( iconView );

            labelView = new TextView( context );
            labelView.setText( context.getResources().getString( title ) );
            labelView.setGravity( Gravity.CENTER );
            layoutParams = new
                    RelativeLayout.LayoutParams( dimens.thirdWidth, RelativeLayout.LayoutParams.WRAP_CONTENT );
            // The label sits buttonWidth below the icon's top, in the same row.
            layoutParams.topMargin = spacing.tinyGap + spacing.thirdWidth * row + spacing.buttonWidth;
            layoutParams.leftMargin = spacing.thirdWidth * column;
            labelView.setLayoutParams( layoutParams );
            tab.addView( labelView );

            TextView clickableIcon = new TextView( context );
            RelativeLayout.LayoutParams clickParams = new
                    RelativeLayout.LayoutParams( dimens.thirdWidth, dimens.thirdWidth );
            // The click area covers the whole thirdWidth cell from its top-left corner, without
            // the tinyGap offset, so it lies over both the icon and the label of that tile.
            clickParams.topMargin = spacing.thirdWidth * row;
            clickParams.leftMargin = spacing.thirdWidth * column;
            clickableIcon.setLayoutParams( clickParams );
            clickableIcon.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick ( View clicked) {
                    // Uses the static hostActivity set by the last buildTabs call, and animates
                    // the change with the push-left in and out animations.
                    Intent startActivity = new Intent( hostActivity, destination );
                    hostActivity.startActivity( startActivity );
                    hostActivity.overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
                }
            } );
            tab.addView( clickableIcon );

            // Three tiles per row: left steps 1, 4, 7, and once it passes 7 it wraps to 1 on the
            // next row. The fifth tile (m = 4) lands at row 1, left 4, column 1.
            left += 3;
            column++;
            if( left > 7 ) {
                row += 1;
                left = 1;
                column = 0;
            }

        }

        tabParams.topMargin = spacing.lowerLimit;
        // Pages start side by side: tab 1 at 0, tab 2 at one screen width and so on, until
        // layoutTabs shifts them.
        tabParams.leftMargin = (tabIndex-1) * spacing.screenWidth;
        tab.setLayoutParams( tabParams );

        background.addView( tab );

        // One stroke drawable per line: the loop below runs three times and uses two per pass, so
        // j ends at 6 after using elements 0 to 5 once each.
        GradientDrawable[] borders = new GradientDrawable [6];
        borders[0] = new GradientDrawable();
        borders[1] = new GradientDrawable();
        borders[2] = new GradientDrawable();
        borders[3] = new GradientDrawable();
        borders[4] = new GradientDrawable();
        borders[5] = new GradientDrawable();

        int j=0;
        // b counts down 3, 2, 1; the b<4 test always holds, and the loop ends when b reaches 0.
        for( int b=3;b<4&&b>0;b-- ) {
            final int fineBorder = 1;
            borders[j].setStroke(fineBorder, context.getResources().getColor( R.color.grey ) );

            TextView leftLine = new TextView( context );
            // The left line is b times twoThirdsWidth wide and fullWidth tall, so the passes give
            // widths of 3, 2 and 1 times twoThirdsWidth, all starting at leftOffset.
            RelativeLayout.LayoutParams leftLineParams = new RelativeLayout.LayoutParams( dimens.twoThirdsWidth * b, dimens.fullWidth );
            leftLineParams.topMargin = spacing.lowerLimit;
            leftLineParams.leftMargin = spacing.leftOffset;
            leftLine.setLayoutParams( leftLineParams );
            leftLine.setBackgroundDrawable( borders[j] );
            background.addView( leftLine );

            j++;
            borders[j].setStroke(fineBorder, context.getResources().getColor( R.color.grey ) );

            TextView rightLine = new TextView( context );
            RelativeLayout.LayoutParams rightLineParams = new
                    RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, dimens.fullWidth - dimens.twoThirdsWidth * b );
            rightLineParams.topMargin = spacing.lowerLimit;
            rightLineParams.leftMargin = spacing.leftOffset;
            rightLine.setLayoutParams( rightLineParams );
            rightLine.setBackgroundDrawable( borders[j] );
            // Every addTab call adds these six lines to background, so building all five pages
            // adds thirty.
            background.addView( rightLine );

            j++;
        }

    }

    /*************** Variables *********************/
    static Activity hostActivity;
    /**
     * Sizes and margins for the last activity passed to buildTabs; addTab reads them, so buildTabs
     * sets them before its first addTab call.
     */
    static ScreenSizes dimens;
    static ScreenMargins spacing;
    static DrawableIds tabKeys;
    /**
     * Scratch field reused by layoutTabs and addTab; each use makes a fresh object before handing
     * it to a view, so no two views share one.
     */
    static RelativeLayout.LayoutParams layoutParams;
    static ImageView iconView;
    static TextView labelView;
    /**
     * Hold the current page's arrays only from their building in buildTabs to the addTab call; the
     * next page overwrites them.
     */
    static int[] tabIconIds;
    static int[] tabLabelIds;
    /**
     * View id of the page being built, passed to addTab as the page's identity.
     */
    static int currentTabId;
    static int tabWidth, tabHeight;
    static Class[] targets;
    static RelativeLayout tabContainer;

}
