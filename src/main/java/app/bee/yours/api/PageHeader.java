/*
 * Builds a page header: a page key picks a title string resource, and a divider view and a bold,
 * centred title view are added to the given layout. The activity is stored in static fields of
 * this class, ScreenSizes and ScreenMargins before those helpers are constructed. The resolved
 * title stays in a static field until the next call replaces it.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bee.yours.R;

public class PageHeader {
    static LinearGradient gradient;
    /**
     * Context for creating the header views; each buildHeader call replaces it.
     */
    static Activity activity;
    static int titleRes;

    public PageHeader() {}

    /**
     * Unknown keys fall back to the app name title, and a null key throws NullPointerException
     * from the string switch. Each call appends two more views, so building twice into one layout
     * adds them twice.
     */
    public static void buildHeader(String name, RelativeLayout headerLayout, Activity activity){
        PageHeader.activity = activity;
        ScreenSizes.activity = activity;
        // Supplies the tinyHeight and dividerHeight values used to size both views.
        ScreenSizes sizes = new ScreenSizes();
        ScreenMargins.activity = activity;
        // The instance is not kept; only its construction takes place here.
        new ScreenMargins();

        switch(name){
            case "create_invoice": PageHeader.titleRes = R.string.createinvoice_name; break;
            case "edit_profile": PageHeader.titleRes = R.string.userprofile_name; break;
            case "wallet_summary": PageHeader.titleRes = R.string.walletimage_name; break;
            case "transfer": PageHeader.titleRes = R.string.transferimage_name; break;
            case "otp": PageHeader.titleRes = R.string.otp_name; break;
            case "transaction_history": PageHeader.titleRes = R.string.historytitle_name; break;
            case "invoice_list": PageHeader.titleRes = R.string.invoicelist_name; break;
            case "invoice_detail": PageHeader.titleRes = R.string.invoice_details; break;
            case "share": PageHeader.titleRes = R.string.shareimage_name; break;
            case "nfc": PageHeader.titleRes = R.string.reqotp_name; break;
            case "qrcode": PageHeader.titleRes = R.string.reqotpqr_name; break;
            case "change_language": PageHeader.titleRes = R.string.change_language; break;
            case "pay_bills": PageHeader.titleRes = R.string.pay_bill; break;
            case "pay_bills_confirm": PageHeader.titleRes = R.string.pay_bill_confirm; break;
            case "pay_bills_success": PageHeader.titleRes = R.string.pay_bill_success; break;
            case "pay_bills_favourite": PageHeader.titleRes = R.string.pay_bills_favourite; break;
            case "payment_mode": PageHeader.titleRes = R.string.payment_mode; break;
            case "invoice_qr": PageHeader.titleRes = R.string.invoice_scan; break;
            case "transaction_detail": PageHeader.titleRes = R.string.transaction_detail; break;
            case "transfer_success": PageHeader.titleRes = R.string.transfer_success; break;
            case "transfer_confirm": PageHeader.titleRes = R.string.transfer_confirm; break;
            case "invoice_confirm": PageHeader.titleRes = R.string.invoice_confirm; break;
            case "invoice_success": PageHeader.titleRes = R.string.invoice_success; break;
            case "withdrawal": PageHeader.titleRes = R.string.withdrawal; break;
            case "request_tac": PageHeader.titleRes = R.string.tac_verify; break;
            case "paylist_history": PageHeader.titleRes = R.string.pay_history; break;
            case "paylist_detail": PageHeader.titleRes = R.string.pay_detail; break;
            case "merchant_qr": PageHeader.titleRes = R.string.merchant_qr; break;
            case "qrpay": PageHeader.titleRes = R.string.qrpay; break;
            case "qrpay_success": PageHeader.titleRes = R.string.qrpay_success; break;
            // Both inbox keys use the same app name title as the default.
            case "inbox": PageHeader.titleRes = R.string.app_name; break;
            case "inbox_details": PageHeader.titleRes = R.string.app_name; break;
            case "review_success": PageHeader.titleRes = R.string.review_success; break;

            default:PageHeader.titleRes = R.string.app_name; break;
        }

        // The divider is a TextView shown only through its q6 background, spanning the full width
        // at tinyHeight.
        TextView dividerView = new TextView(PageHeader.activity);
        dividerView.setBackgroundResource(R.color.q6);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, sizes.tinyHeight);
        dividerView.setLayoutParams(params);

        TextView titleView = new TextView(PageHeader.activity);
        // The integer division runs first, so a dividerHeight of 10 gives 10/3 = 3, then 12 rather
        // than 13.33; setTextSize reads the value as scaled pixels.
        titleView.setTextSize((sizes.dividerHeight/3)*4);
        titleView.setTextColor(PageHeader.activity.getResources().getColor(R.color.beeYellow));
        // With no positioning rules in these params, both views sit at the RelativeLayout's
        // top-left with the same size, and the title, added later, is drawn over the divider.
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, sizes.tinyHeight);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        titleView.setLayoutParams(params);
        titleView.setText(PageHeader.titleRes);
        titleView.setTypeface(null, Typeface.BOLD);

        headerLayout.addView(dividerView);
        headerLayout.addView(titleView);
    }
}
