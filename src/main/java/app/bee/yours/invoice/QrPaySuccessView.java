/*
 * Builds, in code, the screen shown after a QR payment: a header, a check image, a column of
 * centred text lines and two half-width buttons along the bottom. The text lines show the success
 * message, outlet name, invoice id, date, time, amount and point conversion. All inputs come from
 * static fields that are set before buildView runs: page, invoiceId and invoice_dateTime here, the
 * amount, currency, converted value and selected key on QrPayScreen, and the outlet name on
 * MerchantInfoLoader. The text lines are chained with RelativeLayout BELOW rules from a fixed top
 * offset, while the image and buttons are placed by absolute margins. Rate leads to the review
 * screen and Later to the invoice list, and each of them finishes this activity.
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import app.bee.yours.Bp2_MemberArea;
import app.bee.yours.R;
import app.bee.yours.api.GradientDrawables;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.v2_p4_invoice_list;
import app.bee.yours.v2_p6_submitReview;

public class QrPaySuccessView{
	
	static Activity activity;
	static RelativeLayout wrapper;
	static LayoutParams lp;
	/**
	 * Selects the header branch below; only "qrpay" fills the menu arrays and successMsg, which
	 * the first text line shows.
	 */
	public static String page="qrpay";
	static SessionPrefs sessionPrefs;
	static TextView payingText;
	static TextView detailText;
	static GradientDrawable roundCorner;
	static LayoutParams detailParams;
	static Class<?>[] destinations;
	static int[] menuIds;
	static int[] menuTitleIds;
	static String[] menuGuides;
	static GradientDrawables grad;
	static ShapeDrawable.ShaderFactory shaderfactory;
	static int successMsg;

	/**
	 * Both must be set before buildView; invoice_dateTime is split on a space, so a null value
	 * throws there.
	 */
	public static String invoiceId;
	public static String invoice_dateTime;
	
	public static void buildView(Activity layoutFactory){
		// Requested before setContentView at the end, which Android requires for window features.
		layoutFactory.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = layoutFactory;
		sessionPrefs = new SessionPrefs(layoutFactory);
		grad = new GradientDrawables();
		app.bee.yours.api.ScreenSizes.activity=layoutFactory;
		app.bee.yours.api.ScreenSizes scrSizer = new app.bee.yours.api.ScreenSizes();
		
		app.bee.yours.api.ScreenMargins.activity=layoutFactory;
		app.bee.yours.api.ScreenMargins margins=new app.bee.yours.api.ScreenMargins();
		
		app.bee.yours.api.DrawableIds ic = new app.bee.yours.api.DrawableIds();
		
		sessionPrefs = new SessionPrefs(layoutFactory);
		wrapper = new RelativeLayout(layoutFactory);
		LayoutParams wrapperParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		/*Header for QR Pay*/
		if(page.equals("qrpay")){
		app.bee.yours.api.PageHeader.buildHeader("qrpay_success", wrapper, layoutFactory);
		menuIds = new int[1];
		menuIds[0]=R.id.favorite;
		menuTitleIds= new int[1];
		menuTitleIds[0]=R.string.main_menu;
		destinations= new Class[1];
		destinations[0]=Bp2_MemberArea.class;
		successMsg=R.string.qrpay_success;
		Log.i("frompage", page);
		}
		/*End of Header*/
		HeaderBar.build(layoutFactory, wrapper);
		
		payingText=new TextView(layoutFactory);
		payingText.setTextSize(scrSizer.dividerWidth);
		payingText.setText(successMsg);
		payingText.setId(R.id.lbl_paying);
		payingText.setTextColor(layoutFactory.getResources().getColor(R.color.dg1));
		payingText.setGravity(Gravity.CENTER);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Anchors the whole text column at tinyHeight plus three row heights, leaving room above
		// for the header and the check image.
		lp.topMargin=scrSizer.tinyHeight+(scrSizer.shortHeight*2)+scrSizer.shortHeight;
		
		payingText.setLayoutParams(lp);
		wrapper.addView(payingText);
		
		TextView merchantText=new TextView(layoutFactory);
		merchantText.setTextSize(scrSizer.dividerWidth);
		merchantText.setText(app.bee.yours.api.MerchantInfoLoader.outletName);
		merchantText.setTextColor(layoutFactory.getResources().getColor(R.color.b1));
		merchantText.setGravity(Gravity.CENTER);
		merchantText.setId(R.id.lbl_merchant);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Integer steps: tinyHeight 42 gives 42/4=10, then 10*2=20, which is about half of
		// tinyHeight.
		lp.topMargin=scrSizer.tinyHeight/4*2;
		lp.addRule(RelativeLayout.BELOW,R.id.lbl_paying);
		merchantText.setLayoutParams(lp);
		wrapper.addView(merchantText);

		TextView invoiceText=new TextView(layoutFactory);
		invoiceText.setTextSize(scrSizer.dividerHeight);
		invoiceText.setText(layoutFactory.getResources().getString(R.string.invoiceID)+" "+invoiceId);
		invoiceText.setTextColor(layoutFactory.getResources().getColor(R.color.q6));
		invoiceText.setGravity(Gravity.CENTER);
		invoiceText.setId(R.id.invoiceID);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW,R.id.lbl_merchant);
		invoiceText.setLayoutParams(lp);
		wrapper.addView(invoiceText);

		//Date in invoices//
		String datelist[] = invoice_dateTime.split(" ");
		TextView dateText=new TextView(layoutFactory);
		dateText.setTextSize(scrSizer.dividerHeight);
		dateText.setText(layoutFactory.getResources().getString(R.string.date_record)+": "+datelist[0]);
		dateText.setTextColor(layoutFactory.getResources().getColor(R.color.q6));
		dateText.setGravity(Gravity.CENTER);
		dateText.setId(R.id.inv_date);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW,R.id.invoiceID);
		dateText.setLayoutParams(lp);
		wrapper.addView(dateText);

		TextView timeText=new TextView(layoutFactory);
		timeText.setTextSize(scrSizer.dividerHeight);
		// time part follows the date after the space, when present
		timeText.setText(layoutFactory.getResources().getString(R.string.time_record)+": "+(datelist.length>1?datelist[1]:datelist[0]));
		timeText.setTextColor(layoutFactory.getResources().getColor(R.color.q6));
		timeText.setGravity(Gravity.CENTER);
		timeText.setId(R.id.time);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW,R.id.inv_date);
		timeText.setLayoutParams(lp);
		wrapper.addView(timeText);

		TextView amountText=new TextView(layoutFactory);
		amountText.setTextSize(scrSizer.dividerWidth);
		amountText.setTextColor(layoutFactory.getResources().getColor(R.color.b1));
		// Currency and amount are read from QrPayScreen, so both must be set before this screen is
		// built.
		amountText.setText(layoutFactory.getResources().getString(R.string.total1022)+" "+QrPayScreen.currencyCode+" "+QrPayScreen.amount);
		amountText.setGravity(Gravity.CENTER);
		amountText.setId(R.id.lbl_amount);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.topMargin=scrSizer.tinyHeight;
		lp.addRule(RelativeLayout.BELOW,R.id.inv_date);
		amountText.setLayoutParams(lp);
		wrapper.addView(amountText);
		
		String point;
		// Only a key of exactly "honey" picks the honey label, and any other value picks the bee
		// label; a null key would throw here.
		if(QrPayScreen.selectedKey.equals("honey")){
			point=layoutFactory.getResources().getString(R.string.honeyPoint);
		}else{
			point=layoutFactory.getResources().getString(R.string.beePoint);
		}
		
		TextView pointText=new TextView(layoutFactory);
		pointText.setTextSize(scrSizer.dividerWidth);
		pointText.setText("( "+QrPayScreen.converted+" "+point+" )");
		pointText.setTextColor(layoutFactory.getResources().getColor(R.color.b1));
		pointText.setGravity(Gravity.CENTER);
		pointText.setId(R.id.lbl_other_amount);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.topMargin=scrSizer.tinyHeight/3;
		lp.addRule(RelativeLayout.BELOW,R.id.lbl_amount);
		pointText.setLayoutParams(lp);
		wrapper.addView(pointText);
		
		ImageView successImgHolder = new ImageView(layoutFactory);
		successImgHolder.setBackgroundResource(ic.checked);
		// A square two row heights wide, centred by putting its left edge half its width left of
		// centre: shortSide 720 and shortHeight 80 give 360-80=280, so it spans 280 to 440.
		lp = new LayoutParams(scrSizer.shortHeight*2,scrSizer.shortHeight*2);
		lp.topMargin=scrSizer.tinyHeight+(scrSizer.shortHeight/5*3);
		lp.leftMargin=(scrSizer.shortSide/2)-scrSizer.shortHeight;
		successImgHolder.setLayoutParams(lp);
		wrapper.addView(successImgHolder);
		
		Button rate = new Button(layoutFactory);
		rate.setText(layoutFactory.getResources().getString(R.string.rateus));
		// Both buttons are half the short side wide and an eighth of the long side tall. A top
		// margin of longSide minus that height puts them on the bottom edge; e.g. longSide 1280
		// gives height 160 and top 1120.
		lp = new LayoutParams(scrSizer.shortSide / 2,
				(scrSizer.longSide) / 8);
		lp.topMargin = (scrSizer.longSide) - (scrSizer.longSide / 8);
		lp.leftMargin = 0;
		rate.setLayoutParams(lp);
		rate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes the page and the invoice id to ReviewScreen through its static fields
				// before the review activity starts.
				app.bee.yours.home.ReviewScreen.statusMessage = page;
				app.bee.yours.home.ReviewScreen.merchantId = invoiceId;
				Intent sub = new Intent(activity,
						v2_p6_submitReview.class);
				activity.startActivity(sub);
				// finish removes this screen from the back stack, so pressing back does not return
				// to the payment result.
				activity.finish();
			}
		});
		wrapper.addView(rate);
		GradientDrawables.applyButtonGradient("wechat_yellow_button", rate, new PaintDrawable(), layoutFactory);
		
		Button laterButton = new Button(layoutFactory);
		laterButton.setText(layoutFactory.getResources().getString(R.string.later));
		lp = new LayoutParams(scrSizer.shortSide / 2,
				(scrSizer.longSide) / 8);
		lp.topMargin = (scrSizer.longSide) - (scrSizer.longSide / 8);
		// Starts at mid-width so it sits beside the rate button, which starts at 0.
		lp.leftMargin = (scrSizer.shortSide/2);
		laterButton.setLayoutParams(lp);
		laterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent sub = new Intent(activity,
						v2_p4_invoice_list.class);
				activity.startActivity(sub);
				activity.finish();
			}
		});
		wrapper.addView(laterButton);
		GradientDrawables.applyButtonGradient("wechat_yellow_button", laterButton, new PaintDrawable(), layoutFactory);
		// The content is set only after every view and listener is in place.
		layoutFactory.setContentView(wrapper, wrapperParams);
	}
}
