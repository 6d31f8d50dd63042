/*
 * Builds and drives the QR payment form: a scrolling column of labelled rows (outlet, currency,
 * bill amount, converted point value, wallet, remark, secondary password) and a pay button pinned
 * below it. After the layout is set, showScreen starts MerchantInfoLoader's merchant lookup.
 * refreshForm, when called, refills the currency spinner from MerchantInfoLoader.resultKeys and
 * recomputes the conversion. Both conversion methods take the rate from
 * MerchantInfoLoader.resultValues at selectedPos, divide the typed amount by it, and add a charge
 * for the "bee" wallet. They leave the results in the public static amount, converted and charges
 * fields. The pay button checks the amount, remark and secondary password, then opens the
 * confirmation activity with TransactionConfirm.mode set to "qrpay".
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.api.ApiEndpoints;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.GradientDrawables;
import app.bee.yours.api.ListUtils;
import app.bee.yours.api.Md5;
import app.bee.yours.api.MerchantInfoLoader;
import app.bee.yours.api.NumberChecker;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.v2_p5_transfer_confirm;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class QrPayScreen {

	public static Activity activity;
	static SessionPrefs session;
	static DrawableIds drawables;
	static ScreenSizes sizes;
	static ScreenMargins margins;
	/**
	 * Parallel arrays filled in showScreen: for row i they give the label text, the label view's
	 * id and the input view's id.
	 */
	static int[] labelId, labelViewId, inputId;
	static String userName, selectedName;
	static String userId;
	static String token;
	public static String currencyCode;
	static GradientDrawable gd;
	static Spinner currencySpinner;
	static TextView labelText;
	public static String transferMode;
	static EditText inputText;
	/**
	 * Must be assigned before showScreen, with at least two entries; element 1 feeds the lookup
	 * signature.
	 */
	public static String merchantParams[];
	public static String extraValue = "";
	static RelativeLayout mainLayout;
	static TextView horizontalbar;
	static LayoutParams params, params2;
	static Spinner walletSpinner;
	/**
	 * amount, converted and charges are written by the conversion methods; secondaryPassword and
	 * remark are written by the pay button's handler.
	 */
	public static String amount, converted, secondaryPassword,
			remark, selectedKey;
	static String requestId;
	static double currentRate;
	/**
	 * One index serves both the currency spinner and MerchantInfoLoader.resultValues, so the two
	 * lists must share their order.
	 */
	static int selectedPos;
	public static Double rate = 0.0, charges = 0.0;
	static Button submitButton;   
	/**
	 * The spinner listeners recompute the conversion only while this is above zero; their other
	 * bookkeeping still runs.
	 */
	public static int initCount;

	/**
	 * Requires showScreen to have run: it uses currencySpinner and activity, and looks up
	 * dis_outlet in the current content.
	 */
	public static void refreshForm() {
		// Detaches the old adapter first, so the spinner never shows the old currency list and the
		// new one mixed.
		currencySpinner.setAdapter(null);
		List<String> cSpinner = new ArrayList<String>();
		for (int i = 0; i < MerchantInfoLoader.resultKeys.length; i++) {
			cSpinner.add(MerchantInfoLoader.resultKeys[i]);
		}
		ArrayAdapter<String> list = new ArrayAdapter<String>(activity,
				R.layout.calculatorspinnertext, cSpinner);
		currencySpinner.setAdapter(list);
		// Reset to 0 to match the first item the new adapter shows, because updateConversion reads
		// selectedPos.
		selectedPos = 0;
		updateConversion(selectedPos);

		TextView dis_outlet = (TextView) activity
				.findViewById(R.id.dis_outlet);

		dis_outlet.setText(MerchantInfoLoader.outletName);
	}

	public static void showScreen(Activity parentActivity) {
		Log.i("came hereeee?", "yESsss");
		
		// Must come before setContentView at the end of this method.
		parentActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = parentActivity;
		session = new SessionPrefs(activity);
		// The user map is read once here only to capture userId for the merchant lookup at the
		// end.
		HashMap<String, String> user = session.getUserMap();
		userId = user.get("suser_id");
		drawables = new DrawableIds();
		ScreenSizes.activity = parentActivity;
		sizes = new ScreenSizes();
		ScreenMargins.activity = parentActivity;
		margins = new ScreenMargins();
		session = new SessionPrefs(activity);
		mainLayout = new RelativeLayout(parentActivity);
		RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		PageHeader.buildHeader("qrpay", mainLayout, activity);

		// Details of top bar
		HeaderBar.build(activity, mainLayout);
		transferMode = "qrpay";
		ScrollView scrollView = new ScrollView(parentActivity);
		// Scroll height leaves room for the header above and the pay button area below. With
		// longSide 1800, shortHeight 150 and tinyHeight 100 it is 1800 - 150 - 100 - 50 = 1500.
		// Starting at 100, it ends at 1600, exactly where the button's top margin begins.
		LayoutParams scrollParams = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, sizes.longSide
						- sizes.shortHeight - sizes.tinyHeight
						- sizes.shortHeight / 3);
		scrollParams.topMargin = sizes.tinyHeight;
		scrollView.setLayoutParams(scrollParams);

		RelativeLayout scrollLayout = new RelativeLayout(parentActivity);// this layout will hold the contents of the scroll view
		scrollLayout
				.setLayoutParams(new LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));

		// The three lists below must stay in the same order; row i uses entry i of each.
		ArrayList<Integer> labelIds = new ArrayList<Integer>();
		labelIds.add(R.string.outlet_name);
		labelIds.add(R.string.currency_name);
		labelIds.add(R.string.billamount_name);
		labelIds.add(R.string.beePoint);
		labelIds.add(R.string.pay_by);
		labelIds.add(R.string.remark_name);
		labelIds.add(R.string.secpass_name);
		labelId = ListUtils.toIntArray(labelIds);

		ArrayList<Integer> actualLabelIds = new ArrayList<Integer>();
		actualLabelIds.add(R.id.lbl_outlet);
		actualLabelIds.add(R.id.lbl_currency);
		actualLabelIds.add(R.id.lbl_amount);
		actualLabelIds.add(R.id.lbl_barrel_wallet);
		actualLabelIds.add(R.id.selectwallet);
		actualLabelIds.add(R.id.lbl_remark);
		actualLabelIds.add(R.id.lbl_secpass);
		labelViewId = ListUtils.toIntArray(actualLabelIds);

		ArrayList<Integer> inputIds = new ArrayList<Integer>();
		inputIds.add(R.id.dis_outlet);
		inputIds.add(R.id.currencyspin);
		inputIds.add(R.id.transferamountedit);
		inputIds.add(R.id.outputedit);
		inputIds.add(R.id.selectwallet2);
		inputIds.add(R.id.remarkedit);
		inputIds.add(R.id.editsecpass);
		inputId = ListUtils.toIntArray(inputIds);

		// walletNames and keyList are parallel: position 0 is the "bee" wallet and position 1 is
		// "honey". The wallet spinner maps its position to both arrays.
		ArrayList<String> walletNames = new ArrayList<String>();
		ArrayList<String> keyList = new ArrayList<String>();
		walletNames.add(activity.getResources().getString(R.string.beePoint));
		walletNames.add(activity.getResources()
				.getString(R.string.honeyPoint));

		keyList.add("bee");
		keyList.add("honey");

		final String[] keyArray = keyList.toArray(new String[keyList
				.size()]);
		final String[] keyValues = walletNames.toArray(new String[walletNames.size()]);

		// One grey, square-cornered, 1px-border drawable is shared as the background of every row
		// separator.
		gd = new GradientDrawable();
		gd.setCornerRadius(0);
		gd.setStroke(1, parentActivity.getResources().getColor(R.color.grey));

		for (int i = 0; i < labelId.length; i++) {

			labelText = new TextView(parentActivity);
			labelText.setTextSize(sizes.dividerHeight);
			labelText.setTypeface(null, Typeface.BOLD);
			labelText.setId(labelViewId[i]);
			params = new LayoutParams(LayoutParams.MATCH_PARENT,
					sizes.sideOffset);
			// Labels step down sevenHeight per row. The input for the same row is placed half a
			// row lower, at sevenHeight / 2 + sevenHeight * i.
			params.topMargin = sizes.smallOffset + (sizes.sevenHeight * i);
			params.leftMargin = 0;
			labelText.setText(labelId[i]);
			labelText.setGravity(Gravity.CENTER);
			labelText.setLayoutParams(params);

			scrollLayout.addView(labelText);

			// Inputs are three fifths of the short side wide with a one-fifth left margin; with
			// shortSide 1000 that is width 600 at x = 200, leaving 200 on each side.
			params = new LayoutParams((sizes.shortSide / 5) * 3,
					sizes.sideOffset);
			params.topMargin = sizes.sevenHeight / 2 + sizes.sevenHeight * i;
			params.leftMargin = sizes.shortSide / 5;

			if (inputId[i] == R.id.currencyspin) {

				// Starts from the static currency array resource; refreshForm later replaces it
				// with the merchant's keys.
				ArrayList<String> spinnerList = new ArrayList<String>(
						Arrays.asList(activity.getResources().getStringArray(
								R.array.currency_arrays)));

				currencySpinner = new Spinner(activity);
				currencySpinner.setId(inputId[i]);
				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						activity, R.layout.calculatorspinnertext,
						spinnerList);
				currencySpinner.setAdapter(dataAdapter);
				currencySpinner.setLayoutParams(params);

				currencySpinner
						.setOnItemSelectedListener(new OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent,

									View view, int position, long id) {

								
								// selectedPos and currencyCode are updated on every selection,
								// even when initCount is not positive and the conversion is
								// skipped.
								selectedPos = parent.getSelectedItemPosition();
								currencyCode = parent
										.getItemAtPosition(
												selectedPos)
										.toString();
								if(initCount>0)
								{
								
								updateConversion(selectedPos);
								}

							}

							public void onNothingSelected(AdapterView<?> parent) {

							}

						});
				scrollLayout.addView(currencySpinner);

			} else if (inputId[i] == R.id.selectwallet2) {
				walletSpinner = new Spinner(activity);

				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						activity, R.layout.calculatorspinnertext,
						walletNames);
				walletSpinner.setAdapter(dataAdapter);
				walletSpinner.setId(inputId[i]);
				walletSpinner.setGravity(Gravity.CENTER);
				walletSpinner.setLayoutParams(params);
				walletSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View itemSelected, int selectedItemPosition,
							long selectedId) {
						// Both arrays are indexed with the spinner position, so the key and the
						// displayed name stay paired.
						selectedKey = keyArray[parent
								.getSelectedItemPosition()];
						selectedName = keyValues[parent
								.getSelectedItemPosition()];
						if(initCount>0)
						{
							updateConversionWithKey(selectedKey);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

				scrollLayout.addView(walletSpinner);

			} else if (inputId[i] == R.id.outputedit
					|| inputId[i] == R.id.dis_outlet) {

				labelText = new TextView(parentActivity);
				labelText.setTextSize(sizes.dividerHeight);
				labelText.setGravity(Gravity.CENTER);
				labelText.setId(inputId[i]);
				labelText.setMaxLines(1);
				labelText.setLayoutParams(params);

				scrollLayout.addView(labelText);

			} else if (inputId[i] == R.id.editsecpass) {
				EditText password = new EditText(parentActivity);
				password.setTextSize(sizes.dividerHeight);
				password.setBackgroundResource(R.drawable.v2_edittextborder);
				password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				password.setId(inputId[i]);
				password.setMaxLines(1);
				password.setGravity(Gravity.CENTER);
				password.setLayoutParams(params);

				scrollLayout.addView(password);
			}

			else {
				inputText = new EditText(parentActivity);
				inputText.setTextSize(sizes.dividerHeight);

				inputText.setGravity(Gravity.CENTER);

				inputText.setBackgroundResource(R.drawable.v2_edittextborder);

				inputText.setBackground(activity.getResources().getDrawable(R.drawable.corner));
				if (inputId[i] == R.id.editsecpass) {
					inputText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				else if(inputId[i] == R.id.transferamountedit){
						inputText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}
				inputText.setId(inputId[i]);
				inputText.setMaxLines(1);
				
				inputText.setLayoutParams(params);
				inputText.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					// Every edit to either row recomputes the conversion with the wallet key
					// chosen last.
					public void afterTextChanged(Editable s) {
						
						updateConversionWithKey(selectedKey);
						
					}
				});
				
				scrollLayout.addView(inputText);

			}

			// Draws the bordered band for row i, sevenHeight tall at sevenHeight * i. The view id
			// is the row index.
			horizontalbar = new TextView(parentActivity);
			params = new LayoutParams(LayoutParams.MATCH_PARENT,
					sizes.sevenHeight);
			params.topMargin = sizes.sevenHeight * (i);
			horizontalbar.setId(i);

			horizontalbar.setLayoutParams(params);
			horizontalbar.setBackgroundDrawable(gd);

			scrollLayout.addView(horizontalbar);
		}

		submitButton = new Button(parentActivity);

		submitButton.setId(R.id.submit);
		submitButton.setText(R.string.pay);
		PaintDrawable paintGrad = new PaintDrawable();
		GradientDrawables.applyButtonGradient("req_button", submitButton, paintGrad, activity);

		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				sizes.shortHeight);
		// Pins the button a third of shortHeight above the bottom of longSide; the scroll view
		// ends at this same offset.
		params.topMargin = sizes.longSide - sizes.shortHeight
				- sizes.shortHeight / 3;

		submitButton.setLayoutParams(params);

		// Checks run in order: empty amount, empty remark, empty secondary password, then
		// connectivity. Only the first failure shows a message.
		submitButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EditText pass = (EditText) activity
						.findViewById(R.id.editsecpass);
				secondaryPassword = pass.getText().toString();

				labelText = (TextView) activity
						.findViewById(R.id.transferamountedit);
				inputText = (EditText) activity.findViewById(R.id.remarkedit);
				remark = inputText.getText().toString();

				if (labelText.getText().toString().equals("")) {

					Toast.makeText(activity,
							activity.getResources().getString(R.string.enter_amount),
							Toast.LENGTH_LONG).show();

				}

				else if (remark.equals("")) {
					Toast.makeText(activity,
							activity.getResources().getString(R.string.enter_remark),
							Toast.LENGTH_LONG).show();
				} else if (!secondaryPassword.equals("")) {

					if (NetworkChecker.isConnected(activity)) {
						session.getUserMap();

						// transferMode is set to "qrpay" in showScreen, so on this screen
						// extraValue is cleared before confirming.
						if (!transferMode.equals("username")) {
							extraValue = "";
						}
						Intent i = new Intent(activity,
								v2_p5_transfer_confirm.class);
						activity.startActivity(i);
						activity.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
						// startActivity only queues the launch, so this assignment still runs
						// before the confirmation activity is created.
						TransactionConfirm.mode = "qrpay";
					} else {
						Toast.makeText(activity,
								"A connection failure has occurred. Please check your internet connection!",
								Toast.LENGTH_LONG).show();
					}
				} else {

					Toast.makeText(activity,
							activity.getResources().getString(R.string.enter_sec_pass),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		scrollView.addView(scrollLayout);

		mainLayout.addView(scrollView);

		mainLayout.addView(submitButton);
		parentActivity.setContentView(mainLayout, fullParams);

		// Runs after the content is set. The signature is Md5 over merchantParams[1] + "0" + the
		// GET_MERCHANT_INFO endpoint + the signature key.
		MerchantInfoLoader.startMerchantLookup(Md5.md5(merchantParams[1] + "0"
				+ ApiEndpoints.GET_MERCHANT_INFO
				+ ApiKeyProvider.getSignatureKey()), merchantParams, userId,
				activity);
		Log.i("came here?", "yES");
	}

	/**
	 * Does nothing unless the rate at selectedPos is numeric. Example: amount "100", rate "2.5",
	 * key "bee" and chargesApplied 0.02 give 40, a charge of 0.8 and an output of "40.8".
	 */
	private static void updateConversion(int pos) {
		
		if(NumberChecker.isNumeric((MerchantInfoLoader.resultValues[selectedPos])))
		{
		rate = Double.parseDouble((MerchantInfoLoader.resultValues[selectedPos]));
		
		EditText transferAmount = (EditText) activity
				.findViewById(R.id.transferamountedit);

		Double toAmount = 0.0;

		// Fixing Locale.ENGLISH keeps '.' as the decimal separator, so the formatted amount can be
		// parsed back with Double.valueOf.
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

		// CEILING rounds up at two decimals: 100 / 3 = 33.333... is shown as "33.34", and an
		// amount of 10.001 becomes "10.01".
		df.setRoundingMode(RoundingMode.CEILING);
		TextView outputText = (TextView) activity.findViewById(R.id.outputedit);
		// When the text is not numeric, amount keeps its previous value.
		if (NumberChecker.isNumeric(transferAmount.getText().toString())) {
			amount = df.format(Double
					.parseDouble(transferAmount.getText().toString()));
		}

		// If the trimmed text does not start with a digit, toAmount stays 0 and the output shows
		// "0"; charges keeps its old value.
		if (!transferAmount.getText().toString().trim().matches("^[0-9].*$")) {
		} else {
			toAmount = Double.valueOf(amount) / rate;
			
			// Uses the last wallet key picked in the spinner; any key other than "bee" sets the
			// charge to zero.
			charges =  "bee".equals(selectedKey)? Double.valueOf(toAmount * MerchantInfoLoader.chargesApplied):Double.valueOf(0);
			toAmount =  Double.valueOf(toAmount  + charges);
		}
		converted = df.format(toAmount);
		outputText.setText(converted);
		} 
		
	}

	/**
	 * Same calculation as updateConversion, but with the wallet key passed in. It also rounds
	 * charges to two decimals and shows the chosen wallet name in the lbl_barrel_wallet label.
	 */
	private static void updateConversionWithKey(String key) {
		
		if(NumberChecker.isNumeric((MerchantInfoLoader.resultValues[selectedPos])))
		{
		rate = Double.parseDouble((MerchantInfoLoader.resultValues[selectedPos]));
		EditText transferAmount = (EditText) activity
				.findViewById(R.id.transferamountedit);

		Double toAmount = 0.0;

		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

		df.setRoundingMode(RoundingMode.CEILING);
		TextView outputText = (TextView) activity.findViewById(R.id.outputedit);
		TextView wallet = (TextView) activity.findViewById(R.id.lbl_barrel_wallet);
		if (NumberChecker.isNumeric(transferAmount.getText().toString())) {
			amount = df.format(Double
					.parseDouble(transferAmount.getText().toString()));
		}

		if (!transferAmount.getText().toString().trim().matches("^[0-9].*$")) {
		} else {
			toAmount = Double.valueOf(amount) / rate;
			charges =  key.equals("bee")? Double.valueOf(toAmount * MerchantInfoLoader.chargesApplied):Double.valueOf(0);
			toAmount =  Double.valueOf(toAmount  + charges);

		}
		converted = df.format(toAmount);
		charges =  Double.valueOf(df.format(charges));
		outputText.setText(converted);
		// Replaces that row's label text with the selected wallet's display name.
		wallet.setText(selectedName);
		Log.i("fuckula", selectedName);
		}
	}

}
