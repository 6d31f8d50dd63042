/*
 * Builds the detail screen for one announcement and then reports it as read to the server. The
 * list screen first sets announcements and selectedIndex. showAnnouncementDetail then takes the
 * title, date, image URL and content of that entry and stacks them in a scrolling RelativeLayout
 * under a page header and back bar. Finally it signs the request with an MD5 of user id, inbox
 * endpoint and key, and calls AnnouncementController.markAnnouncementRead.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.api.AnnouncementController;
import app.bee.yours.api.ApiEndpoints;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.ApiLevelStore;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.Md5;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.prefs.SessionPrefs;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class AnnouncementDetailScreen {

	static SessionPrefs session; 
	static String[] detailValues;
	static RelativeLayout rootLayout, contentLayout;
	static TextView contentView, divider;
	/**
	 * Shared list the row click handlers in InboxListScreen assign before starting the detail
	 * activity; showAnnouncementDetail reads only the entry at selectedIndex.
	 */
	public static ArrayList<HashMap<String, String>> announcements;
	static ArrayList<String> detailLines = new ArrayList<String>();
	static Activity activity;
	public static int selectedIndex;
	static ScrollView scrollView;
	static LayoutParams layoutParams, headerLayout, scrollParams, contentParams, statusParams;
	static GradientDrawable dividerBackground;
	static ScreenSizes screenSizes;
	static Integer[] marginSizes, gridSizes;

	public static void showAnnouncementDetail(Activity mainActivity) {

		// Must run before setContentView near the end of this method, because Android refuses
		// window features once content has been added.
		mainActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		activity = mainActivity;
		// The SDK level is written through ApiLevelStore and then read straight back with
		// loadApiLevel.
		int api_level = android.os.Build.VERSION.SDK_INT;
		ApiLevelStore.saveApiLevel(api_level, mainActivity);

		ApiLevelStore.loadApiLevel(mainActivity);

		/**
		 * giving screen size class the mainActivity
		 */
		ScreenSizes.activity = mainActivity;
		screenSizes = new ScreenSizes();

		/**
		 * giving margin class the main activity
		 */
		ScreenMargins.activity = mainActivity;
		new ScreenMargins();

		/**
		 * start drawable helper
		 */
		new DrawableIds();

		rootLayout = new RelativeLayout(mainActivity);
		LayoutParams rootParams = new LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
     
		PageHeader.buildHeader("inbox_details", rootLayout, activity);
     	NavBackBuilder.build(activity, rootLayout);



		scrollView = new ScrollView(mainActivity);
		scrollParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(scrollParams);
		// Changed after setLayoutParams, but on the same params object, so the offset still
		// applies at layout time and pushes the scroll content down by tinyHeight.
		scrollParams.topMargin =  screenSizes.tinyHeight;

		contentLayout = new RelativeLayout(mainActivity);
		contentParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(contentParams);

		// The order is fixed: title, date, image URL, content. The loop below finds the image at
		// length-2 (index 2) and the content at length-1 (index 3).
		detailLines = new ArrayList<String>();
		detailLines.add(announcements.get(selectedIndex).get("ann_title"));
		detailLines.add(announcements.get(selectedIndex).get("ann_cdate"));
		detailLines.add(announcements.get(selectedIndex).get("image"));
		detailLines.add(announcements.get(selectedIndex).get("ann_content"));
		detailValues = detailLines.toArray(new String[detailLines.size()]);

		dividerBackground = new GradientDrawable();
		dividerBackground.setCornerRadius(0);
		dividerBackground.setStroke(1, mainActivity.getResources().getColor(R.color.grey));

		boolean isImage = false;
		// Walks indexes 0 to 3. Indexes 0 and 1 become single-line text rows, 2 becomes an
		// optional image, and 3 becomes the wrapping content text.
		for (int n = 0; n < detailValues.length; n++) {
			// the image URL sits second to last, just before the content
			if (n == detailValues.length-2) {
				Log.i("imageURL", "url? "+ detailValues[n]);
				// An empty URL adds no ImageView and leaves isImage false, so the content falls
				// back to absolute positioning.
				if (!detailValues[n].equals("")){
					ImageView img = new ImageView(mainActivity);
					img.setId(R.id.imageView1);
					layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, screenSizes.shortHeight*4);
					// With n fixed at 2, the image starts two row heights down, just under the
					// title and date rows.
					layoutParams.topMargin = (screenSizes.shortHeight * n);
					img.setLayoutParams(layoutParams);

					// fit() scales the bitmap to the ImageView's laid-out bounds. The callback
					// only logs a failure, so a broken URL leaves an empty image area.
					Picasso.get().load(detailValues[n]).fit().centerInside().into(img, new com.squareup.picasso.Callback() {
						@Override
						public void onSuccess() {


						}

						@Override
						public void onError(Exception e) {
							Log.i("fail?", "msg " + e);
						}
					});

					contentLayout.addView(img);
					isImage = true;
				}
			} else {
				TextView textView = new TextView(mainActivity);
				textView.setTextSize(screenSizes.dividerHeight);

				// Values are parsed as HTML, so markup in titles or content is rendered, not shown
				// as text.
				textView.setText(Html.fromHtml(detailValues[n]));


				if (n == (detailValues.length - 1)) {

					// The width is 80% of the short side through integer steps; for example,
					// shortSide 1080 gives 1080/10 = 108, times 8 = 864, and the left margin of
					// 108 centres it.
					layoutParams = new LayoutParams((screenSizes.shortSide)/10*8,
							LayoutParams.WRAP_CONTENT);

					// The content is placed relative to the image's id so it follows the image;
					// without an image it sits at shortHeight*3.
					if(isImage){
						layoutParams.addRule(RelativeLayout.BELOW, R.id.imageView1);
						layoutParams.topMargin = (screenSizes.longSide/20);
					}else{
						layoutParams.topMargin = (screenSizes.shortHeight * n);
					}

					textView.setId(R.id.lbl_status);
					textView.setGravity(Gravity.LEFT);
					layoutParams.bottomMargin =  screenSizes.longSide/10;
				} else {
					layoutParams = new LayoutParams((screenSizes.shortSide)/10*8,
							screenSizes.shortHeight);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					layoutParams.topMargin = (screenSizes.shortHeight * n);
				}
				layoutParams.leftMargin =  screenSizes.shortSide/10;

				textView.setLayoutParams(layoutParams);
				contentLayout.addView(textView);
			}
			
			// Only indexes 0 and 1 get a divider. It has the same top margin and height as the
			// text row, so the grey stroke outlines that row.
			if (n < detailValues.length-2) {
				divider = new TextView(mainActivity);
				layoutParams = new LayoutParams(
						LayoutParams.FILL_PARENT, screenSizes.shortHeight);
				layoutParams.topMargin = (screenSizes.shortHeight * n);
				divider.setLayoutParams(layoutParams);
				divider.setBackgroundDrawable(dividerBackground);
				contentLayout.addView(divider);
			}
			
		}

		scrollView.addView(contentLayout);

		rootLayout.addView(scrollView);

		mainActivity.setContentView(rootLayout, rootParams);

		session = new SessionPrefs(activity);
		String[] user = session.getLoginFields();

		HashMap<String, String> save_user = session.getUserMap();
		String userId = save_user.get("suser_id");

		// The signature is the MD5 of user id, inbox endpoint and signature key joined in that
		// order. markAnnouncementRead receives it with the fourth login field and the entry's
		// ann_id.
		String str = userId + ApiEndpoints.INBOX + ApiKeyProvider.getSignatureKey();
		String signature = Md5.md5(str);

		AnnouncementController
				.markAnnouncementRead(
						userId, signature, user[3],
						activity, announcements.get(selectedIndex).get("ann_id"));

	}

}
