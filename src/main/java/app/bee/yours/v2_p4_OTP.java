/*
 * The platform setup runs first, then OtpPage.show gets this instance; no state lives in the
 * wrapper.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.OtpPage;

// Thin Activity wrapper that hands itself to OtpPage.show to build the one-time code screen.
public class v2_p4_OTP extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OtpPage.show(this);
    }
}
