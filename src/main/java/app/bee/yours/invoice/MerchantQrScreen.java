/*
 * Builds the merchant QR page on the given Activity in one pass. It reads the session and sizes
 * from ScreenSizes, then adds a header, back navigation, an explanation, and a QR bitmap of
 * "BYMQRP " plus the first login entry's um_qrpay, and finally sets the content view. All views go
 * into one RelativeLayout held in static fields, so each call replaces what the previous one
 * stored. QRScanner recognises the same "BYMQRP " prefix.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.api.ApiEndpoints;
import app.bee.yours.api.Md5;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.helper.QrCodeGenerator;
import app.bee.yours.home.LoginScreen;
import app.bee.yours.prefs.SessionPrefs;

import java.util.HashMap;

/**
 * Shows the logged-in user's QR pay number as a QR image under a short explanation.
 */
public class MerchantQrScreen {

	/**
	 * These are static, so they point at the views of the latest showMerchantQr call; opening the
	 * page again overwrites them.
	 */
	static Activity activity;
	static SessionPrefs session;
	static RelativeLayout.LayoutParams qrParams;
	public static String[] qrValues;
	static String defaultQrPrefix = "";
	static TextView explainView;
	static RelativeLayout rootLayout;

	public static void showMerchantQr(Activity mainActivity) {

		// Must run before setContentView at the end of this method.
		mainActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		activity = mainActivity;
		
		session = new SessionPrefs(activity);
		session.getLoginFields();

		HashMap<String, String> save_user = session.getUserMap();
		String userId = save_user.get("suser_id");
		String userName = save_user.get("u_name");
		String universityCode = "uni.main"
				+ userId + ApiEndpoints.ADDRESS_CODE;
		Md5.md5((universityCode + "B2U"));
		
		ScreenSizes.activity = mainActivity;
	    ScreenSizes screenSizes = new ScreenSizes();
		
		rootLayout = new RelativeLayout(mainActivity);
        RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

	     
		PageHeader.buildHeader("merchant_qr", rootLayout, activity);
	    	NavBackBuilder.build(activity, rootLayout);
	    	

		explainView = new TextView(mainActivity);
		explainView.setTextSize(screenSizes.dividerHeight);
		explainView.setText(R.string.invoice_scan_explain);
		explainView.setGravity(Gravity.CENTER);
		qrParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// This uses integer division: with tinyHeight 60 and shortHeight 100, the explanation's
		// top margin is 60 + 33 = 93.
		qrParams.topMargin =  screenSizes.tinyHeight + (screenSizes.shortHeight/3);
		explainView.setLayoutParams(qrParams);
		
		
		rootLayout.addView(explainView);
		int imageSize;
		
		// The QR is three quarters of the smaller screen side. With 1080x1920 that is 810.
		if (screenSizes.width < screenSizes.height) {
		    imageSize = screenSizes.width;
		} else {
		    imageSize = screenSizes.height;
		} 

	     imageSize = (3 * imageSize)/4;

	     // infoList needs at least one entry, or get(0) throws.
	     String qrNumber = LoginScreen.infoList.get(0).get("um_qrpay");
	     
	     // The space after BYMQRP matters: QRScanner tests startsWith("BYMQRP ") and splits on
	     // spaces, so this number ends up at index 1 of QrPayScreen.merchantParams.
	     String qrText = "BYMQRP " + qrNumber;
	     
	     QrCodeGenerator qrEncoder = new QrCodeGenerator(qrText, null, "TEXT_TYPE", com.google.zxing.BarcodeFormat.QR_CODE.toString(), imageSize);
	        Bitmap bitmap = null;
			// If encoding fails, the trace is printed and no image view is added. The header and
			// explanation text still appear.
			try {
				bitmap = qrEncoder.encodeAsBitmap();

				ImageView qrImage = new ImageView(
			      			activity);
				// A fresh params object is needed because explainView still holds the earlier one,
				// and changing that instance would move the explanation down with the image.
				qrParams = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				
				// The explanation sits shortHeight/3 below the header, and the image a full
				// shortHeight below it.
				qrParams.topMargin = (screenSizes.tinyHeight) + (screenSizes.shortHeight);
				  
				// Neither view has a BELOW rule, so both sit at their top margins. With
				// shortHeight 100, the image starts 100 - 33 = 67 pixels under the explanation's
				// top, whatever the text's height.
				qrImage.setLayoutParams(qrParams);
				rootLayout.addView(qrImage);
				qrImage.setImageBitmap(bitmap);
						
				
			} catch (com.google.zxing.WriterException e1) {
				e1.printStackTrace();
			}
        
	     mainActivity.setContentView(rootLayout, rootParam);
	      
	}
	

}
