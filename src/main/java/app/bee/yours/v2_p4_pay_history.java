/*
 * This shares TransactionHistoryScreen.showHistory with v2_p4_transaction_history and differs only
 * in the mode string passed, here "paylist" rather than "history".
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.TransactionHistoryScreen;

// Thin Activity wrapper that hands itself to TransactionHistoryScreen.showHistory to build the bill history screen.
public class v2_p4_pay_history extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransactionHistoryScreen.showHistory(this, "paylist");
    }
}
