/*
 * Shows an inbox screen with two tabs, personal inbox and announcements, each a scrolling list of
 * title/date rows. showInboxScreen builds the header, tab buttons and two off-screen-capable
 * scroll views, then asks AnnouncementController to load data when online and logged in. The data
 * comes back into populateInbox and populateAnnouncements. Only populateInbox calls
 * setContentView. selectTab switches tabs by swapping the two scrolls' layout params, so the
 * hidden list sits one screen width to the right. Tapping a row hands the list and index to
 * AnnouncementDetailScreen through its static fields and opens the detail activity; inbox rows
 * also clear their unread badge and decrement the shared unread count.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.api.AnnouncementController;
import app.bee.yours.api.ApiEndpoints;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.Md5;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.home.HomeScreen;
import app.bee.yours.home.LoginScreen;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.v2_p5_inboxDetails;

import java.util.ArrayList;
import java.util.HashMap;

public class InboxListScreen {

	static Activity activity;
	/**
	 * inboxParams and annoParams are the two positions, on screen and one screen width to the
	 * right, that selectTab trades between the scroll views.
	 */
	static RelativeLayout.LayoutParams rootParams, inboxParams, listParams, itemParams, annoParams;
	static RelativeLayout.LayoutParams badgeParams;
	static RelativeLayout rootLayout, inboxList, annoList;
	static ScrollView inboxScroll, annoScroll;
	static TextView titleView, rowView;
	static Button inboxButton, annoButton;
	static ScreenSizes screenSizes;
	static ScreenMargins spacing;
	static DrawableIds drawables;
	static SessionPrefs session;
	static String[] sessionValues;
	static ImageView iconView;
    static GradientDrawable rowBackground;
    static int[] rowWidths, rowPaddings;
	static ArrayList<HashMap<String, String>> inboxItems, annoItems;
	/**
	 * Static, so the last chosen tab survives and is restored the next time showInboxScreen runs.
	 */
	public static String selectedTab = "inbox", pendingTab = "";

	public static void showInboxScreen(Activity mainActivity) {

		mainActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		activity = mainActivity;
		
		/**
		 * giving screen size class the mainActivity 
		 */
		ScreenSizes.activity = mainActivity;
		screenSizes = new ScreenSizes();
		
		/** 
		 * giving margin class the main activity 
		 */
		ScreenMargins.activity = mainActivity;
		spacing = new ScreenMargins();
		
		/**
		 * start drawable helper
		 */		
		drawables = new DrawableIds();
		
		session = new SessionPrefs(activity);
		sessionValues = session.getLoginFields();

		rootLayout = new RelativeLayout(mainActivity);
		
		rootParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		inboxScroll = new ScrollView(mainActivity);
		inboxScroll.setId(R.id.inboxList);
		// Both lists are sized to the long side minus two tinyHeight bands and start below them:
		// one band for the top bar, one for the tab buttons placed at topMargin tinyHeight.
		inboxParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (screenSizes.longSide-(screenSizes.tinyHeight*2)));
		inboxParams.topMargin = (screenSizes.tinyHeight*2);
		inboxScroll.setLayoutParams(inboxParams);
		
		inboxList = new RelativeLayout(mainActivity);
		listParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		inboxList.setLayoutParams(listParams);
		
		annoScroll = new ScrollView(mainActivity);
		annoScroll.setId(R.id.anno_inboxList);
		annoParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (screenSizes.longSide-(screenSizes.tinyHeight*2)));
		annoParams.topMargin = (screenSizes.tinyHeight*2);
        // The announcement list starts shifted right by a full short side, which puts it off the
        // visible width until selectTab gives it inboxParams.
        annoParams.leftMargin = (screenSizes.shortSide);
		annoScroll.setLayoutParams(annoParams);
		
		annoList = new RelativeLayout(mainActivity);
		RelativeLayout.LayoutParams annoListParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		annoList.setLayoutParams(annoListParams);

        PageHeader.buildHeader("inbox", rootLayout, activity);
        HeaderBar.build(activity, rootLayout);

		rowBackground = new GradientDrawable();
        rowBackground.setCornerRadius(0);
        rowBackground.setSize((screenSizes.shortSide)/2, screenSizes.tinyHeight);
        rowBackground.setStroke(1, activity.getResources().getColor(R.color.grey));
	    
	    rowBackground.setColor(R.color.beeYellow);
		rowBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	    
	    //inboxTabButton
		inboxButton = new Button(activity);
	    inboxButton.setText(activity.getResources().getString(R.string.inbox));
	    // The two buttons split the short side in half; the inbox button is one pixel narrower, so
	    // a gap shows between them.
	    RelativeLayout.LayoutParams inboxButtonParam = new RelativeLayout.LayoutParams((screenSizes.shortSide/2)-1, screenSizes.tinyHeight);
	    inboxButtonParam.topMargin = screenSizes.tinyHeight;
	    inboxButton.setBackgroundResource(R.color.beeYellow);
	    inboxButton.setLayoutParams(inboxButtonParam);
	    inboxButton.setOnClickListener(new View.OnClickListener() {
  			public void onClick (View view) {
  			selectedTab = "inbox";
  			selectTab(selectedTab);
  			
  			}
  		});
	    
	    //announcementTabButton
	    annoButton = new Button(activity);
	    annoButton.setText(activity.getResources().getString(R.string.anno));
	    RelativeLayout.LayoutParams annoButtonParam = new RelativeLayout.LayoutParams((screenSizes.shortSide/2), screenSizes.tinyHeight);
	    annoButtonParam.topMargin = screenSizes.tinyHeight;
	    annoButtonParam.leftMargin = (screenSizes.shortSide/2);
	    annoButton.setLayoutParams(annoButtonParam);
	    annoButton.setBackgroundDrawable(rowBackground);
	    annoButton.setBackgroundResource(R.color.beeYellow);
	    annoButton.setOnClickListener(new View.OnClickListener() {
  			public void onClick (View view) {
  			selectedTab = "anno";
  			selectTab(selectedTab);
  			}
  		});
	    
	    rootLayout.addView(inboxButton);
	    rootLayout.addView(annoButton);

	// Without a connection, or when not logged in, no load is requested, so neither populate
	// method runs from here.
	if (NetworkChecker.isConnected(mainActivity)) {
		if(session.isLoggedIn()){
						
			HashMap<String, String> save_user = session.getUserMap();
			String loginID = save_user.get("suser_id");
			// The same signature scheme as the detail screen: the MD5 of user id, inbox endpoint
			// and signature key.
			String str = loginID + ApiEndpoints.INBOX + ApiKeyProvider.getSignatureKey();
			String signature = Md5.md5(str);

				AnnouncementController.loadAnnouncements(
					loginID, signature, sessionValues[3], mainActivity);
						
			}
		} else {
			
			Toast.makeText(
                    activity,
                    "A connection failure has occurred. Please check your internet connection!",
                    Toast.LENGTH_LONG).show();
			
		}
	
	// Runs before any data arrives. It only sets fonts and layout params, so the scroll views can
	// get their positions before they are added to rootLayout.
	selectTab(selectedTab);
		
	}



	/**
	 * Fills the inbox tab from a list of maps keyed ann_title, ann_cdate and read. It stores the
	 * list for the click handlers, adds the list's scroll view to rootLayout and makes rootLayout
	 * the activity's content. An empty list still shows the screen, with no rows.
	 */
	public static void populateInbox(ArrayList<HashMap<String, String>> inboxItemList) {
		
		//variable declaration
		inboxItems = inboxItemList;
        if (!inboxItemList.isEmpty()) {
	    	
	    	
        	for (int i = 0; i < inboxItemList.size(); i++) {
	    		
				final String cdate = inboxItemList.get(i).get("ann_cdate");
				final String title = inboxItemList.get(i).get("ann_title");
	    		final int n = i;
	    		final String read = inboxItemList.get(i).get("read");

				rowBackground = new GradientDrawable();
				rowBackground.setCornerRadius(0);
				rowBackground.setStroke(1, activity.getResources().getColor(R.color.grey));

				itemParams = new RelativeLayout.LayoutParams(
						screenSizes.fifthHeight,
                        screenSizes.fifthHeight);
				itemParams.topMargin = (screenSizes.tenthHeight/5)+(screenSizes.tenthHeight*n);
				itemParams.leftMargin = spacing.twentieth;
					
				titleView = new TextView(activity);
				titleView.setTextSize(screenSizes.dividerHeight);
				titleView.setGravity(Gravity.CENTER_VERTICAL );
				
				// The ids start at 1 because the date view uses RIGHT_OF this id. Badges use
				// n+1000, so the two id ranges stay apart while there are fewer than 999 rows.
				titleView.setId(n+1);

				itemParams = new RelativeLayout.LayoutParams((screenSizes.wideSlot/9)*11,
						screenSizes.tenthHeight);
				// Each row is tenthHeight tall and placed by absolute top margin; for example,
				// with tenthHeight 192, row 2 starts at 384.
				itemParams.topMargin = (screenSizes.tenthHeight) * (n);
				itemParams.leftMargin = (spacing.threeElevenths/5);
				titleView.setLayoutParams(itemParams);
				titleView.setText(Html.fromHtml(title));
				
				inboxList.addView(titleView);

				titleView = new TextView(activity);
				titleView.setTextSize(screenSizes.dividerThin);
				titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				itemParams = new RelativeLayout.LayoutParams(
						screenSizes.narrowSlot,
						screenSizes.tenthHeight);
				itemParams.topMargin = (screenSizes.tenthHeight) * (n);
				titleView.setLayoutParams(itemParams);
				
				// The rule is added after setLayoutParams, on the same params object, so it still
				// takes effect. RIGHT_OF looks up the id among siblings in inboxList, so
				// annoList's matching ids do not clash.
				itemParams.addRule(RelativeLayout.RIGHT_OF, n+1);
				titleView.setText(Html.fromHtml(cdate));
				
				inboxList.addView(titleView);
				
				// This full-width bordered view is added after the title and date, so it lies on
				// top of them and receives the row's clicks.
				rowView = new TextView(activity);
				itemParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
						screenSizes.tenthHeight);
				itemParams.topMargin = (screenSizes.tenthHeight) * (n);
				rowView.setLayoutParams(itemParams);
				rowView.setBackgroundDrawable(rowBackground);
				
				rowView.setOnClickListener(new View.OnClickListener() {
	  			public void onClick (View view) {
					AnnouncementDetailScreen.announcements = inboxItems;
					Intent inboxdetailIntent = new Intent(activity, v2_p5_inboxDetails.class);
					AnnouncementDetailScreen.selectedIndex = n;
				  	activity.startActivity(inboxdetailIntent);
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					// Only the first tap on an unread item changes anything. It marks the local
					// map as read, hides the badge found by id n+1000, lowers
					// LoginScreen.unreadCount without going below zero, and refreshes the count on
					// the login or home screen depending on whether the fourth session field is
					// "member".
					if(inboxItemList.get(n).get("read").equals("0")){
						inboxItemList.get(n).put("read", "1");
						TextView badge = (TextView)activity.findViewById(n+1000);
						badge.setVisibility(View.INVISIBLE);
					if(LoginScreen.unreadCount > 0){
						LoginScreen.unreadCount--;
					}
					if(sessionValues[3].equals("member")){
						LoginScreen.updateUnreadBadge(LoginScreen.unreadCount);
					}else{
						HomeScreen.setUnreadVisible(LoginScreen.unreadCount);
					}
					}
	  			}
	  		});
				
				inboxList.addView(rowView);
				
				// A badge is added only for entries whose read value is "0". It is added after the
				// row view so it draws above it.
				if(read.equals("0")){
					TextView unread = new TextView(activity);
					unread.setBackgroundResource(R.drawable.unread);
					unread.setTextColor(activity.getResources().getColor(R.color.white));
					RelativeLayout.LayoutParams unreadparams = new RelativeLayout.LayoutParams(screenSizes.slimGap/4, screenSizes.slimGap/4);
					unread.setId(n+1000);
					// The badge sits a tenth of a row below the row's top and one slimGap in from
					// the right edge; with tenthHeight 192 and n 2, its top is 384 + 19 = 403.
					unreadparams.topMargin = (screenSizes.tenthHeight*n)+(screenSizes.tenthHeight/10);
					unreadparams.leftMargin = (screenSizes.shortSide)-(screenSizes.slimGap);
					unread.setLayoutParams(unreadparams);
					
					inboxList.addView(unread);
				}
	    	}
    	
	    }

		inboxScroll.addView(inboxList);
			
		rootLayout.addView(inboxScroll);
		
	    activity.setContentView(rootLayout, rootParams);

	}
	
	/**
	 * Any value other than "anno" selects the inbox. The active button's text is enlarged by 40%
	 * in integer math (dividerHeight 15 gives 15 + 600/100 = 21). The swapped params move the
	 * active list to x = 0 and the other to x = shortSide.
	 */
	private static void selectTab(String selected) {
		if(selected.equals("anno")){
			annoButton.setTypeface(null, Typeface.BOLD);
			annoButton.setTextSize(screenSizes.dividerHeight + (screenSizes.dividerHeight * 40 / 100));
			inboxButton.setTypeface(null, Typeface.NORMAL);
			inboxButton.setTextSize(screenSizes.dividerHeight);
			
			// The param objects are swapped here, not the margins edited, so each scroll view ends
			// up holding the other's original position.
			annoScroll.setLayoutParams(inboxParams);
			inboxScroll.setLayoutParams(annoParams);
		}else{
			inboxButton.setTypeface(null, Typeface.BOLD);
			inboxButton.setTextSize(screenSizes.dividerHeight + (screenSizes.dividerHeight * 40 / 100));
			annoButton.setTypeface(null, Typeface.NORMAL);
			annoButton.setTextSize(screenSizes.dividerHeight);
			
			annoScroll.setLayoutParams(annoParams);
			inboxScroll.setLayoutParams(inboxParams);
		}
	}
	
	/**
	 * Builds the announcement tab the same way as populateInbox, but with no read flag or badge,
	 * and a tap only opens the detail screen. It adds annoScroll to rootLayout without calling
	 * setContentView, so it shows only once populateInbox has set rootLayout as content.
	 */
	public static void populateAnnouncements(ArrayList<HashMap<String, String>> inboxItemList){
		
			annoItems = inboxItemList;
			
			if (!inboxItemList.isEmpty()) {
				
				
	        	for (int i = 0; i < inboxItemList.size(); i++) {
		    		
					final String cdate = inboxItemList.get(i).get("ann_cdate");
					final String title = inboxItemList.get(i).get("ann_title");
		    		final int n = i;

					rowBackground = new GradientDrawable();
					rowBackground.setCornerRadius(0);
					rowBackground.setStroke(1, activity.getResources().getColor(R.color.grey));
					
					itemParams = new RelativeLayout.LayoutParams((screenSizes.fifthHeight),
			                   (screenSizes.fifthHeight));
					itemParams.topMargin = (screenSizes.tenthHeight/5)+(screenSizes.tenthHeight*n);
					itemParams.leftMargin = (spacing.twentieth);
						
					titleView = new TextView(activity);
					titleView.setTextSize(screenSizes.dividerHeight);
					titleView.setGravity(Gravity.CENTER_VERTICAL );
					
					titleView.setId(n+1);

					itemParams = new RelativeLayout.LayoutParams((screenSizes.wideSlot/9)*11,
							screenSizes.tenthHeight);
					itemParams.topMargin = (screenSizes.tenthHeight) * (n);
					itemParams.leftMargin = (spacing.threeElevenths/5);
					titleView.setLayoutParams(itemParams);
					titleView.setText(Html.fromHtml(title));
					
					annoList.addView(titleView);

					titleView = new TextView(activity);
					titleView.setTextSize(screenSizes.dividerThin);
					titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					itemParams = new RelativeLayout.LayoutParams(
							screenSizes.narrowSlot,
							screenSizes.tenthHeight);
					itemParams.topMargin = (screenSizes.tenthHeight) * (n);
					titleView.setLayoutParams(itemParams);
					
					itemParams.addRule(RelativeLayout.RIGHT_OF, n+1);
					titleView.setText(Html.fromHtml(cdate));
					
					annoList.addView(titleView);
					
					rowView = new TextView(activity);
					itemParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
							screenSizes.tenthHeight);
					itemParams.topMargin = (screenSizes.tenthHeight) * (n);
					rowView.setLayoutParams(itemParams);
					rowView.setBackgroundDrawable(rowBackground);
					
					rowView.setOnClickListener(new View.OnClickListener() {
		  			public void onClick (View view) {
						// The click hands over annoItems, the list of the latest call, and the row
						// index, which the detail screen reads when it builds.
						AnnouncementDetailScreen.announcements = annoItems;
						Intent inboxdetailIntent = new Intent(activity, v2_p5_inboxDetails.class);
						AnnouncementDetailScreen.selectedIndex = n;
					  	activity.startActivity(inboxdetailIntent);
						activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		  			}
		  		});
					
					annoList.addView(rowView);
					
	    		}
	    	
		    }
			annoScroll.addView(annoList);
			
			rootLayout.addView(annoScroll);
			
			
	
	}

}
