/*
 * Once the base setup is done, PayBillForm.open gets this instance; the wrapper itself stores
 * nothing.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.PayBillForm;

// Thin Activity wrapper that hands itself to PayBillForm.open to build the pay bill form screen.
public class v2_p5_payBill extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayBillForm.open(this);
    }
}
