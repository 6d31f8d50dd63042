/*
 * QRScanner starts this Activity after setting QrPayScreen.merchantParams, and
 * QrPayScreen.showScreen then gets this instance.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.QrPayScreen;

// Thin Activity wrapper that hands itself to QrPayScreen.showScreen to build the QR pay screen.
public class v2_p5_qrpay extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QrPayScreen.showScreen(this);
    }
}
