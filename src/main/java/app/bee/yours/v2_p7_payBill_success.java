/*
 * super.onCreate runs first, then PaymentSuccessPage.showResult gets this instance; nothing is
 * stored in the wrapper.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.PaymentSuccessPage;

// Thin Activity wrapper that hands itself to PaymentSuccessPage.showResult to build the payment success screen.
public class v2_p7_payBill_success extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentSuccessPage.showResult(this);
    }
}
