/*
 * Builds a fixed thank-you page after a review. It has a header, a header bar, a large check
 * image, centered thanks text and a Back button that finishes the activity. Everything is laid out
 * from ScreenSizes values, and the layout becomes the content view only after every child has been
 * added.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.GradientDrawables;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.prefs.SessionPrefs;

public class ReviewPage
{
	static Activity activity;
 
	static TextView labelView;	
	static TextView vText;	
	
	static RelativeLayout mainLayout; 
	static RelativeLayout.LayoutParams mainParams; 
	static RelativeLayout.LayoutParams bParams; 		
	
	public static String fromPage = "qrpay", 
			reviewSubject, reviewRef;
	
	static String[] labelTexts;
	static int[] buttonTexts, buttonIds; 
	static Class[] buttonClasses; 
	static int messageRes;
	static GradientDrawable roundBg;
	static ShapeDrawable.ShaderFactory shader;

	static app.bee.yours.api.GradientDrawables gradientDrawables;
	static app.bee.yours.prefs.SessionPrefs dataHelper;
	
		  public static void showReview(Activity activity)
{	
	// Must come before setContentView at the end of the method, or Android rejects the feature
	// request.
	activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	ReviewPage.activity = activity; 
	
	dataHelper = new SessionPrefs(ReviewPage.activity);
	gradientDrawables = new GradientDrawables();
	ScreenSizes.activity = activity; 
	ScreenSizes dimens = new ScreenSizes();    
	ScreenMargins.activity = activity;
	new ScreenMargins();
	DrawableIds icons= new DrawableIds();
	
	dataHelper = new SessionPrefs(ReviewPage.activity);
	
	mainLayout = new RelativeLayout(activity);
	RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
		LayoutParams.FILL_PARENT,
		LayoutParams.FILL_PARENT);
	
	PageHeader.buildHeader("review_success", mainLayout, ReviewPage.activity);
	
		
	HeaderBar.build(ReviewPage.activity, mainLayout);

		vText = new TextView (activity);
	    vText.setTextSize(dimens.dividerWidth);
	    vText.setText(R.string.thanksreivew); 
	    vText.setId(R.id.lbl_paying);	    
	    vText.setGravity(Gravity.CENTER);
	    mainParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		 
		// Places the text well below the check image. With shortHeight 60 it starts at tinyHeight
		// + 240, while the 120-pixel image ends at tinyHeight + 36 + 120.
		mainParams.topMargin = dimens.tinyHeight + dimens.shortHeight * 3 + dimens.shortHeight;	
		vText.setLayoutParams(mainParams);
		mainLayout.addView(vText); 
	
		
		ImageView checkImage = new ImageView(activity);
		checkImage.setBackgroundResource(icons.checked);
		mainParams = new RelativeLayout.LayoutParams(dimens.shortHeight*2, dimens.shortHeight*2);
		// Integer division happens first: shortHeight 60 gives 12*3 = 36, and 62 also gives 36.
		mainParams.topMargin = dimens.tinyHeight + dimens.shortHeight/5*3; 
		// The image is 2*shortHeight wide, so subtracting shortHeight centers it: 720/2 - 60 =
		// 300.
		mainParams.leftMargin = dimens.shortSide/2 - dimens.shortHeight; 
		checkImage.setLayoutParams(mainParams); 
		mainLayout.addView(checkImage);
		
		  
		// A top-to-bottom gradient between two fixed packed color ints, given 15-pixel rounded
		// corners and a 4-pixel black stroke.
		GradientDrawable backDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]
				   {-15261654,
					-13877680
				   } );
		
		backDrawable.setCornerRadius(15); 
		backDrawable.setStroke(4, Color.BLACK); 
		
		
		Button backButton = new Button(ReviewPage.activity);
		// The width is six eighths of the short side with one eighth as the left margin. For 720
		// that gives width 540 and left margin 90, so the right edge lands at 630 and leaves 90
		// free.
		mainParams = new RelativeLayout.LayoutParams(dimens.shortSide/8*6,LayoutParams.WRAP_CONTENT);
		mainParams.leftMargin = dimens.shortSide/8; 
		mainParams.rightMargin = dimens.shortSide/8; 
		// The top edge sits at 60 percent of the long side: 1280 gives 640 + 128 = 768.
		mainParams.topMargin = dimens.longSide/2 + dimens.longSide/10;
		backButton.setText(ReviewPage.activity.getResources().getString(R.string.back));
	    backButton.setTextColor(Color.WHITE);
	    backButton.setBackgroundDrawable(backDrawable);
	    backButton.setLayoutParams(mainParams);
	    
	    backButton.setOnClickListener(new View.OnClickListener() 
	    {    @Override
	    	public void onClick(View v) 
            {	
	    	  // Finishing returns the user to whatever screen lies beneath on the back stack.
	    	  ReviewPage.activity.finish();		    	  
	    	  
			}
	    });
	      
		mainLayout.addView(backButton); 
		
	activity.setContentView(mainLayout, mParams);

	   
          		 
	  
}
}
