/*
 * After the base setup, QrPaySuccessView.buildView receives this instance; the wrapper holds no
 * fields or state.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.QrPaySuccessView;

// Thin Activity wrapper that hands itself to QrPaySuccessView.buildView to build the QR pay success screen.
public class v2_p6_wechatStyleSuccessPayment extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QrPaySuccessView.buildView(this);
    }
}
