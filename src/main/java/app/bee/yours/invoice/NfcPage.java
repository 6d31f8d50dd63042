/*
 * Builds the NFC prompt screen: a header, the back control and a centred instruction label. After
 * setting the layout as the activity's content, it passes the OTP value from the launching intent
 * to NfcReader.readNfc. The value arrives in the "validateOTP" extra and is kept in the static
 * otpValue field.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.nfc.NfcReader;
import app.bee.yours.prefs.SessionPrefs;

public class NfcPage {

	static String otpValue = "";

	static Activity activity;
	static SessionPrefs session;
	static RelativeLayout mainLayout;

	static LayoutParams params;

	static TextView labelText;

	public static void show(Activity parentActivity) {
		// Must run before setContentView further down; Android rejects window features requested
		// after content is set.
		parentActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		activity = parentActivity;
		session = new SessionPrefs(activity);
		ScreenSizes.activity = parentActivity;
		ScreenSizes sizes = new ScreenSizes();
		session = new SessionPrefs(activity);
		mainLayout = new RelativeLayout(parentActivity);
		RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		PageHeader.buildHeader("nfc", mainLayout, activity);

		// Details of top bar
		HeaderBar.build(activity, mainLayout);

		session = new SessionPrefs(activity);

		// Precondition: the launching intent must carry extras; getExtras returns null otherwise
		// and the next line would throw.
		Bundle bundle = activity.getIntent().getExtras();

		// If the key is missing, getString returns null and that null is what readNfc receives.
		otpValue = bundle.getString("validateOTP");

		labelText = new TextView(parentActivity);
		labelText.setTextSize(sizes.dividerHeight);
		labelText.setText(R.string.reqotptxt_name);
		labelText.setGravity(Gravity.CENTER);

		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Puts the label below the header band. Integer math with tinyHeight 100 and shortHeight
		// 150 gives 100 + 50 + 150 = 300.
		params.topMargin = sizes.tinyHeight + sizes.shortHeight / 3
				+ sizes.shortHeight;
		labelText.setLayoutParams(params);

		mainLayout.addView(labelText);

		parentActivity.setContentView(mainLayout, fullParams);
		// The reader starts only after the layout is set as content, so the prompt is visible
		// while the NFC read is pending.
		NfcReader.readNfc(activity, otpValue);
	}
}
