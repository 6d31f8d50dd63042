/*
 * Once super.onCreate has run, TransferScreen.showTransferScreen receives this instance; the
 * wrapper keeps no state.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.TransferScreen;

// Thin Activity wrapper that hands itself to TransferScreen.showTransferScreen to build the transfer screen.
public class v2_p4_transfer extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransferScreen.showTransferScreen(this);
    }
}
