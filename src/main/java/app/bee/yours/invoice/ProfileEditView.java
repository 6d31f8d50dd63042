/*
 * Builds a profile screen in code: a header, a centred title line, and a scrollable list of four
 * rows, each pairing a bold label with an empty value view that carries a fixed id. After the view
 * tree becomes the activity's content, it builds a signed read request, but only when the network
 * is up and a session is logged in. The request uses the stored user map and a random nonce and is
 * handed to ProfileEditor. Every view and request part is held in a static field, so each call of
 * buildView overwrites the state left by the one before.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

public class ProfileEditView {
	
	static Activity activity;
	static RelativeLayout wrapper;
	static LayoutParams lp;
	static LayoutParams rowParams;
	static String[] list;
	static Integer[] labelIds;
	static Integer[] valueIds;
	static String[] list3;
	static String opt;
	static String optr2;
	static String profileName;
	static String profileIc;
	static String profileEmail;
	static String profilePhone;
	static SessionPrefs session;
	static TextView labelText;
	static TextView valueText;
	static TextView sep;
	static Button save;
	static ScrollView sc;
	static GradientDrawable divider;
	static String uid;
	static String tokenid;
	static String password;
	static String encrypt;
	static ShapeDrawable.ShaderFactory shaderfactory;
	/**
	 * Initialised here but replaced with fresh lists on every buildView call, so repeated calls
	 * never pile up duplicate ids.
	 */
	static ArrayList<Integer> labelIdList= new ArrayList<Integer>();
	static ArrayList<Integer> valueIdList= new ArrayList<Integer>();
	
	public static void buildView(Activity layoutFactory){
		// Must run before setContentView at the end of the method, because Android rejects window
		// features requested after content is added.
		layoutFactory.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = layoutFactory;
		session = new SessionPrefs(activity);
		
		app.bee.yours.api.ScreenSizes.activity=layoutFactory;
		app.bee.yours.api.ScreenSizes scrSizer = new app.bee.yours.api.ScreenSizes();
		
		app.bee.yours.api.ScreenMargins.activity=layoutFactory;
		app.bee.yours.api.ScreenMargins margins=new app.bee.yours.api.ScreenMargins();
		
		session = new SessionPrefs(layoutFactory);
		wrapper = new RelativeLayout(layoutFactory);
		LayoutParams wrapperParams = new RelativeLayout.LayoutParams(
                                             RelativeLayout.LayoutParams.MATCH_PARENT,
                                             RelativeLayout.LayoutParams.MATCH_PARENT);
		
		labelText = new TextView(layoutFactory);
		// Integer arithmetic divides first: with dividerHeight 10 this gives 10/3=3, then 3*4=12,
		// slightly larger than the row text. This first labelText sits above the scroll area and
		// is given no text here.
		labelText.setTextSize(scrSizer.dividerHeight/3*4);
		
        //---Draw page header---
		app.bee.yours.api.PageHeader.buildHeader("edit_profile", wrapper, layoutFactory);
		///HeaderBar///
		HeaderBar.build(layoutFactory, wrapper);
		///HeaderBar///
        lp = new RelativeLayout.LayoutParams(
                                             RelativeLayout.LayoutParams.MATCH_PARENT,
                                             scrSizer.shortHeight/2);
        lp.topMargin = scrSizer.tinyHeight;
        labelText.setGravity(Gravity.CENTER);
        labelText.setLayoutParams(lp);
        wrapper.addView(labelText);
        sc = new ScrollView(layoutFactory);
        // The scroll area takes the long side minus the top margin, one row height and a third of
        // a row; e.g. longSide 1280, tinyHeight 40 and shortHeight 120 give 1280-40-120-40=1080.
        LayoutParams scroller = new LayoutParams(
                                                 LayoutParams.MATCH_PARENT,
                                                 scrSizer.longSide-scrSizer.tinyHeight-(scrSizer.shortHeight)-(scrSizer.shortHeight/3));
        scroller.topMargin = scrSizer.tinyHeight;
        sc.setLayoutParams(scroller);
        RelativeLayout rl = new RelativeLayout(layoutFactory);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        rl.setLayoutParams(lp);
        
        // Label string ids and value view ids are paired by index, so both lists must keep the
        // same length and order; the loop walks labelIds and reads valueIds with the same i.
        labelIdList = new ArrayList<Integer>();
        labelIdList.add(R.string.user_name);
        labelIdList.add(R.string.uname);
        labelIdList.add(R.string.emailcap_name);
        labelIdList.add(R.string.phone_name);
        labelIds = labelIdList.toArray(new Integer[labelIdList.size()]);
        
        valueIdList = new ArrayList<Integer>();
        valueIdList.add(R.id.editname);
        valueIdList.add(R.id.ic);
        valueIdList.add(R.id.editemail);
        valueIdList.add(R.id.editphone);
        valueIds = valueIdList.toArray(new Integer[valueIdList.size()]);
        
        // One drawable is shared by every separator: a square one-pixel grey stroke with no fill
        // colour set, so it frames each row.
        divider = new GradientDrawable();
        divider.setCornerRadius(0);
        divider.setStroke(1,layoutFactory.getResources().getColor(R.color.grey));
        
        // Rows are stacked by top margin, not by layout rules: row i starts at shortHeight*i, so
        // with shortHeight 120 the fourth row (i=3) starts at 360.
        for (int i = 0; i < labelIds.length; i++) {
        	int txtsz=scrSizer.dividerHeight;
        	int margs=scrSizer.shortHeight * i;
            labelText = new TextView(layoutFactory);
            labelText.setTextSize(txtsz);
            labelText.setTypeface(null, Typeface.BOLD);
            // The label takes three sevenths of the short side and is inset by a twentieth on the
            // left.
            lp = new RelativeLayout.LayoutParams(
                                                 (scrSizer.shortSide/7)*3,
                                                 scrSizer.shortHeight);
            lp.topMargin = margs;
            lp.leftMargin = margins.twentieth;
            labelText.setGravity(Gravity.CENTER_VERTICAL);
            labelText.setText(labelIds[i]);
            labelText.setLayoutParams(lp);
            rl.addView(labelText);
            
            valueText = new TextView(layoutFactory);
            valueText.setTextSize(scrSizer.dividerHeight);
            // The locals are overwritten on every pass, so the fixed id is the only handle left on
            // each value view once the loop ends; the values start out empty.
            valueText.setId(valueIds[i]);
            valueText.setGravity(Gravity.CENTER_VERTICAL);
            // The value column starts at half the width and stops a twentieth short of it.
            lp = new LayoutParams(margins.halfWidth-margins.twentieth, scrSizer.shortHeight);
            lp.topMargin = scrSizer.shortHeight * i;
            lp.leftMargin = margins.halfWidth;
            valueText.setLayoutParams(lp);
            rl.addView(valueText);
            
            // The separator spans the full width at the same height and offset as its row, and is
            // added last so its border is drawn over that row.
            sep = new TextView(layoutFactory);
            lp = new RelativeLayout.LayoutParams(
                                                 RelativeLayout.LayoutParams.MATCH_PARENT,scrSizer.shortHeight);
            lp.topMargin = scrSizer.shortHeight * i;
            sep.setLayoutParams(lp);
            sep.setBackgroundDrawable(divider);
            rl.addView(sep);
		}
        
        sc.addView(rl);
        wrapper.addView(sc);
        // Content is set before the request is built, so the value views with these ids are
        // already in the window when the request starts.
        layoutFactory.setContentView(wrapper, wrapperParams);
        // When offline, a toast is shown; when online but logged out, nothing happens and the
        // values stay empty.
        if (NetworkChecker.isConnected(layoutFactory)) {
			if (session.isLoggedIn()) {
	        	SecureRandom rn = new SecureRandom();
				int max = 999999;
				int min = 100000;

				// nextInt(900000) yields 0 to 899999, and adding 100000 gives a six-digit nonce
				// from 100000 to 999999.
				int nonce = rn.nextInt(max - min + 1) + min;
				// A missing key returns null, and a null string concatenates into the hashed text
				// as "null".
				HashMap<String, String> user = session.getUserMap();
				uid = user.get("suser_id");
				tokenid = user.get("stoken");
				password = user.get("passWord");
				// request signature over token, user id, nonce, endpoint and key
				encrypt = app.bee.yours.api.Md5.md5(tokenid+uid+nonce+app.bee.yours.api.ApiEndpoints.READ_SHOPPING_WALLET+app.bee.yours.api.ApiKeyProvider.getSignatureKey());
				// Sends the same nonce as text so the request carries exactly the value that was
				// hashed, along with the action "readDetails" and the stored password.
				app.bee.yours.api.ProfileEditor.updateOrLoadProfile(encrypt, uid, tokenid, String.valueOf(nonce), "readDetails", password, layoutFactory);
			}

		} else {
			 Toast.makeText(layoutFactory,"A connection failure has occurred. Please check your internet connection!", Toast.LENGTH_LONG).show();

		}

	}
	
}
