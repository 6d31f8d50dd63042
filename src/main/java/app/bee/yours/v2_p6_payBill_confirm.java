/*
 * After the platform setup in super.onCreate, PayBillConfirm.showConfirm receives this instance;
 * no state is kept here.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.PayBillConfirm;

// Thin Activity wrapper that hands itself to PayBillConfirm.showConfirm to build the pay bill confirm screen.
public class v2_p6_payBill_confirm extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayBillConfirm.showConfirm(this);
    }
}
