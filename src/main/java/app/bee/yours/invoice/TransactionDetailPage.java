/*
 * Builds a detail screen for the entry at the static position in the static transactions list. The
 * caller sets both, plus TransactionHistoryScreen.historyType, before the call. A historyType of
 * "paylist" selects a payment header and eight payment fields; any other value selects seven
 * transfer fields. Label ids and values go into parallel lists, become arrays, and each index
 * becomes one row in a scrollable container. A row holds a bold label, a bordered cell and a value
 * view. The request row shows a shaded, full-width value, and other values are rendered as HTML.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.api.ApiLevelStore;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class TransactionDetailPage
{
	static Activity activity;

  	static TextView labelView;
  	static TextView valueView;
 	static RelativeLayout detailContainer;
	static RelativeLayout container;
	static RelativeLayout.LayoutParams contentParams;
	static RelativeLayout.LayoutParams listParams;
	static RelativeLayout.LayoutParams scrollParams;
	static RelativeLayout.LayoutParams rowParams;
	static RelativeLayout.LayoutParams headerParams;
	static GradientDrawable cellBorder;
	static ScreenSizes dimens;
	static ShapeDrawable.ShaderFactory shader, shader2;

	static Button firstButton, secondButton;

	static SessionPrefs dataHelper;
	static ScrollView scrollView;
	public static ArrayList<HashMap<String, String>>transactions;
	public static int position;


	static String fromWallet;
	static String toWallet;
	static String totalText;
	static String chargesText;
	static String userName;
	static String dateText;
	static String remarkText;
	static String titleText;
	static String requestId;
	static String[] valueTexts, rowValues;
	static String[] rowLabels;
	static String[] headerTexts;
	static Integer[] labelResIds,extraResIds ;
	static ArrayList<Integer>labelIdList = new ArrayList<Integer>();
	static ArrayList<Integer>valueIdList = new ArrayList<Integer>();
	static ArrayList<String>valueTextList = new ArrayList<String>();




	public static void showTransactionDetail(Activity activity)
	{
		// Must come before setContentView at the end of the method, or Android rejects the feature
		// request.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TransactionDetailPage.activity = activity;
		dataHelper = new SessionPrefs(TransactionDetailPage.activity);
		ApiLevelStore.saveApiLevel(Build.VERSION.SDK_INT, activity);
		ApiLevelStore.loadApiLevel(activity);

		ScreenSizes.activity = activity;
		dimens = new ScreenSizes();
		ScreenMargins.activity = activity;
		ScreenMargins margins = new ScreenMargins();
		DrawableIds icons = new DrawableIds();

		dataHelper = new SessionPrefs(TransactionDetailPage.activity);

		container = new RelativeLayout(activity);
		RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);


		String headerTag = "";


		// Throws if historyType is null, since equals is called on it.
		if (TransactionHistoryScreen.historyType.equals("paylist"))
			headerTag = "paylist_detail";
		else
			headerTag = "transaction_detail";

		PageHeader.buildHeader(headerTag, container, TransactionDetailPage.activity);

		NavBackBuilder.build(TransactionDetailPage.activity, container);


		ImageView image = new ImageView(TransactionDetailPage.activity);

		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dimens.shortHeight * 2, dimens.shortHeight * 2);  
		iconParams.topMargin =  dimens.tinyHeight;
		// Centers the square icon: (720 - 120)/2 = 300 with shortHeight 60.
		iconParams.leftMargin = (dimens.shortSide - dimens.shortHeight*2)/2;		
		image.setBackgroundResource(icons.defaultIcon1);
		image.setLayoutParams(iconParams);
		container.addView(image);

		scrollView = new ScrollView(activity);
		// The scroll area fills the space below the icon. With longSide 1280, tinyHeight 100 and
		// shortHeight 60, it is 1280-100-120 = 1060 tall and starts at 220, so its bottom meets
		// the long side.
		scrollParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				dimens.longSide - dimens.tinyHeight - dimens.shortHeight * 2
		);

		scrollParams.topMargin = dimens.tinyHeight + dimens.shortHeight * 2;
		scrollView.setLayoutParams(scrollParams);


		detailContainer = new RelativeLayout(activity);
		listParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		detailContainer.setLayoutParams(listParams);



		// Fresh lists on each call, so rows from an earlier detail view do not pile up in these
		// static lists.
		labelIdList = new ArrayList<Integer>();
		valueTextList = new ArrayList<String>();

		if (TransactionHistoryScreen.historyType.equals("paylist"))
		{

			labelIdList.add(R.string.date_name); 
			labelIdList.add(R.string.pay_ref);  
			labelIdList.add(R.string.category_name);  
			labelIdList.add(R.string.payee_name); 
			labelIdList.add(R.string.paying_account);  
			labelIdList.add(R.string.amount_name);  
			labelIdList.add(R.string.status_name);  
			labelIdList.add(R.string.remark_name); 

			// get(position) throws if position is outside the list. A missing key adds null as
			// that row's value.
			valueTextList.add(transactions.get(position).get("pay_cdate"));
			valueTextList.add(transactions.get(position).get("pay_ref"));
			valueTextList.add(transactions.get(position).get("pcat_name"));
			valueTextList.add(transactions.get(position).get("payee_name"));
			valueTextList.add(transactions.get(position).get("pay_to_account"));
			valueTextList.add(transactions.get(position).get("pay_amount"));
			valueTextList.add(transactions.get(position).get("pay_status"));
			valueTextList.add(transactions.get(position).get("pay_remark"));
		}
		else
		{
			// The transfer branch shows the "user" value on the row labelled request_name.
			userName = transactions.get(position).get("user");
			dateText = transactions.get(position).get("mt_cdate");
			remarkText = transactions.get(position).get("mt_display_remark");
			fromWallet = transactions.get(position).get("mt_from_wallet");
			toWallet = transactions.get(position).get("mt_to_wallet");
			requestId = transactions.get(position).get("req_id");
			titleText = transactions.get(position).get("title");
			totalText = transactions.get(position).get("mt_total");
			chargesText = transactions.get(position).get("mt_charges");

			labelIdList.add(R.string.request_name); 
			labelIdList.add(R.string.date_name);  
			labelIdList.add(R.string.trans_type);  
			labelIdList.add(R.string.trans_from_wallet);  
			labelIdList.add(R.string.trans_to_wallet);  
			labelIdList.add(R.string.amountinvoice_name);  
			labelIdList.add(R.string.remarkinvoice_name); 

			valueTextList.add(userName);
			valueTextList.add(dateText);
			valueTextList.add(titleText);
			valueTextList.add(fromWallet);
			valueTextList.add(toWallet);
			valueTextList.add(totalText);
			valueTextList.add(remarkText);
		}
		// The loop walks labelResIds and indexes valueTexts with the same i, so both lists must be
		// filled to the same length.
		valueTexts = valueTextList.toArray(new String[valueTextList.size()]);
		labelResIds = labelIdList.toArray(new Integer[labelIdList.size()]);		


		cellBorder = new GradientDrawable();
		cellBorder.setCornerRadius(0.0f);
		cellBorder.setStroke(1, activity.getResources().getColor(R.color.grey)); 


		for (int i = 0; i < labelResIds.length; i++) 
		{    	 
			labelView = new TextView(activity);
			labelView.setTextSize(dimens.dividerHeight);
			labelView.setTypeface(null, Typeface.BOLD);
			contentParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					dimens.shortHeight);

			// Rows are stacked shortHeight apart inside detailContainer, so its height grows with
			// the row count: 8 rows at 60 pixels take 480. The ScrollView scrolls once that passes
			// its own height.
			contentParams.topMargin = dimens.shortHeight * i;
			contentParams.leftMargin = margins.twentieth;
			labelView.setGravity(Gravity.CENTER);
			labelView.setText(labelResIds[i]);
			labelView.setLayoutParams(contentParams);
			detailContainer.addView(labelView);        


			valueView = new TextView(activity);
			contentParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					dimens.shortHeight);            
			contentParams.topMargin = dimens.shortHeight * i;
			valueView.setLayoutParams(contentParams);
			// Added after the label, so it is drawn over it. Every cell shares the one cellBorder
			// drawable.
			valueView.setBackgroundDrawable(cellBorder);
			detailContainer.addView(valueView);



			// labelResIds holds Integer objects. Comparing with an int resource unboxes the value,
			// so == compares numbers, not references.
			if (labelResIds[i] == R.string.request_name)
			{

				TextView extraInfoView = new TextView(activity);
				extraInfoView.setTextSize(dimens.dividerHeight);
				// The request value is plain text across the whole row from the left edge,
				// centered on a light grey background that covers the label and cell beneath it.
				extraInfoView.setText(valueTexts[i]);
				contentParams = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						dimens.shortHeight);            
				contentParams.topMargin = dimens.shortHeight * i;
				contentParams.leftMargin = 0;
				extraInfoView.setGravity(Gravity.CENTER);
				extraInfoView.setTypeface(null, Typeface.BOLD);
				extraInfoView.setLayoutParams(contentParams);

				extraInfoView.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));
				detailContainer.addView(extraInfoView);

			}
			else 
			{
				TextView extraInfoViews = new TextView(activity);
				extraInfoViews.setTextSize(dimens.dividerHeight);
				// The value is parsed as HTML, so tags become styling and entities are decoded
				// before display.
				extraInfoViews.setText(Html.fromHtml(valueTexts[i]));
				contentParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						dimens.shortHeight);            
				contentParams.topMargin = dimens.shortHeight * i;
				// Non-request values start at the threeSevenths margin, right of the label column.
				contentParams.leftMargin = margins.threeSevenths;

				if (labelResIds[i] == R.string.remark_name)
				{
					// The remark row is left-aligned; every other value is centered.
					extraInfoViews.setGravity(Gravity.LEFT);
				}
				else
				{

					extraInfoViews.setGravity(Gravity.CENTER);
				}
				extraInfoViews.setLayoutParams(contentParams);

				detailContainer.addView(extraInfoViews);
			}
		}
		// The rows go into the scroll view, the scroll view goes into the page, and only then is
		// the page set as the content view.
		scrollView.addView(detailContainer);

		container.addView(scrollView);
		activity.setContentView(container, pageParams );

	}
}
