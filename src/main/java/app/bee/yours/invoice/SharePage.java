/*
 * Builds a share-details page of four rows. Each row has a bold label, an empty value text view
 * carrying a fixed id, and a full-width bordered cell. After setting the content view, it checks
 * connectivity. If online and logged in, it builds an MD5-signed stamp and passes it, with the
 * user id, token and activity, to AccountInfoLoader. If offline, it shows a toast. If online but
 * logged out, nothing happens.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.api.AccountInfoLoader;
import app.bee.yours.api.ApiEndpoints;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.Md5;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;

import java.security.SecureRandom;
import java.util.HashMap;

public class SharePage
{
	static Activity activity;

	static TextView labelView;
	static TextView vText;

	static RelativeLayout mainLayout; 
	static RelativeLayout.LayoutParams mainParams; 
	static RelativeLayout.LayoutParams aParams; 
	static GradientDrawable rectBg;

	static app.bee.yours.prefs.SessionPrefs dataHelper;
	
	static int[] labels, ids;

	public static void showShare(Activity activity)
{	
	// Must come before setContentView, or Android rejects the feature request.
	activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	SharePage.activity = activity; 

	dataHelper = new SessionPrefs(SharePage.activity);
	ScreenSizes.activity = activity; 
	ScreenSizes dimens = new ScreenSizes();    
	ScreenMargins.activity = activity;
	ScreenMargins margins = new ScreenMargins();
	new DrawableIds();


	dataHelper = new SessionPrefs(SharePage.activity);

	mainLayout = new RelativeLayout(activity);
	RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT);


	PageHeader.buildHeader("share", mainLayout, SharePage.activity);

	HeaderBar.build(SharePage.activity, mainLayout); 

	// labels and ids are parallel: index i gives the label text and the value-view id for row i.
	labels = new int[4];
	labels[0] = R.string.share_name; 
	labels[1] = R.string.unit_name;
	labels[2] = R.string.shareworth_name;
	labels[3] = R.string.deal_name; 
	
	ids = new int[4];
	ids[0] = R.id.shareedit; 
	ids[1] = R.id.unitedit;
	ids[2] = R.id.shareworthedit;
	ids[3] = R.id.dealedit; 
	 
	
	// A single drawable instance becomes the background of all four bordered cells.
	rectBg = new GradientDrawable(); 		
    rectBg.setCornerRadius(0); 
    rectBg.setStroke(1, activity.getResources().getColor(R.color.grey)); 

	for (int i = 0; i < labels.length; i++) 
	{    		
		
	 labelView = new TextView (activity);
	 labelView.setTextSize(dimens.dividerHeight);
	 labelView.setTypeface(null, Typeface.BOLD);
	 mainParams = new RelativeLayout.LayoutParams(
			  	LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		 
		// The text sits a third of a row below its cell's top. With tinyHeight 100 and shortHeight
		// 60, row 1's cell starts at 160 and its text at 180.
		mainParams.topMargin = dimens.tinyHeight + dimens.shortHeight/3 + dimens.shortHeight*i;
		mainParams.leftMargin =  margins.twentieth;
				
		labelView.setText(labels[i]);
		labelView.setLayoutParams(mainParams);
		mainLayout.addView(labelView);        
    
	    labelView = new TextView (activity);
	    labelView.setTextSize(dimens.dividerHeight);
	    labelView.setId(ids[i]);	    
		mainParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		 
		mainParams.topMargin = dimens.tinyHeight + dimens.shortHeight/3 + dimens.shortHeight*i;
		// The value column starts at halfWidth plus the same twentieth margin the labels use.
		mainParams.leftMargin =  margins.halfWidth + margins.twentieth;
		labelView.setLayoutParams(mainParams);
		mainLayout.addView(labelView); 
		
		vText = new TextView (activity);
	    
		mainParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				dimens.shortHeight);
		 
		mainParams.topMargin = dimens.tinyHeight + dimens.shortHeight*i;
		vText.setLayoutParams(mainParams);
		// The cell is added after the row's text views, so RelativeLayout draws it above them.
		vText.setBackgroundDrawable(rectBg); 
		mainLayout.addView(vText); 
		
	}

	activity.setContentView(mainLayout, mParams);

	// Runs after setContentView, so the page is already on screen when the load starts.
	if (NetworkChecker.isConnected(SharePage.activity))
	{
		if (dataHelper.isLoggedIn())
		{
			// six-digit stamp for the signed account request
			SecureRandom r = new SecureRandom();
			// nextInt(900000) + 100000 gives values from 100000 to 999999, so the stamp always has
			// six digits.
			int low = 100000;
			int high = 1000000;
			int stampNumber = r.nextInt(high-low) + low;
			// A missing "suser_id" or "stoken" key yields null, which the concatenation below
			// turns into the text "null".
			HashMap<String, String> user = dataHelper.getUserMap();
			String stamp = String.valueOf(stampNumber);
			String user_id = user.get("suser_id");
			String authenToken = user.get("stoken");
			// The digest covers token, user id, stamp, endpoint and key in exactly this order.
			// Reordering or changing any part changes the MD5 passed to the loader.
			String dataString = authenToken + user_id + stamp + ApiEndpoints.READ_SHOPPING_WALLET + ApiKeyProvider.getSignatureKey();
			dataString = Md5.md5(dataString);

			AccountInfoLoader.loadAccountInfo(dataString, user_id, authenToken, stamp, SharePage.activity);
		}
	}
	else 
	{ 
		Toast.makeText(SharePage.activity, "A connection failure has occurred. Please check your internet connection!", Toast.LENGTH_LONG).show();
	}

}
}
