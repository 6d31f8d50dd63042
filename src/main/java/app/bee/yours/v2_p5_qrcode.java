/*
 * After super.onCreate, QrCodePage.showQrCode receives this instance; the wrapper keeps no state
 * of its own.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.QrCodePage;

// Thin Activity wrapper that hands itself to QrCodePage.showQrCode to build the one-time code QR screen.
public class v2_p5_qrcode extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QrCodePage.showQrCode(this);
    }
}
