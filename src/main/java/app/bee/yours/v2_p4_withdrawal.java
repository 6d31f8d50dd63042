/*
 * After the base setup, WithdrawalScreen.buildScreen receives this instance; the wrapper keeps no
 * state of its own.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.WithdrawalScreen;

// Thin Activity wrapper that hands itself to WithdrawalScreen.buildScreen to build the withdrawal screen.
public class v2_p4_withdrawal extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WithdrawalScreen.buildScreen(this);
    }
}
