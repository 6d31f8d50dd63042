/*
 * Builds the invoice QR page on the given Activity: a header, back navigation and a status label,
 * then a QR image placed below the label by its id. CreateInvoice.acceptIndex picks the source. A
 * value of 1 loads a picture from invoiceArgs[4] through Picasso after a 100 ms delay; any other
 * value encodes "InvoiceID " plus invoiceArgs[3] on the device. The views and the Activity live in
 * static fields, which the delayed Runnable reads after this method has returned.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.helper.QrCodeGenerator;
import app.bee.yours.prefs.SessionPrefs;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Shows the QR code for one invoice. invoiceArgs must be set before showInvoiceQr: index 3 is
 * used for a locally generated code and index 4 for a remote image.
 */
public class NewInvoiceQrScreen {

    /**
     * This must stay set after showInvoiceQr returns, because the delayed Runnable calls
     * activity.getResources() when it runs.
     */
    static Activity activity;
    static SessionPrefs session;
    static RelativeLayout rootLayout;
    static RelativeLayout.LayoutParams params;
    static TextView statusLabel;
    static String qrPrefix = "", qrSuffix = "";
    /**
     * The caller fills this before the page opens. Only index 4 is read on the remote path and
     * index 3 on the local one, so the array needs at least five or four entries respectively.
     */
    public static String[] invoiceArgs;


    public static void showInvoiceQr(Activity ctx) {
        // This must come before setContentView, which showInvoiceQr calls last.
        ctx.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = ctx;
        session = new SessionPrefs(activity);

        ScreenSizes.activity = activity;
        ScreenSizes dimens = new ScreenSizes();
        NewInvoiceQrScreen.session = new SessionPrefs(activity);

        rootLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        PageHeader.buildHeader("invoice_qr",rootLayout, activity);
        NavBackBuilder.build(activity, rootLayout);

        session = new SessionPrefs(activity);

        //invoice status label
        statusLabel = new TextView(ctx);
        statusLabel.setTextSize(dimens.dividerHeight);
        // The id lets the QR image below be placed under this label.
        statusLabel.setId(R.id.lbl_status);
		statusLabel.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // This uses integer division, as on the merchant page: tinyHeight 60 and shortHeight 100
        // give a 93 pixel margin. The image needs no margin because its BELOW rule stacks it under
        // this label.
        params.topMargin = dimens.tinyHeight + (dimens.shortHeight / 3);
        statusLabel.setLayoutParams(params);
        rootLayout.addView(statusLabel);

        // When acceptIndex is 1, the QR image is fetched from invoiceArgs[4] instead of being
        // encoded on the device.
        if(CreateInvoice.acceptIndex==1) {
            //unihash viewing style: load the QR image from the invoice URL
            statusLabel.setText(R.string.invoice_unihash_scan_explain);
            final ImageView imageView = new ImageView(activity);
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW,R.id.lbl_status);
            imageView.setLayoutParams(params);
            rootLayout.addView(imageView);

            // appendQueryParameter adds to any query the URL already has rather than replacing it.
            String url = Uri.parse(invoiceArgs[4])
                    .buildUpon()
                    .appendQueryParameter("key", "val")
                    .build()
                    .toString();
            // This is a final copy so the anonymous Runnable and Callback can read the URL.
            final String finalUrl = url;

            // The image is four fifths of shortSide. For example, 1080 gives 864.
            final int size = (dimens.shortSide/5)*4;
            // The Handler binds to the calling thread's looper, so the load runs on that thread
            // 100 ms later, after setContentView below has run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The same drawable is given as placeholder and as error, so it shows both
                    // while loading and after a failure. resize makes the loaded bitmap a size by
                    // size square.
                    Picasso.get()
                            .load(finalUrl)
                            .placeholder(activity.getResources().getDrawable(R.drawable.header_logo_shadow))
                            .error(activity.getResources().getDrawable(R.drawable.header_logo_shadow))
                            .resize(size,size)
                            .into(imageView,new Callback(){
                                @Override
                                public void onSuccess(){
                                    // This only logs; Picasso has already put the picture into
                                    // imageView when it calls onSuccess.
                                    Log.i("success?","already processed "+finalUrl);
                                }
                                @Override
                                public void onError(Exception e){
                                    // A failed load is only logged. The label still shows the scan
                                    // instructions.
                                    Log.i("fail?","msg "+e);
                                }
                            });
                }
            },100);

        }else {
            //generate the QR code locally from the invoice id
            statusLabel.setText(R.string.invoice_scan_explain);
            // The code uses three quarters of the shorter screen side. For example, 1080×1920
            // gives 810.
            int imageWidth;
            if(dimens.width<dimens.height)
                imageWidth = dimens.width;
            else
                imageWidth = dimens.height;
            imageWidth=(3*imageWidth)/4;
            // This is the text QRScanner looks for: it tests startsWith("InvoiceID ") and passes
            // everything after that prefix on as the invoice id, so invoiceArgs[3] comes back
            // unchanged.
            String inputValue = "InvoiceID " + invoiceArgs[3];
            QrCodeGenerator qrCodeEncoder = new QrCodeGenerator(inputValue, null, "TEXT_TYPE", com.google.zxing.BarcodeFormat.QR_CODE.toString(), imageWidth);
            // On WriterException only the trace is printed; the label with its scan text stays,
            // with no image under it.
            try {
                Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                ImageView myImage = new ImageView(activity);
                params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW,R.id.lbl_status);
                myImage.setLayoutParams(params);
                rootLayout.addView(myImage);
                myImage.setImageBitmap(bitmap);
            } catch (com.google.zxing.WriterException e) {
                e.printStackTrace();
            }
        }
        // This runs on both paths; on the remote path imageView is already in rootLayout, empty
        // until Picasso fills it.
        ctx.setContentView(rootLayout, rootParams);
    }

}
