/*
 * Keeps one shared progress dialog reference. showLoading stores a new non-cancelable dialog, and
 * hideLoading dismisses whatever is stored and clears it.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The progress dialog shown while a request loads.
 */
public class LoadingDialog {
    static ProgressDialog dialog;

    public static void showLoading(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading. Please wait...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideLoading(Activity activity) {
        // hideLoading may run when nothing is showing: the null and isShowing checks skip the
        // dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
