/*
 * Builds the screen where a logged-in user chooses to receive a one-time password by QR code or by
 * NFC. show lays out a header, the back control, a title label and two buttons. The buttons are
 * built from parallel arrays indexed by the loop counter: string label, view id and activity
 * class. Each button checks connectivity and the login state, then reads the user id, token and
 * name from the session. It signs token + id + "0" + the REQUEST_OTT endpoint + the signature key
 * with Md5 and calls OtpLauncher.requestOtp with the mode "NFC" or "QR". The other values it needs
 * are shown or read from static fields that show overwrites on every call.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.api.ApiEndpoints;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.GradientDrawables;
import app.bee.yours.api.Md5;
import app.bee.yours.api.OtpLauncher;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.v2_p5_nfc;
import app.bee.yours.v2_p5_qrcode;

import java.util.HashMap;

public class OtpPage {
	static SessionPrefs session;
	static RelativeLayout mainLayout;

	static LayoutParams params, params2;

	static Activity activity;
	static TextView labelText, infoText;
	/**
	 * Parallel arrays: position 0 is the QR button and position 1 is the NFC button, so entries
	 * must stay aligned.
	 */
	static int[] labelIds, buttonIds;
	static GradientDrawable gd;
	static Class[] cls;

	static String[] p1;
	static GradientDrawables mGrad;
	static ShapeDrawable.ShaderFactory shaderFactory;
		
		
		
		 public static void show(Activity parentActivity) {
			parentActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);

			activity = parentActivity;
			session = new SessionPrefs(activity);
			mGrad = new GradientDrawables();
			ScreenSizes.activity = parentActivity;
			ScreenSizes sizes = new ScreenSizes();
			ScreenMargins.activity = parentActivity;
			ScreenMargins margins = new ScreenMargins();
			new DrawableIds();
			session = new SessionPrefs(activity);
			mainLayout = new RelativeLayout(parentActivity);
			RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			PageHeader.buildHeader("otp", mainLayout, activity);

			// Details of top bar
			HeaderBar.build(activity, mainLayout);
			

			labelText = new TextView(parentActivity);
			// Evaluated left to right in integer math; with dividerHeight 12 the result is 12 * 4
			// / 3 = 16, a third larger than the body text.
			labelText.setTextSize(sizes.dividerHeight * 4/3);
			labelText.setText(R.string.reqotppage_name);
			labelText.setGravity(Gravity.CENTER);

			params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Same title offset as the NFC screen, so both prompts sit at the same height below
			// the header.
			params.topMargin = sizes.tinyHeight + sizes.shortHeight / 3
					+ sizes.shortHeight;
			labelText.setLayoutParams(params);

			mainLayout.addView(labelText);
			labelIds = new int[2];
			labelIds[0] = R.string.reqotpqr_name;
			labelIds[1] = R.string.reqotp_name;

			buttonIds = new int[2];
			buttonIds[0] = R.id.qrcode;
			buttonIds[1] = R.id.nfc;

			cls = new Class[2];
			cls[0] = v2_p5_qrcode.class;
			cls[1] = v2_p5_nfc.class;
			for (int i = 0; i < labelIds.length; i++) {
				Button button = new Button(parentActivity);

				button.setText(labelIds[i]);
				button.setId(buttonIds[i]);

				// Width is the short side minus a zeroOffset margin on each side; the leftMargin
				// below centres the button. Height is a tenth of the long side.
				params = new LayoutParams(sizes.shortSide - (margins.zeroOffset * 2),
						sizes.longSide / 10);
				// Buttons sit in slots spaced longSide / 9 apart, starting at slot 2. With
				// longSide 1800 each step is 200 and each button is 180 tall, so button 0 is at
				// +400, button 1 at +600, with a 20px gap between them.
				params.topMargin = sizes.tinyHeight + sizes.shortHeight / 3 + ((sizes.longSide / 9) * (i+2));
				params.leftMargin = margins.zeroOffset;

				button.setLayoutParams(params);
				// The loop counter is copied into a final local so the click listener keeps the
				// value for its own button.
				final int index = i;
				button.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// The mode is picked by comparing the button's view id with R.id.nfc; any
						// other id takes the QR path.
						if (buttonIds[index] == R.id.nfc) {
							if (NetworkChecker.isConnected(activity)) {
								// When the session is not logged in, the tap does nothing and
								// gives no message.
								if (!session.isLoggedIn()) {
									return;
								}

								HashMap<String, String> user = session
										.getUserMap();
								String id = user.get("suser_id");
								String token = user.get("stoken");
								String name = user.get("u_name");
								// The signature input order is token, id, "0", endpoint, key;
								// changing it changes the hash passed with the request.
								OtpLauncher.requestOtp(token, id,
										Md5.md5((token + id + "0" + ApiEndpoints.REQUEST_OTT
														+ ApiKeyProvider.getSignatureKey())), name, "NFC", activity);
							} else {
								Toast.makeText(
										activity,
										"A connection failure has occurred. Please check your internet connection!",
										Toast.LENGTH_LONG).show();
							}
						} else {
							{
								if (NetworkChecker.isConnected(activity)) {
									if (!session.isLoggedIn()) {
										return;
									}

									HashMap<String, String> user = session
											.getUserMap();
									String id = user.get("suser_id");
									String token = user.get("stoken");
									String name = user.get("u_name");
									OtpLauncher.requestOtp(token, id,
											Md5.md5((token + id + "0" + ApiEndpoints.REQUEST_OTT
															+ ApiKeyProvider.getSignatureKey())), name, "QR", activity);

								} else {
									Toast.makeText(
											activity,
											"A connection failure has occurred. Please check your internet connection!",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					}

				});

				mainLayout.addView(button);
				PaintDrawable paintGrad = new PaintDrawable();
				GradientDrawables.applyButtonGradient("req_button", button, paintGrad, activity);
			}

			// Content is set once, after every button has been added.
			parentActivity.setContentView(mainLayout, fullParams);
		}

}
