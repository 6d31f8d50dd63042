/*
 * Runs a fingerprint check through FingerprintManager and reacts to its callbacks. Errors,
 * failures and hints show as long toasts, and a success opens Bp1 from the static currentActivity
 * and finishes that activity. The caller builds a handler with a context, sets currentActivity,
 * then calls startAuthentication.
 */
package app.bee.yours.api;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.Toast;

import app.bee.yours.Bp1;
import app.bee.yours.R;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback{
	/**
	 * Must be set before a successful scan arrives, since onAuthenticationSucceeded starts and
	 * finishes through it.
	 */
	public static Activity currentActivity;
	private CancellationSignal cancellationSignal;
	private Context context;

	public FingerprintHandler(Context c) {
		context = c;
	}

	public void startAuthentication(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
		cancellationSignal = new CancellationSignal();

		// Without USE_FINGERPRINT granted, the method returns without scanning and no callback
		// fires.
		if (context.checkSelfPermission(android.Manifest.permission.USE_FINGERPRINT) !=
				PackageManager.PERMISSION_GRANTED) {
			return;
		}

		manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
	}

	@Override
	public void onAuthenticationError(int errMsgId, CharSequence errString) {
		Toast.makeText(context,
				"Authentication error\n" + errString,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAuthenticationFailed() {
		Toast.makeText(context,
				"Authentication failed",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
		Toast.makeText(context,
				"Authentication help\n" + helpString,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAuthenticationSucceeded(
			FingerprintManager.AuthenticationResult result) {
		Toast.makeText(context, "Success!",
				Toast.LENGTH_LONG).show();
		Intent intent = new Intent(currentActivity, Bp1.class);
		currentActivity.startActivity(intent);
		currentActivity.finish();
		// The slide animation is applied after finish, so it plays on the transition away from the
		// closed screen.
		currentActivity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}

}
