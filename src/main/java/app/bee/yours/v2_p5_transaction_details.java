/*
 * The base setup runs first, then TransactionDetailPage.showTransactionDetail receives this
 * instance; nothing is kept here.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.TransactionDetailPage;

// Thin Activity wrapper that hands itself to TransactionDetailPage.showTransactionDetail to build the transaction details screen.
public class v2_p5_transaction_details extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransactionDetailPage.showTransactionDetail(this);
    }
}
