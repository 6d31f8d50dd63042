/*
 * super.onCreate runs first, then NfcPage.show receives this instance; nothing lives in the
 * wrapper.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.NfcPage;

// Thin Activity wrapper that hands itself to NfcPage.show to build the one-time code NFC screen.
public class v2_p5_nfc extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NfcPage.show(this);
    }
}
