/*
 * super.onCreate runs first, then TransactionConfirm.showConfirm gets this instance; the wrapper
 * holds no fields.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.TransactionConfirm;

// Thin Activity wrapper that hands itself to TransactionConfirm.showConfirm to build the confirm screen.
public class v2_p5_transfer_confirm extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransactionConfirm.showConfirm(this);
    }
}
