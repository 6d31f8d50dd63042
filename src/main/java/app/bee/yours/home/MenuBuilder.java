/*
 * Builds the side menu of the home screen. show picks the entries for the login type, and
 * buildMenu lays them out as a vertical column of tappable tiles inside a scroll view, which it
 * adds to the given layout. The entries are kept in three parallel lists of icon drawable ids,
 * label string ids and target activity classes. These lists must keep the same length and order,
 * because buildMenu reads all three by the same index. A tile opens its activity only while
 * SlideAnimator.animState is 1, and the scroll view starts fully transparent.
 */
package app.bee.yours.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.ListUtils;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.api.SlideAnimator;
import app.bee.yours.invoice.InvoiceDetail;
import app.bee.yours.invoice.TransactionHistoryScreen;
import app.bee.yours.scanner.QRScanner;
import app.bee.yours.v2_p4_OTP;
import app.bee.yours.v2_p4_create_invoice;
import app.bee.yours.v2_p4_edit_profile;
import app.bee.yours.v2_p4_inbox;
import app.bee.yours.v2_p4_invoice_list;
import app.bee.yours.v2_p4_merchant_qr;
import app.bee.yours.v2_p4_payBill_select;
import app.bee.yours.v2_p4_pay_history;
import app.bee.yours.v2_p4_share;
import app.bee.yours.v2_p4_transaction_history;
import app.bee.yours.v2_p4_transfer;
import app.bee.yours.v2_p4_wallet_summary;

import java.util.ArrayList;

public class MenuBuilder {
    // Activity objects
    static Activity activity;
    static GradientDrawable border;
    static RelativeLayout root;
    static TextView titleView;
    // Classes defined
    static ScreenSizes dimens;
    static ScreenMargins spacing;
    static DrawableIds icons;

    // Data //
    public static String vipFlag = "n";
    public static ScrollView scrollView;
    public static String acceptUnih = "0";
    /**
     * Only the value 1 adds the merchant QR entry to the sub-merchant menu.
     */
    public static int accountType = 0;

    /**
     * processor selects the menu: "subMerchant" gives the merchant entries, and any other value
     * gives the member entries.
     */
    public static void show( Activity activity, RelativeLayout background, String processor ) {
        // Collect disposable resources
        System.gc();

        // Assign variables
        MenuBuilder.activity = activity;
        MenuBuilder.root = background;
        // Each helper reads its static activity field while it is being constructed, so that field
        // is set right before each new instance.
        ScreenSizes.activity = activity;
        dimens = new ScreenSizes();
        ScreenMargins.activity = activity;
        spacing = new ScreenMargins();
        icons = new DrawableIds();
        // Border
        border = new GradientDrawable();
        {
            border.setCornerRadius(0);
            border.setStroke(1, activity.getResources().getColor(R.color.grey ));
        }

        // ScrollView
        scrollView = new ScrollView( activity );
        {
            // The scroll view is thirdWidth wide and as tall as the long side minus tinyHeight. It
            // starts shortSide pixels from the left edge of the background and tinyHeight from its
            // top.
            RelativeLayout.LayoutParams bgLayoutParam = new RelativeLayout.LayoutParams(dimens.thirdWidth, dimens.longSide - dimens.tinyHeight);
            scrollView.setBackgroundResource( R.drawable.corner_top_left );
            bgLayoutParam.leftMargin = dimens.shortSide;
            bgLayoutParam.topMargin  = dimens.tinyHeight;
            scrollView.setLayoutParams( bgLayoutParam );
        }

            // Menu Buttons Assignment
        ArrayList<Integer> iconList = new ArrayList<>();
        ArrayList<Integer> nameList = new ArrayList<>();
        ArrayList<Class<?>> routeList = new ArrayList<>();

            // Final menu buttons assignment //
            int[] names;

            // The sub-merchant menu ends up with 5 entries, or 6 when accountType is 1, while the
            // member menu has 11.
            if (processor.equals( "subMerchant" )) {
                if( accountType == 1 ) {
                    iconList.add(icons.scan);
                    nameList.add(R.string.merchant_qr);
                    routeList.add(v2_p4_merchant_qr.class);
                }

                // Invoice creation and the invoice list are added for every sub-merchant, whatever
                // the account type.
                iconList.add(icons.createInvoice);
                nameList.add(R.string.createinvoice_name);
                routeList.add(v2_p4_create_invoice.class);

                iconList.add(icons.invoiceList);
                nameList.add(R.string.invoicelist_name);
                routeList.add(v2_p4_invoice_list.class);

            } else {
                iconList.add(icons.scan);
                nameList.add(R.string.tab_scan);
                routeList.add(QRScanner.class);

                iconList.add(icons.transfer);
                nameList.add(R.string.transferimage_name);
                routeList.add(v2_p4_transfer.class);

                iconList.add(icons.invoiceList);
                nameList.add(R.string.invoicelist_name);
                routeList.add(v2_p4_invoice_list.class);

                iconList.add(icons.billPayment);
                nameList.add(R.string.pay_bill);
                routeList.add(v2_p4_payBill_select.class);

                iconList.add(icons.paymentHistoryAlt);
                nameList.add(R.string.pay_history);
                routeList.add(v2_p4_pay_history.class);

                iconList.add(icons.transactionHistory);
                nameList.add(R.string.historytitle_name);
                routeList.add(v2_p4_transaction_history.class);

                iconList.add(icons.otp);
                nameList.add(R.string.otp_name);
                routeList.add(v2_p4_OTP.class);

                iconList.add( icons.inbox  );
                nameList.add(R.string.inbox);
                routeList.add(v2_p4_inbox.class);
            }

            // Every login type gets the wallet summary, share and the user profile.
            iconList.add(icons.wallet);
            // These three entries end both menus, so they are always the last three tiles.
            nameList.add(R.string.walletimage_name);
            routeList.add(v2_p4_wallet_summary.class);

            iconList.add(icons.share);
            nameList.add(R.string.shareimage_name);
            routeList.add(v2_p4_share.class);

            iconList.add(icons.loginIdIcon);
            nameList.add(R.string.userprofile_name);
            routeList.add(v2_p4_edit_profile.class);

            // This local array shadows the static DrawableIds field named icons for the rest of
            // the method.
            int[] icons = ListUtils.toIntArray(iconList);
            names = ListUtils.toIntArray(nameList);
            // The arrays keep the order in which entries were added, which becomes the
            // top-to-bottom order of the tiles.
            Class<?>[] routes = routeList.toArray(new Class<?>[routeList.size()]);

            // Call add menu buttons to show the menu
            buildMenu( activity, scrollView, background, icons, names, routes );
    }

    // Function to show buttons
    private static void buildMenu( Activity activity, ScrollView scrollView, RelativeLayout mainPage, int[] icons, int[] names, Class<?>[] routes ) {
        // Layout containing buttons
        RelativeLayout buttonLayout = new RelativeLayout( MenuBuilder.activity );
        {
            // A single container holds all the tiles because a ScrollView accepts only one direct
            // child.
            RelativeLayout.LayoutParams buttonLayerParams = new RelativeLayout.LayoutParams( dimens.thirdWidth, RelativeLayout.LayoutParams.WRAP_CONTENT );
            buttonLayout.setLayoutParams( buttonLayerParams );
        }
        // The loop is bounded by the icon count, so names and routes must have at least as many
        // entries.
        for (int i = 0; i < icons.length; i++) {
            // Buttons contained 
            int icon = icons[i];
            int name = names[i];
            final Class<?> route = routes[i];

            // Button icon
            ImageView image = new ImageView( activity );
            {
                image.setBackgroundResource(icon);
                RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(dimens.tileSize, dimens.tileSize);
                // Tile i starts at i times spacing.thirdWidth, and its icon sits tinyGap below
                // that and one ninthWidth in from the left. For example, tile 2 places its icon at
                // 2 × thirdWidth + tinyGap.
                iconParam.topMargin  = (spacing.tinyGap) + (spacing.thirdWidth) * i;
                iconParam.leftMargin = spacing.ninthWidth * 1;
                image.setLayoutParams(iconParam);
                buttonLayout.addView(image);
            }
            // Button description words
            TextView text = new TextView( activity );
            {
                text.setText(activity.getResources().getString(name));
                text.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams( dimens.thirdWidth, RelativeLayout.LayoutParams.WRAP_CONTENT );
                // The label goes buttonWidth below the icon's top and is centered across the full
                // tile width.
                textParam.topMargin  = (spacing.tinyGap) + (spacing.thirdWidth) * i + spacing.buttonWidth;
                text.setLayoutParams(textParam);
                buttonLayout.addView(text);
            }
            // Button background
            final String label = activity.getResources().getString(name);
            TextView bg = new TextView( activity );
            {
                // The clickable background is a square of dimens.thirdWidth at the top of the
                // tile, and it carries the tap handler for the whole entry.
                RelativeLayout.LayoutParams bgLayoutParam = new RelativeLayout.LayoutParams(dimens.thirdWidth, dimens.thirdWidth);
                bgLayoutParam.topMargin = (spacing.thirdWidth) * i;
                bg.setLayoutParams(bgLayoutParam);

                // Clicked listener
                bg.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored unless the slide animator reports state 1.
                        if ( SlideAnimator.animState == 1 ) {

                            Intent pg = new Intent( activity, route );
                            activity.startActivity(pg);
                            // Replaces the default activity transition with the push-left
                            // animations, right after the activity is started.
                            activity.overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out  );

                            // Entries are matched by their label text. After the activity starts,
                            // the invoice list tile clears InvoiceDetail.pointType and the
                            // transaction history tile clears TransactionHistoryScreen.pageTitle,
                            // while other tiles reset nothing.
                            if ( label.equals( MenuBuilder.activity.getResources().getString( R.string.invoicelist_name ) ) ) {
                                InvoiceDetail.pointType = "";
                            } else if ( label.equals( MenuBuilder.activity.getResources().getString( R.string.historytitle_name ) ) ) {
                                TransactionHistoryScreen.pageTitle = "";
                            }
                        }
                    }
                });

                // Added after the icon and label so it lies on top of them and receives the tile's
                // taps.
                buttonLayout.addView(bg);
            }
        }

        scrollView.addView( buttonLayout );
        // Now let's add the scroll area into the layout
        scrollView.setAlpha( 0 );
        // The scroll view is still transparent when buildMenu returns, so other code must raise
        // its alpha for the menu to show.
        scrollView.setZ( 0 );
        mainPage.addView( scrollView );
    }
}
