/*
 * super.onCreate runs first, then PayBillModePage.showModePage gets this instance; the wrapper
 * stores nothing of its own.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.PayBillModePage;

// Thin Activity wrapper that hands itself to PayBillModePage.showModePage to build the pay bill mode screen.
public class v2_p4_payBill_select extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayBillModePage.showModePage(this);
    }
}
