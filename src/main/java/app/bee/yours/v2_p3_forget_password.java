/*
 * super.onCreate runs first, then ForgetPasswordScreen.build receives this instance; the wrapper
 * keeps no fields or state of its own.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.ForgetPasswordScreen;

// Thin Activity wrapper that hands itself to ForgetPasswordScreen.build to build the forgotten password screen.
public class v2_p3_forget_password extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ForgetPasswordScreen.build(this);
    }
}
