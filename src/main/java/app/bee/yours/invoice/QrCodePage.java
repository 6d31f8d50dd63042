/*
 * Builds a screen that shows the "validateOTP" string from the launching intent as a QR code,
 * below a header, a back control and a caption. The code is three quarters of the shorter screen
 * side in size. QrCodeGenerator draws it into a bitmap. If encoding throws WriterException, the
 * stack trace is printed and the page appears without the image.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import app.bee.yours.R;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.helper.QrCodeGenerator;
import app.bee.yours.prefs.SessionPrefs;

public class QrCodePage
{
	static Activity activity;
 
	static TextView vText;	
 
	static RelativeLayout mainLayout; 
	static RelativeLayout.LayoutParams mainParams; 
	static String validateOtp = ""; 
 
	
	static app.bee.yours.prefs.SessionPrefs dataHelper;
	
		  public static void showQrCode(Activity activity)
{	
	// Must come before setContentView at the end of the method, or Android rejects the feature
	// request.
	activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	QrCodePage.activity = activity; 
	 
	dataHelper = new SessionPrefs(QrCodePage.activity);
	
	ScreenSizes.activity = activity; 
	ScreenSizes dimens = new ScreenSizes();  
	dataHelper = new SessionPrefs(QrCodePage.activity);
	
	mainLayout = new RelativeLayout(activity);
	RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
		LayoutParams.FILL_PARENT,
		LayoutParams.FILL_PARENT);
	
	
	PageHeader.buildHeader("qrcode", mainLayout, QrCodePage.activity);
	
	NavBackBuilder.build(QrCodePage.activity, mainLayout);
	dataHelper = new SessionPrefs(QrCodePage.activity);
	// getExtras returns null when the intent carries no extras, and the next line would then
	// throw. The launcher must supply "validateOTP".
	Bundle extras = QrCodePage.activity.getIntent().getExtras();
	validateOtp = extras.getString("validateOTP");
	
	vText = new TextView (activity);
    vText.setTextSize(dimens.dividerHeight);
    vText.setText(R.string.reqotpqrtxt_name);
    vText.setGravity(Gravity.CENTER);
    
    mainParams = new RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT,
			LayoutParams.WRAP_CONTENT);
	
    mainParams.topMargin = dimens.tinyHeight + dimens.shortHeight/3 + dimens.shortHeight;	 
    vText.setLayoutParams(mainParams);
	
	mainLayout.addView(vText);

	
	// Takes the smaller of width and height and multiplies before dividing: 720 by 1280 gives
	// 720*3/4 = 540.
	int dimension = (dimens.width < dimens.height ? dimens.width : dimens.height) * 3/4; 	
	    	
	QrCodeGenerator qr = new QrCodeGenerator(validateOtp, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), dimension);
	
	try {
		
		Bitmap bitmap = qr.encodeAsBitmap() ;		
		
		ImageView qrImage = new ImageView(QrCodePage.activity);
		mainParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Puts the image below the caption, which starts at tinyHeight + shortHeight/3 +
		// shortHeight. With shortHeight 60 the image starts 40 pixels lower, at tinyHeight + 120.
		mainParams.topMargin = dimens.tinyHeight + dimens.shortHeight * 2;	
		qrImage.setLayoutParams(mainParams);
		// Adding the view inside the try means a failed encode adds no empty image view.
		mainLayout.addView(qrImage);
		qrImage.setImageBitmap(bitmap);

	} catch (WriterException e) {
		e.printStackTrace();
	}
	       
	activity.setContentView(mainLayout, mParams); 
	  
}
}
