/*
 * Builds and drives the member home screen, with a one-time-per-day TAC (verification code) form
 * laid over it until the code is accepted. startMemberHome stores the host activity, reads the
 * logged-in user from SessionPrefs and asks for a login TAC. buildScreen then either shows the
 * home directly, when a TAC for this user was saved today, or stacks the TAC form above a hidden
 * home layout. All views, flags and sizes live in static fields shared by every method, so
 * buildScreen must run before refreshPoints, updateMethodLayout, saveTac or showContent touch the
 * views it created. Views are placed by absolute pixel margins computed from ScreenSizes and
 * ScreenMargins.
 */
package app.bee.yours.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.api.ApiEndpoints;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.ApiLevelStore;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.GradientDrawables;
import app.bee.yours.api.HistoryLoader;
import app.bee.yours.api.ListUtils;
import app.bee.yours.api.LoginHelper;
import app.bee.yours.api.Md5;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.PageTransition;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.api.SlideAnimator;
import app.bee.yours.api.TacRequester;
import app.bee.yours.api.VipManager;
import app.bee.yours.invoice.HeaderBar;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.v2_p4_change_Language;
import app.bee.yours.v2_p4_inbox;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Static-only screen controller; every member is class-wide, so one set of views and flags is
 * shared by whichever activity last called startMemberHome.
 */
public class LoginScreen {

	/**
	 * Host activity set by startMemberHome; listeners and later calls read it when they run, not
	 * when they were created.
	 */
	static Activity activity;
	static TextView boxView;
	static TextView rowLabel;
    static TextView unreadBadge;
	/**
	 * Unread inbox count parsed from infoList in buildScreen; the badge only shows while it is
	 * above zero.
	 */
	public static int unreadCount;
	static EditText tacCodeField;
	/**
	 * The three *Enabled flags are compared with "1" and "0", so they must be non-null before
	 * buildScreen or updateMethodLayout runs; tacMethod is set by the radio listeners to "watsup",
	 * "email" or "mobile".
	 */
	public static String emailText, smsText, watsupText, emailEnabled, smsEnabled, watsupEnabled, howToUseUrl,tacMethod;
	/**
	 * Set to 1 when the matching method is picked; updateMethodLayout uses them to give each
	 * chosen method's status row its own slot, and nothing in this class resets them to 0.
	 */
	public static int emailChosen = 0, smsChosen = 0, watsupChosen = 0;
	/**
	 * "y" only after the watsup method is picked, "n" after email or SMS.
	 */
	public static String useWatsup = "n";
	static String locale;
	static SessionPrefs session;
	static String today,userId, userVip;
	static String userName, username;
	/**
	 * Must hold at least one map with an integer "unread" entry before buildScreen ends, since it
	 * reads element 0.
	 */
	public static ArrayList<HashMap<String, String>> infoList = new ArrayList<HashMap<String, String>>();
	static Button submitButton;
	static RelativeLayout.LayoutParams rowParams;
	static RelativeLayout rootLayout, contentLayout, tacLayout;
	static GradientDrawable borderDrawable;
	/**
	 * Parallel id arrays for the home tabs; tabIds also carries the advertisement id as a fourth
	 * entry that the tab loop does not reach.
	 */
	public static int[] tabIds,recIds;
	/**
	 * HTML shown under each points field by refreshPoints; empty by default, so those lines start
	 * blank.
	 */
	public static String beeRecHtml = "", honeyRecHtml = "", hahaRecHtml = "";
	static ScrollView scrollView, tacScroll;
	static DrawableIds iconIds;
	public static ScreenSizes sizes;
	static ScreenMargins dimens;
	public static ImageView sideMenuButton;
	/**
	 * imageViewIds holds the five view ids for ad images; loadedImages counts settled ad loads,
	 * success or error; methodCount is the number of enabled methods listed above SMS in the TAC
	 * form.
	 */
	static int imageViewIds[], loadedImages, pendingImages, methodCount;
	static String[] imageLinks;
	/**
	 * Last code read from the TAC field, or null until then; saveTac persists it, and a "login"
	 * request sends whatever it currently holds.
	 */
	static String tacCode;


	/**
	 * Builds the whole screen and sets it as the activity content. It needs activity, session,
	 * userId and the three method flags set first. A stored TAC for today and this user skips the
	 * form; otherwise the form is built in tacScroll and added above contentLayout, which is then
	 * hidden until saveTac or showContent reveal it. Points and the unread badge are filled only
	 * after setContentView, because refreshPoints finds its views through the activity.
	 */
	public static void buildScreen(){
		methodCount = 0;
		Md5.md5(DateFormat.getDateTimeInstance().format(new Date()) + userId + "0" + ApiEndpoints.TAC + "beeyours_login" + ApiKeyProvider.getSignatureKey());

		// save API level for later queries
		ApiLevelStore.saveApiLevel(Build.VERSION.SDK_INT, activity);

		// ScreenSizes and ScreenMargins read their activity from a static field, so it must be set
		// before each constructor runs.
		ScreenSizes.activity = activity;
		sizes = new ScreenSizes();

		ScreenMargins.activity = activity;
		dimens = new ScreenMargins();

		iconIds = new DrawableIds();

		RelativeLayout.LayoutParams layoutParams;

		// Uses the session created in startMemberHome; the reassignment further down happens only
		// after this read.
		HashMap<String, String> tacDetail = session.getLoginTacMap();
		String tacDate = tacDetail.get("logintacDate");
		String userCode = tacDetail.get("logintacUserID");

		// Turns a missing date or user into "" so the equals calls below cannot throw on null.
		if(TextUtils.isEmpty(tacDate)) tacDate = "";
		if(TextUtils.isEmpty(userCode)) userCode = "";

		// Same yyyy-MM-dd string that saveTac stores, so a code saved earlier today compares equal
		// here.
		today = android.text.format.DateFormat.format("yyyy-MM-dd", new Date()).toString();
		Log.i("today",today);

		tacLayout = new RelativeLayout(activity);
		tacScroll = new ScrollView(activity);
		tacScroll.setId(R.id.sv);

		boolean openTac = false;
		// The form is skipped only when both the saved date is today and the saved user is the
		// current one; a new day or another user brings it back.
		if (tacDate.equals(today) && userId.equals(userCode)) {
			openTac = true;
		}

		if (!openTac) {
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tacScroll.setLayoutParams(layoutParams);

			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			tacLayout.setLayoutParams(layoutParams);

			// ------------header-----------
			PageHeader.buildHeader("request_tac",tacLayout,activity);

			HeaderBar.build(activity, tacLayout);

			// --------------fields data-------------
			ArrayList<Integer> boldlabelList = new ArrayList<Integer>();
			// Three parallel lists: index i gives row i's bold label text, the id of its label
			// view, and the id of its description view or radio row.
			ArrayList<Integer> fieldsList = new ArrayList<Integer>();
			ArrayList<Integer> descriptionList = new ArrayList<Integer>();

			// Row 0 is always the TAC code entry.
			boldlabelList.add(R.string.tac_name);
			fieldsList.add(R.id.lbl_tac_name);
			descriptionList.add(R.id.tac_code);

			// Each enabled method adds two rows, a radio row and a status row, and methodCount
			// counts the methods that sit above the SMS row.
			if (watsupEnabled.equals("1")) {
				methodCount++;
				boldlabelList.add(R.string.empty);
				boldlabelList.add(R.string.empty);
				fieldsList.add(R.id.send_via_watsup);
				fieldsList.add(R.id.watsup_status);
				descriptionList.add(R.id.tac_method_watsup);
				descriptionList.add(R.id.watsup_return);
			}

			if (emailEnabled.equals("1")) {
				methodCount++;
				boldlabelList.add(R.string.empty);
				boldlabelList.add(R.string.empty);
				fieldsList.add(R.id.send_via_email);
				fieldsList.add(R.id.email_status);
				descriptionList.add(R.id.tac_method_email);
				descriptionList.add(R.id.email_return);
			}

			// SMS adds no methodCount because methodCount is used to pull the SMS rows up past the
			// status rows above them. With watsup and email on, SMS sits at i = 5 and is drawn in
			// slot 5 - 2 = 3, right after TAC, watsup and email in slots 0, 1 and 2.
			if (smsEnabled.equals("1")) {
				boldlabelList.add(R.string.empty);
				boldlabelList.add(R.string.empty);
				fieldsList.add(R.id.send_via_sms);
				fieldsList.add(R.id.sms_status);
				descriptionList.add(R.id.tac_method_sms);
				descriptionList.add(R.id.sms_return);
			}

			int[] boldlabels = ListUtils.toIntArray(boldlabelList);
			int[] fields = ListUtils.toIntArray(fieldsList);
			int[] descriptions = ListUtils.toIntArray(descriptionList);

			// --------logout icon------------------
			ImageView backButton = new ImageView(activity);
			backButton.setBackgroundResource(iconIds.logout);

			layoutParams = new RelativeLayout.LayoutParams(sizes.slimGap, sizes.slimGap);
			layoutParams.topMargin = (sizes.tinyHeight - sizes.slimGap) / 2;
			// Right-aligns the icon with the same gap as from the top: for tinyHeight 120 and
			// slimGap 80 the top margin is 20 and the left edge is shortSide - 100, so the icon
			// ends 20 pixels from the right.
			layoutParams.leftMargin = sizes.shortSide + ((sizes.tinyHeight - sizes.slimGap) / 2) - (sizes.tinyHeight);
			backButton.setLayoutParams(layoutParams);
			backButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
					alertDialog.setMessage(R.string.logoutfinal_name);
					alertDialog.setPositiveButton(R.string.yes_name, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// finish only schedules the teardown, so the session clear on the next
							// line still runs; the TAC record survives, so a later login the same
							// day skips the form.
							activity.finish();
							SessionPrefs.clearSessionKeepTac();
						}
					});
					alertDialog.setNegativeButton(R.string.no_name, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog alert = alertDialog.create();
					alert.show();
				}
			});
			tacLayout.addView(backButton);

			// -----------box------------
			borderDrawable = new GradientDrawable();
			borderDrawable.setCornerRadius(0);
			borderDrawable.setStroke(1, activity.getResources().getColor(R.color.grey));

			// Builds every row in order; the slot a row occupies is taken from its index i, except
			// for the SMS and email rows, which are shifted by methodCount.
			for (int i = 0; i < boldlabels.length; i++) {
				int boxDeduct = sizes.shortSide / 5;
				int boxWidth = sizes.shortSide;
				int fieldWidth = sizes.shortSide / 5 * 3;
				rowLabel = new TextView(activity);
				rowLabel.setId(fields[i]);
				rowLabel.setTypeface(null, Typeface.BOLD);

				// Status rows use a smaller, left-aligned label indented by 11/50 of the width;
				// all other rows get a full-width centred bold label.
				if (fields[i] == R.id.watsup_status || fields[i] == R.id.sms_status || fields[i] == R.id.email_status) {
					rowLabel.setGravity(Gravity.LEFT);
					rowParams = new RelativeLayout.LayoutParams(
							sizes.shortSide / 7 * 5, sizes.sevenHeight);
					rowParams.leftMargin = sizes.shortSide / 50 * 11;
					rowLabel.setTextSize(sizes.dividerHeight / 5 * 4);
				} else {
					rowLabel.setGravity(Gravity.CENTER);
					rowLabel.setTextSize(sizes.dividerHeight);
					rowParams = new RelativeLayout.LayoutParams(boxWidth,
							sizes.sideOffset);
					rowParams.leftMargin = sizes.shortSide - boxWidth;
				}

				// Status rows get no slot at first: each status label sits one slot below its
				// method row plus a small offset. With all three methods on, watsup status i = 2
				// lands in slot 2, email status 4 - 2 + 1 = 3, and SMS status 6 - 2 = 4.
				// updateMethodLayout moves them once a method is chosen.
				if(fields[i]==R.id.sms_status) {
					rowParams.topMargin = sizes.tinyHeight + sizes.sevenHeight / 10 + (sizes.sevenHeight * (i - methodCount)) + sizes.sevenHeight / 2;
				}
				else if(fields[i]==R.id.email_status) {
					rowParams.topMargin = sizes.tinyHeight + sizes.sevenHeight / 10 + (sizes.sevenHeight * (i - methodCount + 1)) + sizes.sevenHeight / 2;
				}
				else if(fields[i]==R.id.watsup_status) {
					rowParams.topMargin = (sizes.tinyHeight + sizes.sevenHeight / 10 ) + sizes.sevenHeight * i;
				}
				else {
					// Ordinary rows put their label smallOffset below the top of slot i.
					rowParams.topMargin = sizes.tinyHeight + sizes.smallOffset + (sizes.sevenHeight * i);
				}

				rowLabel.setText(boldlabels[i]);
				rowLabel.setLayoutParams(rowParams);
				tacLayout.addView(rowLabel);

				// Default description box: three fifths of the width, starting one fifth in, half
				// a slot below the row top.
				rowParams = new RelativeLayout.LayoutParams(fieldWidth, sizes.sideOffset);
				rowParams.topMargin = sizes.tinyHeight + sizes.sevenHeight / 2 + (sizes.sevenHeight * i);
				rowParams.leftMargin = boxDeduct;

				if (boldlabels[i] == R.string.status_name) {
					rowLabel = new TextView(activity);
					rowLabel.setTextSize(sizes.dividerHeight);
					rowLabel.setGravity(Gravity.CENTER);
					rowLabel.setId(descriptions[i]);
					rowLabel.setMaxLines(1);
					rowLabel.setLayoutParams(rowParams);
					tacLayout.addView(rowLabel);
				} else if(descriptions[i] == R.id.tac_code){
					tacCodeField = new EditText(activity);
					tacCodeField.setTextSize(sizes.dividerHeight);
					tacCodeField.setGravity(Gravity.CENTER);
					tacCodeField.setBackgroundResource(R.drawable.v2_edittextborder);
					tacCodeField.setId(descriptions[i]);
					tacCodeField.setMaxLines(1);
					tacCodeField.setLayoutParams(rowParams);
					tacLayout.addView(tacCodeField);
				}else if(descriptions[i] == R.id.tac_method_watsup){

					// The watsup group is made two and a half sideOffsets tall so the how-to-use
					// link below fits inside the row.
					rowParams = new RelativeLayout.LayoutParams(
							sizes.shortSide / 5 * 4, sizes.sideOffset / 2 * 5);
					rowParams.topMargin = sizes.tinyHeight
							+ (sizes.sevenHeight * i);
					rowParams.leftMargin = sizes.shortSide / 10;

					RadioButton rb[] = new RadioButton[1];
					RadioGroup rg = new RadioGroup(activity);
					rg.setOrientation(RadioGroup.VERTICAL);

					String[] methods = new String[] { watsupText };

					for (int k = 0; k < methods.length; k++) {
						rb[k] = new RadioButton(activity);

						rb[k].setText(methods[k]);
						rb[k].setId(R.id.watsup);
						rb[k].setPadding(sizes.shortSide/30,sizes.longSide/30,0,0);
						rg.addView(rb[k]);
					}
					rg.setLayoutParams(rowParams);
					tacLayout.addView(rg);
					rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// Picking a method sends a "request" at once, then clears the button
							// so the same method can be picked again, then rearranges rows so this
							// method's status row gets its own slot.
							Log.d("chk", "id" + checkedId);
							if (checkedId == R.id.watsup) {
								useWatsup = "y";
								tacMethod = "watsup";

							}
							sendTacRequest("request");
							((RadioButton) activity.findViewById(checkedId)).setChecked(false);
							updateMethodLayout(1);
						}
					});

					TextView howToUse = new TextView(activity);
					howToUse.setTextSize(sizes.dividerHeight/3*2);
					howToUse.setTypeface(null, Typeface.BOLD);
					howToUse.setGravity(Gravity.RIGHT);

					// Wraps howToUseUrl in an anchor; LinkMovementMethod makes that anchor open
					// when tapped, and setClickable lets the view take the touch.
					String url = "<a href=\"" + howToUseUrl + "\">" + activity.getResources().getString(R.string.howtouse) + "</a>";
					howToUse.setText(Html.fromHtml(url));
					howToUse.setClickable(true);
					howToUse.setMovementMethod(LinkMovementMethod.getInstance());

					rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, sizes.sideOffset/3);
					rowParams.topMargin = sizes.tinyHeight + (sizes.sideOffset/2*3) + (sizes.sevenHeight * i);
					rowParams.leftMargin = sizes.shortSide/5*3;
					rowParams.rightMargin = sizes.shortSide/50;
					howToUse.setLayoutParams(rowParams);
					tacLayout.addView(howToUse);

				}else if(descriptions[i] == R.id.tac_method_sms){

					// SMS slot is i - methodCount, the same shift its box uses further down, so
					// group and box stay aligned.
					rowParams = new RelativeLayout.LayoutParams(
							sizes.shortSide / 5 * 4, sizes.sevenHeight /2 *3);
					rowParams.topMargin = sizes.tinyHeight
							+ (sizes.sevenHeight * (i - methodCount));
					rowParams.leftMargin = sizes.shortSide / 10;

					RadioButton rb[] = new RadioButton[1];
					RadioGroup rg = new RadioGroup(activity);
					rg.setId(R.id.sms_radio_group);
					rg.setOrientation(RadioGroup.VERTICAL);

					String[] methods = new String[] { smsText };

					for (int k = 0; k < methods.length; k++) {
						rb[k] = new RadioButton(activity);

						rb[k].setText(methods[k]);
						rb[k].setId(R.id.sms);
						rb[k].setPadding(sizes.shortSide/30,sizes.longSide/50,0,0);
						rg.addView(rb[k]);
					}
					rg.setLayoutParams(rowParams);
					tacLayout.addView(rg);
					rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							if (checkedId == R.id.sms) {
								useWatsup = "n";
								tacMethod = "mobile";
							}
							sendTacRequest("request");
							((RadioButton) activity
									.findViewById(checkedId)).setChecked(false);
							updateMethodLayout(3);
						}
					});
				}else if(descriptions[i]==R.id.tac_method_email){

					// Email slot is i - methodCount + 1 because methodCount already includes email
					// itself: with watsup on, i = 3 gives slot 2; without it, i = 1 gives slot 1.
					rowParams = new RelativeLayout.LayoutParams(
							sizes.shortSide / 5 * 4, sizes.sevenHeight);
					rowParams.topMargin = sizes.tinyHeight
							+ (sizes.sevenHeight * (i - methodCount + 1));
					rowParams.leftMargin = sizes.shortSide / 10;

					RadioButton rb[] = new RadioButton[1];
					RadioGroup rg = new RadioGroup(activity);
					rg.setId(R.id.email_radio_group);
					rg.setOrientation(RadioGroup.VERTICAL);

					String[] methods = new String[] { emailText };

					for (int k = 0; k < methods.length; k++) {
						rb[k] = new RadioButton(activity);

						rb[k].setText(methods[k]);
						rb[k].setId(R.id.email);
						rb[k].setPadding(sizes.shortSide/30,sizes.longSide/50,0,0);
						rg.addView(rb[k]);
					}
					rg.setLayoutParams(rowParams);
					tacLayout.addView(rg);
					rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,int checkedId) {
							if (checkedId == R.id.email) {
								useWatsup = "n";
								tacMethod = "email";
							}
							sendTacRequest("request");
							((RadioButton) activity
									.findViewById(checkedId)).setChecked(false);
							updateMethodLayout(2);
						}
					});
				}

				// Every non-status row gets a grey-bordered box in the same slot as its content.
				// Its id is the row index i, which is how updateMethodLayout finds the email and
				// SMS boxes.
				if (fields[i] != R.id.watsup_status && fields[i] != R.id.sms_status && fields[i] != R.id.email_status) {
					boxView = new TextView(activity);
					rowParams = new RelativeLayout.LayoutParams(boxWidth, sizes.sevenHeight);

					if(descriptions[i] == R.id.tac_method_sms){
						rowParams.topMargin = sizes.tinyHeight + (sizes.sevenHeight * (i - methodCount));
					}else if(descriptions[i] == R.id.tac_method_email){
						rowParams.topMargin = sizes.tinyHeight + (sizes.sevenHeight * (i - methodCount + 1));
					}else{
						rowParams.topMargin = sizes.tinyHeight + (sizes.sevenHeight * i);
					}


					rowParams.leftMargin = sizes.shortSide - boxWidth;
					boxView.setLayoutParams(rowParams);
					boxView.setId(i);
					Log.i("totalBox", Integer.toString(i));
					boxView.setBackgroundDrawable(borderDrawable);
					tacLayout.addView(boxView);
				}
			}

			submitButton = new Button(activity);

			PaintDrawable buttonShape = new PaintDrawable();
			GradientDrawables.applyButtonGradient("pay_button", submitButton, buttonShape, activity);

			submitButton.setText(R.string.submit_name);
			rowParams = new RelativeLayout.LayoutParams(sizes.shortSide, sizes.shortHeight);
			// Pins the button near the bottom: screen height minus the button height and a third
			// of it; updateMethodLayout moves it lower when rows grow past that point.
			rowParams.topMargin = dimens.screenHeight - sizes.shortHeight - (sizes.shortHeight / 3);
			submitButton.setLayoutParams(rowParams);
			submitButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					sendTacRequest("validate_tac");

				}
			});
			submitButton.setTextSize(sizes.dividerHeight);
			submitButton.setTypeface(null, Typeface.BOLD);
			submitButton.setTextColor(activity.getResources().getColor(R.color.white));
			tacLayout.addView(submitButton);

			// The form sits in a scroll view so rows pushed down by chosen methods remain
			// reachable.
			tacScroll.addView(tacLayout);
		}

		rootLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		contentLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		contentLayout.setLayoutParams(contentParams);

		// Reloads the level saved at the top of this method; apiLevel must be set here, because
		// buildMenuTabs and the menu button below read it too.
		ApiLevelStore.loadApiLevel(activity);

		// Resources.getColor(int, Theme) exists from API 23 on, so older devices use the
		// one-argument form.
		if (ApiLevelStore.apiLevel.intValue() > 22) {
			contentLayout.setBackgroundColor(activity.getResources().getColor(R.color.q6,null));
		} else {
			contentLayout.setBackgroundColor(activity.getResources().getColor(R.color.q6));
		}

		// session manager
		session = new SessionPrefs(activity);

		// userDetails[0] feeds the welcome text and userDetails[3] feeds MenuBuilder and
		// SlideAnimator.
		String[] userDetails = session.getLoginFields();

		// ----------------logo---------------

		ImageView logoImage = new ImageView(activity);
		logoImage.setBackgroundResource(iconIds.logo);
		contentParams = new RelativeLayout.LayoutParams(sizes.panelWidth, sizes.panelHeight);
		contentParams.topMargin = dimens.unit;
		contentParams.leftMargin = sizes.shortSide / 2 - sizes.panelWidth / 2;
		logoImage.setLayoutParams(contentParams);

		ImageView logoutImage = new ImageView(activity);
		logoutImage.setBackgroundResource(iconIds.logout);
		logoutImage.setId(R.id.logout);
		contentParams = new RelativeLayout.LayoutParams(sizes.slimGap, sizes.slimGap);
		contentParams.topMargin = (sizes.tinyHeight - sizes.slimGap) / 2;
		contentParams.leftMargin = sizes.shortSide + ((sizes.tinyHeight - sizes.slimGap) / 2) - (sizes.tinyHeight);
		logoutImage.setLayoutParams(contentParams);
		logoutImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
				alertDialog.setMessage(R.string.logoutfinal_name);
				alertDialog.setPositiveButton(R.string.yes_name, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
						SessionPrefs.clearSessionKeepTac();
					}
				});
				alertDialog.setNegativeButton(R.string.no_name, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = alertDialog.create();
				alert.show();
			}
		});

		contentLayout.addView(logoutImage);

		// ----------------refresh icon-----------------

		ImageView refreshImage = new ImageView(activity);
		refreshImage.setId(R.id.refresh);
		refreshImage.setBackgroundResource(iconIds.refresh);
		contentParams = new RelativeLayout.LayoutParams(sizes.slimGap, sizes.slimGap);
		contentParams.topMargin = (sizes.tinyHeight - sizes.slimGap) / 2;
		// Same right-anchored base as the logout icon, moved a further 16/5 plus one slimGap to
		// the left.
		contentParams.leftMargin = sizes.shortSide + ((sizes.tinyHeight - sizes.slimGap) / 2) - (sizes.slimGap / 5 * 16) - sizes.slimGap;
		refreshImage.setLayoutParams(contentParams);
		refreshImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean isConnected = NetworkChecker.isConnected(activity);
				if (isConnected) {
					// check session login
					if (!session.isLoggedIn()) {

					} else {
						HashMap<String, String> login_details = session.getUserMap();
						String sessionUserId = login_details.get("suser_id");
						String sessionToken = login_details.get("stoken");
						// Signs the wallet-history call with token, user id, "0", the endpoint and
						// the signature key, concatenated in that order; a logged-out session does
						// nothing.
						String signature = Md5.md5(sessionToken + sessionUserId + "0" + ApiEndpoints.READ_WALLET_HISTORY + ApiKeyProvider.getSignatureKey());

						HistoryLoader.loadData(signature, sessionUserId, sessionToken, "0", "WalletSummary", activity);
					}

				} else {
					Toast.makeText(
									activity,
									"A connection failure has occurred. Please check your internet connection!",
									Toast.LENGTH_LONG).show();
				}
			}
		});
		contentLayout.addView(refreshImage);

		// ----------------inbox beeBoxImage-----------------

		ImageView beeBoxImage = new ImageView(activity);
		beeBoxImage.setBackgroundResource(iconIds.inbox);
		beeBoxImage.setId(R.id.beebox);
		contentParams = new RelativeLayout.LayoutParams(sizes.slimGap, sizes.slimGap);
		contentParams.topMargin = (sizes.tinyHeight - sizes.slimGap) / 2;
		// The inbox icon sits 22/5 plus one slimGap left of the right-anchored base.
		contentParams.leftMargin = sizes.shortSide + ((sizes.tinyHeight - sizes.slimGap) / 2) - (sizes.slimGap / 5 * 22) - sizes.slimGap;
		contentParams.rightMargin = sizes.shortSide / 50;
		beeBoxImage.setLayoutParams(contentParams);
		beeBoxImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(activity, v2_p4_inbox.class);
				activity.startActivity(i);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		contentLayout.addView(beeBoxImage);

		// unread indicator
		unreadBadge = new TextView(activity);
		unreadBadge.setBackgroundResource(R.drawable.unread);
		unreadBadge.setTextSize(sizes.dividerThin / 5);
		unreadBadge.setTextColor(activity.getResources().getColor(R.color.white));
		contentParams = new RelativeLayout.LayoutParams(sizes.slimGap / 4, sizes.slimGap / 4);
		contentParams.topMargin = (sizes.tinyHeight - sizes.slimGap) / 2;
		// 19/5 plus one slimGap from the base puts this quarter-size badge over the right half of
		// the inbox icon, since that icon spans from 27/5 to 22/5 slimGap left of the base;
		// tapping either opens the inbox.
		contentParams.leftMargin = sizes.shortSide + ((sizes.tinyHeight - sizes.slimGap) / 2) - (sizes.slimGap / 5 * 19) - sizes.slimGap;
		unreadBadge.setGravity(Gravity.CENTER);
		unreadBadge.setLayoutParams(contentParams);
		unreadBadge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(activity, v2_p4_inbox.class);
				activity.startActivity(i);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		contentLayout.addView(unreadBadge);

		TextView changeLang = new TextView(activity);
		changeLang.setTextColor(activity.getResources().getColor(R.color.white));
		changeLang.setText(R.string.change_language);
		contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, sizes.slimGap);
		contentParams.topMargin = (sizes.tinyHeight - sizes.slimGap) / 2;
		contentParams.leftMargin = sizes.shortSide / 20;
		changeLang.setLayoutParams(contentParams);
		changeLang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(activity, v2_p4_change_Language.class);
				activity.startActivity(i);
				activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});

		// Height of the welcome strip; buildMenuTabs starts its scroll view at tinyHeight plus
		// this same longSide/20.
		int welcomeBackHeight = (sizes.longSide / 20);

		TextView welcomeBackCaption = new TextView(activity);
		welcomeBackCaption.setTextSize(sizes.dividerHeight);
		welcomeBackCaption.setGravity(Gravity.CENTER);
		welcomeBackCaption.setTextColor(activity.getResources().getColor(R.color.white));
		welcomeBackCaption.setText(activity.getResources().getString(R.string.welcomeBack) + "  " + userDetails[0]);
		contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				welcomeBackHeight);
		contentParams.topMargin = sizes.tinyHeight;
		welcomeBackCaption.setLayoutParams(contentParams);

		// --------------fields data-------------
		ArrayList<Integer> iconList = new ArrayList<Integer>();
		ArrayList<Integer> titleList = new ArrayList<Integer>();
		ArrayList<Integer> fieldsList = new ArrayList<Integer>();
		ArrayList<Integer> dividerList = new ArrayList<Integer>();
		ArrayList<Integer> recList = new ArrayList<Integer>();

		// Index j ties together the icon, title, points field id, tab id and rec field id of one
		// tab; keep all five lists in the same order.
		iconList.add(iconIds.beePointsIcon);
		iconList.add(iconIds.honeyPointIcon);
		iconList.add(iconIds.hahaPointIcon);
		titleList.add(R.string.beePoint);
		titleList.add(R.string.honeyPoint);
		titleList.add(R.string.hahaPoint);
		fieldsList.add(R.id.beePoint);
		fieldsList.add(R.id.honeyPoint);
		fieldsList.add(R.id.lbl_haha);
		dividerList.add(R.id.mainTab1);
		dividerList.add(R.id.mainTab2);
		dividerList.add(R.id.mainTab3);
		dividerList.add(R.id.advertisement);
		recList.add(R.id.beeRec);
		recList.add(R.id.honeyRec);
		recList.add(R.id.hahaRec);
		int[] icons = ListUtils.toIntArray(iconList);
		int[] titles = ListUtils.toIntArray(titleList);
		int[] fields = ListUtils.toIntArray(fieldsList);
		tabIds = ListUtils.toIntArray(dividerList);
		recIds = ListUtils.toIntArray(recList);

		buildMenuTabs(activity, scrollView, contentLayout, icons, titles, fields, tabIds, recIds);

		MenuBuilder.show(activity, contentLayout, userDetails[3]);

		// set up menu button bottom right
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(sizes.shortSide / 10, sizes.shortSide / 8);
		// Square-ish button tucked into the bottom-right corner: one tenth of the width wide, an
		// eighth of each side from the bottom and right edges.
		menuParams.topMargin = sizes.longSide - (sizes.longSide / 8);
		menuParams.leftMargin = sizes.shortSide - (sizes.shortSide / 10);

		sideMenuButton = new ImageView(activity);
		if (ApiLevelStore.apiLevel.intValue() > 22) {
			sideMenuButton.setBackground(activity.getResources().getDrawable(R.drawable.sidemenutab, null));
		} else {
			sideMenuButton.setBackground(activity.getResources().getDrawable(R.drawable.sidemenutab));
		}
		sideMenuButton.setLayoutParams(menuParams);
		sideMenuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap plays the slide transition only when SlideAnimator.animating is 1; any
				// other value ignores it.
				if(SlideAnimator.animating==1) {
					SlideAnimator.playTransition(activity);
				}
			}
		});

		SlideAnimator.setup(activity, userDetails[3]);

		// Raises the menu button above the scrolling tabs, which are drawn before it.
		sideMenuButton.setZ(5);

		// These views are added after the tab scroll view, so they draw on top of it.
		contentLayout.addView(logoImage);
		contentLayout.addView(sideMenuButton);
		contentLayout.addView(changeLang);
		contentLayout.addView(welcomeBackCaption);

		rootLayout.addView(contentLayout);

		// The form is added last so it covers contentLayout; it exists only when no TAC was saved
		// today.
		if (!openTac) {
			rootLayout.addView(tacScroll);
		}

		activity.setContentView(rootLayout, rootParams);

		refreshPoints();
		// Throws when infoList is empty or its "unread" value is not an integer.
		unreadCount = Integer.parseInt(infoList.get(0).get("unread"));
		updateUnreadBadge(unreadCount);
		// While the form is showing, the home stays hidden.
		contentLayout.setVisibility(openTac ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Shows the badge only for counts above zero; the badge text is left unchanged.
	 */
	public static void updateUnreadBadge(int unreadCount) {
		unreadBadge.setVisibility(unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Entry point for the host activity. It records the activity, the five ad image ids and the
	 * locale, then, when online and logged in, loads the user fields, starts a VIP check and sends
	 * a "login" TAC request. Offline it shows an error panel instead; logged out it does nothing.
	 */
	public static void startMemberHome(Activity mainActivity) {
		System.gc();

        //image id
		imageViewIds = new int[5];
		imageViewIds[0] = R.id.img1;
		imageViewIds[1] = R.id.img2;
		imageViewIds[2] = R.id.img3;
		imageViewIds[3] = R.id.img4;
		imageViewIds[4] = R.id.img5;

		// Must run before any content is set on the window, which happens later in buildScreen;
		// Android rejects a feature request made after that.
		mainActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = mainActivity;

		// session manager
		session = new SessionPrefs(activity);
		// Any language other than "china", including an unknown one, keeps en_US.
		locale = "en_US";
		String currentLanguage = session.getLanguage();

		if (currentLanguage.equals("china")) {
			locale = "zh_CN";
		}

		boolean isConnected = NetworkChecker.isConnected(activity);
		if (isConnected) {
			// check session login
			if (!session.isLoggedIn()) {

			} else {
						HashMap<String, String> login_details = session.getUserMap();
						userName = login_details.get("u_name");
						userVip = login_details.get("userVIP");
						username = login_details.get("username");
						// userId must be set here, because buildScreen compares it and every TAC
						// request sends it.
						userId = login_details.get("suser_id");
						String vipSignature = Md5.md5(userId + "0" + ApiEndpoints.GET_VIP + ApiKeyProvider.getSignatureKey());

						VipManager.checkVip(userId, userName, vipSignature, activity);

						// "login" skips the code checks in sendTacRequest and goes straight to
						// TacRequester.
						sendTacRequest("login");
			}
		} else {
			ErrorPopup.showError(activity, LanguageScreen.root, "Check The Internet Connection Or Maybe Server Down");
			ErrorPopup.movePanelDown(activity, LoginLayout.formParams, LoginLayout.loginPanel);
		}
	}

	/**
	 * Builds the scrolling home list below the welcome strip: three points tabs at quarterHeight
	 * steps, then an advertisement tab holding the ad images. Ad loads run asynchronously through
	 * Picasso; once every link has either loaded or failed, layoutImages stacks the images by
	 * their real heights.
	 */
	private static void buildMenuTabs(Activity activity,
			ScrollView mainMenuScrollView, RelativeLayout contentLayout,
			int[] icons, int[] titles, int[] fields, int[] tabIds, int[] recIds) {
		// menu tabs scrollview
		ScrollView scrollView = new ScrollView(LoginScreen.activity);
		// API 23 and above take the themed getDrawable on the scroll view; older levels set the
		// background on menuTabs further down, so exactly one of the two gets it.
		if(ApiLevelStore.apiLevel.intValue()>22) {
			scrollView.setBackground(LoginScreen.activity.getResources().getDrawable(iconIds.menuBackground,null));
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				sizes.longSide - (sizes.tinyHeight + (sizes.longSide / 20)));
		layoutParams.topMargin = sizes.tinyHeight + (sizes.longSide / 20);
		scrollView.setLayoutParams(layoutParams);

		// menu box
		RelativeLayout menuTabs = new RelativeLayout(LoginScreen.activity);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		menuTabs.setLayoutParams(layoutParams);

		if(ApiLevelStore.apiLevel.intValue()<23) {
			menuTabs.setBackground(LoginScreen.activity.getResources().getDrawable(iconIds.menuBackground));
		}

		int menu = 0;
		// menu tabs
		for (int j = 0; j < icons.length; j++) {
			int icon = icons[j];
			int title = titles[j];
			int field = fields[j];
			int tabId = tabIds[j];
			int recId = recIds[j];

			// menu box
			RelativeLayout menuTab = new RelativeLayout(LoginScreen.activity);
			menuTab.setId(tabId);
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					sizes.quarterHeight);
			// Tab j starts at quarterHeight * j, so the three tabs occupy the first three quarters
			// of the list.
			layoutParams.topMargin = sizes.quarterHeight * menu;
			menuTab.setLayoutParams(layoutParams);

			// menu images
			ImageView menuImage = new ImageView(activity);
			menuImage.setBackgroundResource(icon);
			layoutParams = new RelativeLayout.LayoutParams(
					sizes.tileSize, sizes.tileSize);
			layoutParams.topMargin = sizes.quarterHeight / 4;
			layoutParams.leftMargin = dimens.ninthWidth * 1;
			menuImage.setLayoutParams(layoutParams);
			menuTab.addView(menuImage);

			// menu caption
			TextView menuCaption = new TextView(activity);
			menuCaption.setText(activity.getResources().getString(title));
			menuCaption.setGravity(Gravity.CENTER);
			layoutParams = new RelativeLayout.LayoutParams(
					sizes.thirdWidth,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = (sizes.quarterHeight / 4)
					+ dimens.buttonWidth;
			menuCaption.setLayoutParams(layoutParams);
			menuTab.addView(menuCaption);

			// menu points field
			TextView pointsField = new TextView(activity);
			pointsField.setTextSize(sizes.dividerWidth);
			pointsField.setId(field);

			pointsField
					.setBackgroundResource(R.drawable.v2_edittextborder);

			pointsField.setGravity(Gravity.RIGHT
					| Gravity.CENTER);
			layoutParams = new RelativeLayout.LayoutParams(sizes.shortSide / 3 * 2, sizes.quarterHeight / 3);
			layoutParams.leftMargin = sizes.shortSide / 40 * 11;
			layoutParams.topMargin = (sizes.quarterHeight / 5);
			pointsField.setLayoutParams(layoutParams);
			menuTab.addView(pointsField);

			// rec points field
			TextView recPointsField = new TextView(activity);
			recPointsField.setTextSize(sizes.dividerThin);
			recPointsField.setId(recId);

			recPointsField.setGravity(Gravity.RIGHT);

			layoutParams = new RelativeLayout.LayoutParams(sizes.shortSide / 4 * 3 - (sizes.shortSide / 50), sizes.quarterHeight / 3);
			layoutParams.leftMargin = sizes.shortSide / 5;
			layoutParams.topMargin = (sizes.quarterHeight / 5 * 3);

			recPointsField.setLayoutParams(layoutParams);
			menuTab.addView(recPointsField);

			//rec points expand arrow
			ImageView expandArrow = new ImageView(activity);
			if(ApiLevelStore.apiLevel.intValue()>22) {
				expandArrow.setBackground(LoginScreen.activity.getResources().getDrawable(DrawableIds.downArrow,null));
			} else {
				expandArrow.setBackground(LoginScreen.activity.getResources().getDrawable(DrawableIds.downArrow));
			}
			layoutParams = new RelativeLayout.LayoutParams((sizes.quarterHeight/5),(sizes.quarterHeight/10));

			layoutParams.topMargin = (sizes.quarterHeight/9*8);
			layoutParams.leftMargin = sizes.shortSide/3*2;
			expandArrow.setLayoutParams(layoutParams);
			menuTab.addView(expandArrow);

			//points table divider
			GradientDrawable row = new GradientDrawable();
			row.setCornerRadius(0);
			row.setStroke(1, LoginScreen.activity.getResources().getColor(R.color.grey));

			// Kept final so the click listener can read this tab's title id; PageTransition picks
			// the page from that id.
			final int labelResId = title;
			TextView divider = new TextView(activity);
			divider.setBackground(row);
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					sizes.quarterHeight);
			divider.setLayoutParams(layoutParams);
			divider.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PageTransition.selectPage(labelResId, LoginScreen.activity);
				}
			});
			// Negative Z draws the full-tab bordered box beneath its siblings, keeping the icon
			// and texts visible on top of it.
			divider.setZ(-1);
			menuTab.addView(divider);

			menu++;
			menuTabs.addView(menuTab);
			// Runs once per tab, each time with that tab's title id.
			PointMenu.showMenu(LoginScreen.activity, menuTabs, labelResId);
		}

		// build advertisement tab
		RelativeLayout menuTab = new RelativeLayout(LoginScreen.activity);
		menuTab.setId(R.id.advertisement);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placed after the three points tabs, which each take quarterHeight.
		layoutParams.topMargin = sizes.quarterHeight * 3;
		menuTab.setLayoutParams(layoutParams);

		// menu caption
		TextView menuCaption = new TextView(activity);
		menuCaption.setText(activity.getResources().getString(R.string.advertisement));
		layoutParams = new RelativeLayout.LayoutParams(
				sizes.thirdWidth,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = sizes.quarterHeight / 10;
		layoutParams.leftMargin = sizes.shortSide / 50;
		menuCaption.setLayoutParams(layoutParams);
		menuTab.addView(menuCaption);

		menuTabs.addView(menuTab);

		scrollView.addView(menuTabs);
		contentLayout.addView(scrollView);

		// get ad urls and split them into an array
		imageLinks = ListUtils.splitUrls(LoginHelper.adUrls);
		// Reset before any load starts, so the count reaches imageLinks.length exactly once for
		// this set.
		loadedImages = 0;

		// load ads when there are any
		if (imageLinks.length > 0) {
			for (int im = 0; im < imageLinks.length; im++) {
				ImageView adImage = new ImageView(LoginScreen.activity);
				adImage.setId(imageViewIds[im]);
				layoutParams = new RelativeLayout.LayoutParams(
						sizes.shortSide / 50 * 48,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Provisional stacking; layoutImages replaces these margins once real heights are
				// known.
				layoutParams.topMargin = (sizes.quarterHeight / 4) * im;
				layoutParams.leftMargin = sizes.shortSide / 50;
				adImage.setLayoutParams(layoutParams);
				menuTab.addView(adImage);

				final String url = imageLinks[im];
				Log.i("ImageLink", url);
				Picasso.get()
						.load(url)
						.placeholder(LoginScreen.activity.getResources().getDrawable(
								R.drawable.header_logo_shadow))
						.error(LoginScreen.activity.getResources().getDrawable(
								R.drawable.header_logo_shadow))
						.into(adImage, new com.squareup.picasso.Callback() {
							@Override
							public void onSuccess() {
								// Picasso delivers callbacks on the main thread, so this counter
								// is only touched there; both branches count, so one failed image
								// still lets the layout run.
								loadedImages++;
								if (loadedImages == imageLinks.length) {
									layoutImages(loadedImages);
								}

								Log.i("finished1?","already processed "+Integer.toString(loadedImages));
							}

							@Override
							public void onError(Exception e) {
								loadedImages++;
								if (loadedImages == imageLinks.length) {
									layoutImages(loadedImages);
								}
								Log.i("finished2?","already processed "+Integer.toString(loadedImages));
							}

						});
			}
		}
	}

	/**
	 * Sets the points field width from its value; the passed params are replaced, not changed.
	 * Values of 10000 and up get two thirds of the width, smaller ones half, shifted so the right
	 * edge stays put. For shortSide 1080 the wide field spans 297 to 1017 and the narrow one 477
	 * to 1017. Throws on a non-numeric string.
	 */
	private static void setPointWidth(TextView pointsField, RelativeLayout.LayoutParams layoutParams, String points) {
		if (Float.parseFloat(points) >= 10000) {
			layoutParams = new RelativeLayout.LayoutParams(
					sizes.shortSide / 3 * 2,
					sizes.quarterHeight / 3);
			layoutParams.leftMargin = sizes.shortSide / 40 * 11;
		} else {
			layoutParams = new RelativeLayout.LayoutParams(
					sizes.shortSide / 2,
					sizes.quarterHeight / 3);
			layoutParams.leftMargin = sizes.shortSide / 40 * 11 + sizes.shortSide / 3 * 2 - sizes.shortSide / 2;
		}
		layoutParams.topMargin = (sizes.quarterHeight / 5);
		pointsField.setLayoutParams(layoutParams);
	}

	/**
	 * Fills the three points fields and their rec lines from the session's bee map and the static
	 * HTML strings. It finds views through the activity, so buildScreen must have set the content
	 * first.
	 */
	public static void refreshPoints() {

		HashMap<String, String> pointsDetail = session.getBeeMap();
		String beePoints = pointsDetail.get("bee");
		String honeyPoints = pointsDetail.get("honey");
		String hahaPoints =  pointsDetail.get("haha");

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				sizes.shortSide / 3 * 2, sizes.quarterHeight / 3);

		//bee point
		TextView beePointsField = (TextView) activity.findViewById(R.id.beePoint);
		// Trailing spaces keep the right-aligned number off the field's border.
		beePointsField.setText(beePoints + "    ");
		setPointWidth(beePointsField,layoutParams,beePoints);

		//honey point
		TextView honeyPointsField = (TextView) activity.findViewById(R.id.honeyPoint);
		honeyPointsField.setText(honeyPoints + "    ");
		setPointWidth(honeyPointsField,layoutParams,honeyPoints);

		//haha point
		TextView hahaPointsField = (TextView) activity.findViewById(R.id.lbl_haha);
		hahaPointsField.setText(hahaPoints + "    ");
		setPointWidth(hahaPointsField,layoutParams,hahaPoints);

		//rec points
		TextView beePointRec = (TextView) activity.findViewById(R.id.beeRec);
		beePointRec.setText(Html.fromHtml(beeRecHtml));
		TextView honeyPointRec = (TextView) activity.findViewById(R.id.honeyRec);
		honeyPointRec.setText(Html.fromHtml(honeyRecHtml));
		TextView hahaPointRec = (TextView) activity.findViewById(R.id.hahaRec);
		hahaPointRec.setText(Html.fromHtml(hahaRecHtml));
	}

	/**
	 * Sends a TAC request of the given type through TacRequester. For any type but "login" it
	 * first reads the code field and stops with a toast when a "validate_tac" request has an empty
	 * code or any code is not exactly six characters; it stops silently when offline or logged
	 * out. "login" goes straight through with the stored tacCode.
	 */
	private static void sendTacRequest(String requestType) {

		Context context;
		CharSequence tacMessage;
		int duration = Toast.LENGTH_LONG;

		if(!requestType.equals("login")){
			if(requestType.equals("login")){
				context = activity.getApplicationContext();
				tacMessage = "A connection failure has occurred. Please check your internet connection!";
				Toast.makeText(context, tacMessage, duration).show();
				return;
			}
			// get params data
			tacCode = ((EditText) activity.findViewById(R.id.tac_code)).getText().toString();
			if (tacCode.equals("") && requestType.equals("validate_tac")) {
				tacMessage = activity.getResources().getString(
						R.string.enter_tac);
				Toast.makeText(activity, tacMessage, duration).show();
				return;
			}
			// A partly typed code blocks a "request" too: "12345" shows the length message and
			// nothing is sent, while an empty field lets a "request" through.
			if (!tacCode.equals("")
					&& (tacCode.length() < 6 || tacCode.length() > 6)) {
				tacMessage = activity.getResources().getString(
						R.string.tac_length);
				Toast.makeText(activity, tacMessage, duration).show();
				return;
			}
			if (!NetworkChecker.isConnected(activity) || !session.isLoggedIn()) {
				return;
			}
			String signature = Md5.md5(DateFormat.getDateTimeInstance().format(new Date()) + userId + "0" + ApiEndpoints.TAC + "beeyours_login" + ApiKeyProvider.getSignatureKey());
			Log.i("signature?", signature);
		}

		TacRequester.sendRequest(userId,tacCode,requestType,activity,"beeyours_login");
	}

	/**
	 * Stores today's date, the entered code and the user id so buildScreen skips the form for this
	 * user for the rest of the day, then reveals the home and hides the form.
	 */
	public static void saveTac(){

		Log.i("savetac", today);
		session.setLoginTac(today,tacCode, userId);
		contentLayout.setVisibility(View.VISIBLE);
		tacScroll.setVisibility(View.INVISIBLE);

	}

	/**
	 * Same swap as saveTac but nothing is stored, so the form comes back on the next build.
	 */
	public static void showContent() {
		contentLayout.setVisibility(View.VISIBLE);
		tacScroll.setVisibility(View.INVISIBLE);
	}

	/**
	 * Marks method type 1 (watsup), 2 (email) or 3 (SMS) as chosen, then recomputes every row
	 * slot. Each chosen method pushes the rows after it down one slot so its status row gets room.
	 * With all methods on and watsup chosen, email moves from slot 2 to 3, SMS from 3 to 4 and
	 * submit from 4 to 5.
	 */
	private static void updateMethodLayout(int type){
		TextView rowLabel;
		if(type==1){
			watsupChosen = 1;
		}else if(type==2){
			emailChosen = 1;
		}else if(type==3){
			smsChosen = 1;
		}

		int emailField = 0;
		int smsField = 0;
		// submitField starts as the slot after the last row when all three methods are enabled.
		int submitField = 4;
		int emailDescField = 0;
		int smsDescField = 0;

		if(watsupEnabled.equals("0")){
			emailField = 1;
			smsField = 2;
			submitField = 3;
			emailDescField = 1;
			// emailDescField and smsDescField are the ids of the email and SMS boxes, which
			// buildScreen set to their row index i.
			smsDescField = 3;
		}else{
			emailField = 2;
			smsField = 3;
			submitField = 4;
			emailDescField = 3;
			smsDescField = 5;
		}

		if(emailEnabled.equals("0")){
			// Without email, SMS and submit move up one slot, and the SMS box id drops by the two
			// rows email would have added.
			smsField = smsField - 1;
			submitField = submitField - 1;
			smsDescField = smsDescField - 2;
		}

		if(watsupChosen==1){
			smsField++;
			emailField++;
			submitField++;
		}

		if(emailChosen==1){
			smsField++;
			submitField++;
		}

		if(smsChosen==1){
			submitField++;
		}

		if(watsupEnabled.equals("1") && watsupChosen==1){
			// box of the watsup method row (box ids are the row index)
			rowLabel = (TextView) activity.findViewById(1);
			rowParams = new RelativeLayout.LayoutParams(
					sizes.shortSide, sizes.sevenHeight);
			rowParams.topMargin = sizes.tinyHeight
					+ (sizes.sevenHeight * 2);
			rowLabel.setLayoutParams(rowParams);
		}

		if (emailEnabled.equals("1")) {
			RadioGroup email = (RadioGroup) activity
					.findViewById(R.id.email_radio_group);
			rowParams = new RelativeLayout.LayoutParams(
					sizes.shortSide / 5 * 4, sizes.sevenHeight);
			rowParams.topMargin = sizes.tinyHeight
					+ (sizes.sevenHeight * emailField);
			rowParams.leftMargin = sizes.shortSide / 10;
			email.setLayoutParams(rowParams);

			rowLabel = (TextView) activity.findViewById(emailDescField);
			rowParams = new RelativeLayout.LayoutParams(
					sizes.shortSide, sizes.sevenHeight);
			rowParams.topMargin = sizes.tinyHeight
					+ (sizes.sevenHeight * emailField);
			rowLabel.setLayoutParams(rowParams);

			if(emailChosen==1){
				rowLabel = (TextView) activity.findViewById(R.id.email_status);
				rowParams = new RelativeLayout.LayoutParams(
						sizes.shortSide / 7 * 5, sizes.sevenHeight);
				rowParams.leftMargin = sizes.shortSide / 50 * 11;
				// The email status label takes the slot right after the email row, which the email
				// choice freed above.
				rowParams.topMargin = sizes.tinyHeight + sizes.smallOffset
						+ (sizes.sevenHeight * (emailField + 1));
				rowLabel.setLayoutParams(rowParams);
			}
		}

		if (smsEnabled.equals("1")) {
			RadioGroup sms = (RadioGroup) activity
					.findViewById(R.id.sms_radio_group);
			rowParams = new RelativeLayout.LayoutParams(
					sizes.shortSide / 5 * 4, sizes.sevenHeight);
			rowParams.topMargin = sizes.tinyHeight
					+ (sizes.sevenHeight * smsField);
			rowParams.leftMargin = sizes.shortSide / 10;
			sms.setLayoutParams(rowParams);

			rowLabel = (TextView) activity.findViewById(smsDescField);
			rowParams = new RelativeLayout.LayoutParams(
					sizes.shortSide, sizes.sevenHeight);
			rowParams.topMargin = sizes.tinyHeight
					+ (sizes.sevenHeight * smsField);
			rowLabel.setLayoutParams(rowParams);

			if(smsChosen==1){
				rowLabel = (TextView) activity.findViewById(R.id.sms_status);
				rowParams = new RelativeLayout.LayoutParams(
						sizes.shortSide / 7 * 5, sizes.sevenHeight);
				rowParams.leftMargin = sizes.shortSide / 50 * 11;
				rowParams.topMargin = sizes.tinyHeight + sizes.smallOffset
						+ (sizes.sevenHeight * (smsField + 1));
				rowLabel.setLayoutParams(rowParams);
			}
		}

		int submitY = sizes.tinyHeight
				+ (sizes.sevenHeight * submitField);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				sizes.shortSide, sizes.shortHeight);
		// Takes the lower of the two positions: the usual bottom spot, or the row after the last
		// slot. With screenHeight 1920 and shortHeight 150 the bottom spot is 1720; a submitY of
		// 1450 stays at 1720, while 1800 moves the button to 1800 and the scroll view grows.
		layoutParams.topMargin = submitY < dimens.screenHeight
				- sizes.shortHeight - (sizes.shortHeight / 3) ? dimens.screenHeight
				- sizes.shortHeight
				- (sizes.shortHeight / 3)
				: sizes.tinyHeight
				+ (sizes.sevenHeight * submitField);

		submitButton.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		tacScroll.setLayoutParams(scrollParams);
	}

	/**
	 * Waits 500 ms off the main thread, then, back on it, stacks the loaded ad images. Each
	 * image's top is i * quarterHeight/5 plus the measured heights of all earlier images. With
	 * quarterHeight 400 and heights 300 and 250, tops are 0, 380 and 710. An interrupted wait
	 * skips the layout.
	 */
	private static void layoutImages(int loadedImages) {
		final int lImages = loadedImages;
		// the home whose ads have loaded, even if another home is built meanwhile
		final Activity host = activity;

		Thread positionImage = new Thread() {
			public void run() {
				try {
					sleep(500);
					host.runOnUiThread(new Runnable() {
						public void run() {
							if (imageLinks.length > 0) {
								int height = 0;
								for (int i = 0; i < lImages; i++) {
									ImageView adImage = (ImageView) host.findViewById(imageViewIds[i]);
									RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
											sizes.shortSide / 50 * 48,
											RelativeLayout.LayoutParams.WRAP_CONTENT);
									layoutParams.topMargin = (sizes.quarterHeight / 5 * i) + height;
									layoutParams.leftMargin = sizes.shortSide / 50;
									adImage.setLayoutParams(layoutParams);

									// Reads the height from the last measure pass, so the delay
									// above gives the loaded images time to be measured.
									int imageHeight = adImage.getMeasuredHeight();
									height = height + imageHeight;
									Log.i("photoHeight","here is height "+ Integer.toString(imageHeight));
								}

							}
						}
					});
				} catch (InterruptedException e) {
				}
			}
		};
		positionImage.start();
	}
}
