/*
 * super.onCreate does the platform setup, then WalletSummary.showWalletSummary gets this instance;
 * no fields are held here.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.WalletSummary;

// Thin Activity wrapper that hands itself to WalletSummary.showWalletSummary to build the wallet summary screen.
public class v2_p4_wallet_summary extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WalletSummary.showWalletSummary(this);
    }
}
