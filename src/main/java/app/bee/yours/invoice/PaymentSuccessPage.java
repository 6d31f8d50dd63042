/*
 * Builds, in code, the success page shown after a transfer, invoice, withdrawal, QR payment or
 * bill payment. The static fromPage string must be set before showResult runs. It picks the header
 * tag, the earlier screens to finish, the message and the one or two follow-up buttons. The
 * choices are held in static parallel arrays (labels, ids, target classes), which the button loop
 * and each click listener read by index. A click may start the next screen and then finishes this
 * activity, except in the branch that returns early.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.Log;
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
import app.bee.yours.v2_p4_create_invoice;
import app.bee.yours.v2_p4_payBill_select;
import app.bee.yours.v2_p4_transfer;
import app.bee.yours.v2_p4_withdrawal;
import app.bee.yours.v2_p5_payBill;

public class PaymentSuccessPage
{
	static Activity activity;
 
	static TextView labelView;	
	static TextView messageView;	
	
	static RelativeLayout mainLayout; 
	static RelativeLayout.LayoutParams mainParams; 
	static RelativeLayout.LayoutParams bParams; 
	
	public static String fromPage;
	
	static String[] labelTexts;
	static int[] buttonLabels; 
	static int[] buttonIds; 
	static Class[] buttonClasses; 
	static int messageRes;
	static GradientDrawable roundBg;
	static ShapeDrawable.ShaderFactory shader;

	static app.bee.yours.api.GradientDrawables gradientDrawables;
	static app.bee.yours.prefs.SessionPrefs dataHelper;
	
		  public static void showResult(Activity activity)
{	
	// The no-title feature has to be requested before setContentView at the end of the method,
	// because Android rejects feature requests once content has been added.
	activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	// Kept static so the anonymous click listeners, which run after this method returns, can still
	// reach the activity.
	PaymentSuccessPage.activity = activity; 
	
	dataHelper = new SessionPrefs(PaymentSuccessPage.activity);
	gradientDrawables = new GradientDrawables();
	// The activity is assigned to ScreenSizes and ScreenMargins before each one is constructed;
	// keep that order.
	ScreenSizes.activity = activity; 
	ScreenSizes dimens = new ScreenSizes();    
	ScreenMargins.activity = activity;
	ScreenMargins margins = new ScreenMargins();
	DrawableIds icons= new DrawableIds();
	
	
	dataHelper = new SessionPrefs(PaymentSuccessPage.activity);
	
	mainLayout = new RelativeLayout(activity);
	RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
		LayoutParams.FILL_PARENT,
		LayoutParams.FILL_PARENT);
	
	// Calling equals on a null fromPage throws, so the caller must set it first. A value that
	// matches no branch leaves buttonLabels, buttonIds, buttonClasses and messageRes as an earlier
	// call left them.
	if (fromPage.equals("transfer")) 
	{	PageHeader.buildHeader("transfer_success", mainLayout, PaymentSuccessPage.activity);
		
		
		// Finishing the entry and confirm screens takes them off the back stack, so Back cannot
		// reopen a completed transaction. Their static activity fields must be non-null here.
		TransferScreen.activity.finish();			
		TransactionConfirm.activity.finish();

			 
	  buttonLabels = new int[]{R.string.transfer_another}; 
	  // For each button, index i lines up across buttonLabels, buttonIds and buttonClasses. The
	  // loop takes its length from buttonLabels, so the other two arrays must be at least as long.
	  buttonIds = new int[]{R.id.qrcode}; 		  
	  buttonClasses = new Class[]{v2_p4_transfer.class};
	  messageRes = R.string.transfer_success;
	  Log.i("frompage", fromPage);
	}
	else if (fromPage.equals("invoice")) 
	{	PageHeader.buildHeader("invoice_success", mainLayout, PaymentSuccessPage.activity);
		
		
		CreateInvoice.activity.finish();			

		TransactionConfirm.activity.finish();

			  
	  buttonLabels = new int[]{R.string.invoice_another}; 
	  buttonIds = new int[]{R.id.qrcode}; 		  
	  buttonClasses = new Class[]{v2_p4_create_invoice.class};
	  messageRes = R.string.invoice_success;
	  Log.i("frompage", fromPage);
	}

	else if (fromPage.equals("withdraw")) 
	{	PageHeader.buildHeader("withdrawal_success", mainLayout, PaymentSuccessPage.activity);
		
		
		WithdrawalScreen.activity.finish();			
		TransactionConfirm.activity.finish();

			 
	  buttonLabels = new int[]{R.string.main_menu};
	  // With the id R.id.favorite, the click handler treats this as the main-menu button. It never
	  // reads buttonClasses for this button; it only finishes the page.
	  buttonIds = new int[]{R.id.favorite}; 
	  buttonClasses = new Class[]{v2_p4_withdrawal.class};
	  messageRes = R.string.withdraw_success;
	  Log.i("frompage", fromPage);
	}
	else if (fromPage.equals("qrpay")) 
	{	PageHeader.buildHeader("qrpay_success", mainLayout, PaymentSuccessPage.activity);
		
		
		// QR payment closes only the confirm screen; no entry screen is finished.
		TransactionConfirm.activity.finish();

			 
	  buttonLabels = new int[]{R.string.main_menu};
	  buttonIds = new int[]{R.id.favorite}; 
	  buttonClasses = new Class[]{v2_p4_withdrawal.class};
	  messageRes = R.string.qrpay_success;
	  Log.i("frompage", fromPage);
	}

	else if (fromPage.equals("paybill")) 
	{	PageHeader.buildHeader("pay_bills_success", mainLayout, PaymentSuccessPage.activity);
		
		// Only the form and mode screens close here. PayBillConfirm is finished later, and only if
		// the main-menu button is pressed.
		PayBillForm.activity.finish();			
		PayBillModePage.activity.finish();
		
			 
	  buttonLabels = new int[]{R.string.pay_another, R.string.main_menu}; 
	  buttonIds = new int[]{R.id.qrcode, R.id.favorite}; 
	  buttonClasses = new Class[]{v2_p4_payBill_select.class, v2_p5_payBill.class};
	  messageRes = R.string.pay_bill_success;
	}

	HeaderBar.build(PaymentSuccessPage.activity, mainLayout);
		messageView = new TextView (activity);
	    // Integer math: a dividerHeight of 30 gives 30*4/3 = 40, and 31 gives 124/3 = 41.
	    messageView.setTextSize(dimens.dividerHeight*4/3);
	    messageView.setText(messageRes);
						  	    
	    messageView.setGravity(Gravity.CENTER);
	    mainParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			 
		// Places the message below the check image. With tinyHeight 100 and shortHeight 60, the
		// image spans 120 to 180 and the text starts at 100+30+60 = 190.
		mainParams.topMargin = dimens.tinyHeight + dimens.shortHeight / 2  + dimens.shortHeight;
		messageView.setLayoutParams(mainParams);
		
	mainLayout.addView(messageView); 
	
		ImageView checkImage = new ImageView(activity);
		checkImage.setBackgroundResource(icons.checked);
		mainParams = new RelativeLayout.LayoutParams(dimens.shortHeight, dimens.shortHeight);
				
		mainParams.topMargin = dimens.tinyHeight + dimens.shortHeight / 3;
		// Centers the square image: half the short side minus half its width, e.g. 720/2 - 60/2 =
		// 330.
		mainParams.leftMargin = dimens.shortSide/2 - dimens.shortHeight / 2;		
		checkImage.setLayoutParams(mainParams);
		mainLayout.addView(checkImage); 
		
		    for (int i = 0; i < buttonLabels.length; i++)
	{
	 
		Button button = new Button(activity);
		button.setText(buttonLabels[i]);
		button.setId(buttonIds[i]);
		mainParams = new RelativeLayout.LayoutParams(
				dimens.shortSide- margins.twentieth * 2,   // width
				dimens.longSide / 10       // height
		);        
		// longSide/9 is truncated before the multiply. With longSide 1280 the step is 142, so
		// button 0 sits 284 below the base and button 1 sits 426 below it. Each button is 1280/10
		// = 128 tall, which leaves a gap between them.
		mainParams.topMargin = dimens.tinyHeight + dimens.shortHeight / 3 + dimens.longSide/9 *(2+i);
		mainParams.leftMargin =  margins.twentieth;
		button.setLayoutParams(mainParams);
		// The listener cannot capture the changing loop variable, so it gets this final copy.
		final int position = i;
		button.setOnClickListener(new View.OnClickListener() 
		{				
			@Override
			public void onClick(View view) 
			{				
				// The branch depends on the button id, not its position. For the main-menu id,
				// paybill also finishes PayBillConfirm, withdraw and qrpay fall straight through
				// to finish, and any other fromPage returns without finishing this page.
				if (buttonIds[position] == R.id.favorite)
			 {				
			  if (fromPage.equals("paybill"))
				{
				  
				  PayBillConfirm.activity.finish();
					
				}				 
				else if (!fromPage.equals("withdraw") && !fromPage.equals("qrpay"))
				{
				  	
					return;
					
				}
			}
			else 
			if (fromPage.equals("transfer"))
			{				
			Intent intent = new Intent(PaymentSuccessPage.activity, buttonClasses[position]);
			PaymentSuccessPage.activity.startActivity(intent);
			PaymentSuccessPage.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			}
			else if (fromPage.equals("invoice") || fromPage.equals("paybill"))
			{
			Intent intent = new Intent(PaymentSuccessPage.activity, buttonClasses[position]);
			PaymentSuccessPage.activity.startActivity(intent);
			PaymentSuccessPage.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			// Reached on every path except the early return, so the success page leaves the back
			// stack.
			PaymentSuccessPage.activity.finish(); 
				
		}});
		
		mainLayout.addView(button);
		// The gradient background and white text are applied after the button has been added to
		// the layout.
		GradientDrawables.applyButtonGradient("pay_button", button, new PaintDrawable(), activity);
		button.setTextColor(activity.getResources().getColor(R.color.white));
		
	  	}
		       
		activity.setContentView(mainLayout, mParams);
	  
}
}
