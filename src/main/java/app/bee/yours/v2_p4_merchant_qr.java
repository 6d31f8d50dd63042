/*
 * After super.onCreate, MerchantQrScreen.showMerchantQr requests the no-title feature and sets the
 * content view, both on this instance.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.MerchantQrScreen;

// Thin Activity wrapper that hands itself to MerchantQrScreen.showMerchantQr to build the merchant QR screen.
public class v2_p4_merchant_qr extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MerchantQrScreen.showMerchantQr(this);
    }
}
