/*
 * A short-lived Activity: onCreate asks the camera app for a photo, and onActivityResult decodes
 * it with ZXing and routes by prefix. Cancellation, an empty result, or an unknown code ends in
 * finish(). Merchant codes go to v2_p5_qrpay with the split text in QrPayScreen.merchantParams.
 * Invoice codes go through InvoiceLoader with the id after the prefix.
 */
package app.bee.yours.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.util.HashMap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import app.bee.yours.Bp2_MemberArea;
import app.bee.yours.api.ApiEndpoints;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.InvoiceLoader;
import app.bee.yours.api.Md5;
import app.bee.yours.invoice.InvoiceListScreen;
import app.bee.yours.invoice.QrPayScreen;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.v2_p5_qrpay;

/**
 * Scans a QR: asks the camera app for a picture and decodes it. A merchant's "BYMQRP <code>"
 * opens QR pay; an invoice's "InvoiceID <id>" opens that invoice's detail.
 */
public class QRScanner extends Activity {
    static final int TAKE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without EXTRA_OUTPUT the camera app returns only a small thumbnail in the "data" extra,
        // and that thumbnail is what decode reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            finish();
            return;
        }
        // decode yields null for a missing bitmap or an image with no readable QR code, which
        // falls through to the toast branch.
        String text = decode((Bitmap) data.getExtras().get("data"));
        if (text != null && text.startsWith("BYMQRP ")) {
            // This splits on single spaces: "BYMQRP 12345" gives {"BYMQRP", "12345"}.
            QrPayScreen.merchantParams = text.split(" ");
            startActivity(new Intent(this, v2_p5_qrpay.class));
            finish();
        } else if (text != null && text.startsWith("InvoiceID ")) {
            HashMap<String, String> user = new SessionPrefs(this).getUserMap();
            String userId = user.get("suser_id");
            String token = user.get("stoken");
            // The "0" hashed here is the same value passed as the fourth argument of loadInvoices
            // below.
            String signature = Md5.md5(token + userId + "0" + ApiEndpoints.TRANSFER_LIST + ApiKeyProvider.getSignatureKey());
            // a scanned invoice is one this login received and may pay, whatever list was open before
            InvoiceListScreen.listType = "received";
            InvoiceListScreen.merchantType = Bp2_MemberArea.role;
            // "InvoiceID 77" yields "77". Unlike the other branches, this one does not call
            // finish, and this Activity is handed to loadInvoices.
            InvoiceLoader.loadInvoices(signature, userId, token, "0", ApiEndpoints.TRANSFER_LIST, this, "QRSCANNER", text.substring("InvoiceID ".length()));
        } else {
            Toast.makeText(this, "No payment QR code found", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private static String decode(Bitmap bitmap) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
