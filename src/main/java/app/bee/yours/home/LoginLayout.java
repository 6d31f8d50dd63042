/*
 * Builds the login screen in code and switches it between a member form and a merchant form. show
 * creates every view with sizes taken from ScreenSizes and ScreenMargins, nests the form panel
 * inside the login panel, adds the login panel to the given screen and then calls selectTab with
 * the current userType. selectTab restyles the two tabs, swaps the screen background and moves the
 * branch spinner and the form, so it depends on the static views and activity that show stores
 * first. The login button reads both fields at click time and passes them to LoginHelper.login,
 * together with the selected user type and branch code.
 */
package app.bee.yours.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.v2_p3_forget_password;
import app.bee.yours.api.ApiLevelStore;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.LoginHelper;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;

import java.util.ArrayList;

public class LoginLayout {
    /**
     * Holds the selected tab: "member", or "subMerchant" from the merchant tab. Because it is
     * static it survives between show calls, so a rebuilt screen reopens on the last chosen tab.
     * selectTab treats any value other than "member" as the merchant layout.
     */
    public static String userType = "member"; // Set the default tab to members
    /**
     * Branch prefix sent with every login. Each time the spinner reports a selection it is
     * replaced by an entry of branchCodes, and until then it keeps this default.
     */
    public static String branchCode = "hq";

    /**
     * These are static so the click listeners and selectTab can reach the views that show created.
     * Each show call replaces them, so only the latest screen is tracked.
     */
    static EditText usernameField, passwordField;
    static Spinner branchSpinner;
    static TextView memberTab, merchantTab;
    /**
     * loginPanel holds the tabs, the spinner and formPanel. formPanel holds the credential inputs,
     * the icons and the buttons.
     */
    public static RelativeLayout loginPanel, formPanel;
    static RelativeLayout root;
    /**
     * Layout params of loginPanel, kept after show returns so other code can read or change the
     * panel's position.
     */
    public static RelativeLayout.LayoutParams formParams;
    /**
     * spacing is a sixth of the short screen side and rowHeight an eleventh of the screen height,
     * and together they set the vertical grid of the form. For example, a short side of 1080 and a
     * height of 1920 give a spacing of 180 and a rowHeight of 174.
     */
    static int spacing, rowHeight;
    /**
     * Stored for selectTab, which needs the activity to resolve colors and drawables.
     */
    static Activity hostActivity;

    static String username, password;
    static ScreenSizes dimens;
    static ScreenMargins spacingValues;
    static DrawableIds icons;

    /**
     * Must run before selectTab, because it fills every static view and measurement that selectTab
     * uses.
     */
    public static void show( Activity activity, RelativeLayout currentScreen ) {
        // Collect disposal resources
        System.gc();

        // Assign the static variables
        root = currentScreen;
        hostActivity = activity;
        // Loaded before any view is made, since selectTab branches on ApiLevelStore.apiLevel.
        ApiLevelStore.loadApiLevel( activity );
        // Both helpers read their static activity field when they are constructed, so that field
        // is set right before each new instance is created.
        ScreenSizes.activity    = activity;
        dimens                  = new ScreenSizes();
        ScreenMargins.activity  = activity;
        spacingValues           = new ScreenMargins();
        icons                   = new DrawableIds();
        spacing                 = dimens.shortSide  / 6;
        rowHeight               = spacingValues.screenHeight / 11;

        // Create views
        loginPanel = new RelativeLayout( activity );
        {
            // The panel is five sevenths of the short side wide and sits one seventh in from the
            // left, which leaves a one-seventh gap on each side. For example, a short side of 1080
            // gives 1080/7 = 154, so the width is 770 and the left margin 154.
            loginPanel.setLayoutParams( formParams = new RelativeLayout.LayoutParams(dimens.shortSide / 7 * 5 , RelativeLayout.LayoutParams.WRAP_CONTENT) );
            // The top margin is a sixth plus an eighth of the screen height, for example 320 + 240
            // = 560 for a height of 1920.
            formParams.topMargin    = spacingValues.screenHeight / 6 + spacingValues.screenHeight / 8;
            formParams.leftMargin   = dimens.shortSide / 7 ;

            loginPanel.setBackgroundColor( activity.getResources().getColor(R.color.white) );
            // This drawable replaces the color set on the line above as the panel background.
            loginPanel.setBackground( activity.getDrawable(R.drawable.corner) );
        }

        formPanel = new RelativeLayout( activity );
        {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dimens.shortSide / 7 * 5 , RelativeLayout.LayoutParams.WRAP_CONTENT);
            // This first offset puts the form one row below the tabs, but selectTab replaces these
            // params with its own.
            layoutParams.topMargin  = rowHeight;
            formPanel.setBackgroundColor(  activity.getResources().getColor(R.color.white) );
            formPanel.setBackground( activity.getDrawable(R.drawable.corner) );
            formPanel.setLayoutParams( layoutParams );
        }

        memberTab = new TextView( activity );
        {
            memberTab.setText(activity.getResources().getString(R.string.member_login));
            // Each tab is half the panel width and one row tall, for example 770 / 2 = 385 wide.
            RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(
                    dimens.shortSide / 7 * 5 / 2,
                    rowHeight
            );
            memberTab.setGravity( Gravity.CENTER );
            // The text size reuses the dividerHeight measurement from ScreenSizes, as the other
            // text views here also do.
            memberTab.setTextSize(dimens.dividerHeight);
            memberTab.setLayoutParams(params );
            memberTab.setTextColor( activity.getResources().getColor( R.color.white ) );
            memberTab.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab( "member" );
                }
            });
        }

        merchantTab = new TextView( activity );
        {
            merchantTab.setText(activity.getResources().getString(R.string.merchant));
            RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(
                    dimens.shortSide / 7 * 5 / 2,
                    rowHeight
            );
            // Shifts the merchant tab right by one tab width so the two tabs sit side by side
            // across the panel.
            params.leftMargin = dimens.shortSide / 7 * 5 / 2;
            merchantTab.setGravity( Gravity.CENTER );

            merchantTab.setTextSize(dimens.dividerHeight);
            merchantTab.setLayoutParams(params );
            merchantTab.setTextColor( activity.getResources().getColor( R.color.white ) );
            merchantTab.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the same literal that MenuBuilder.show tests for when it builds the
                    // merchant menu.
                    selectTab( "subMerchant" );
                }
            });

        }

        ImageView usernameIcon = new ImageView( activity );
        {
            usernameIcon.setBackgroundResource( icons.loginIdIcon );
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    spacingValues.screenWidth / 20, spacingValues.screenWidth / 20
            );
            // Icons are square, a twentieth of the screen width on each side. They are inset by a
            // thirtieth of the width and of the height so they line up inside the first row.
            layoutParams.topMargin = spacingValues.screenHeight / 30;
            layoutParams.leftMargin = spacingValues.screenWidth / 30;
            usernameIcon.setLayoutParams( layoutParams );
        }

        ImageView passwordIcon = new ImageView( activity );
        {
            passwordIcon.setBackgroundResource( icons.passwordIcon );
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    spacingValues.screenWidth / 20, spacingValues.screenWidth / 20
            );
            // Placed one spacing lower than the username icon, so it sits beside the password row.
            layoutParams.topMargin = spacing + spacingValues.screenHeight / 30;
            layoutParams.leftMargin = spacingValues.screenWidth / 30;
            passwordIcon.setLayoutParams( layoutParams );
        }

        Button loginButton = new Button( activity );
        {
            loginButton.setText(R.string.signup_name);
            loginButton.setTextSize(dimens.dividerHeight);
            loginButton.setTextColor(activity.getResources().getColor(R.color.white) );
            loginButton.setBackgroundResource( R.drawable.v2_corner );
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    spacingValues.screenWidth / 10 * 9, spacingValues.screenHeight / 11
            );
            // The login button starts two spacings down the form, below both input rows, at the
            // same offset as the yellow line.
            layoutParams.topMargin  = spacing * 2;
            loginButton.setLayoutParams( layoutParams );
        }

        TextView resetPasswordText = new TextView( activity );
        {
            resetPasswordText.setText(R.string.forgetpwd_name);
            resetPasswordText.setTextSize(dimens.dividerHeight);
            resetPasswordText.setGravity( Gravity.CENTER );
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // Right under the login button.
            layoutParams.topMargin  = spacing * 2 + spacingValues.screenHeight / 11;
            resetPasswordText.setLayoutParams( layoutParams );
            resetPasswordText.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the password reset activity on top of the login screen.
                    activity.startActivity( new Intent( activity, v2_p3_forget_password.class ) );
                }
            });
        }

        TextView yellowLine = new TextView( activity );
        {
            RelativeLayout.LayoutParams yellowLineParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                dimens.shortSide / 30
            );
            yellowLine.setBackgroundColor(  activity.getResources().getColor(R.color.beeYellow) );
            yellowLineParams.topMargin = spacing * 2;
            yellowLine.setLayoutParams( yellowLineParams );

        }

        ArrayList<String> branchList = new ArrayList<>();
        {
            branchList.add( activity.getResources().getString(R.string.hq) );
            branchList.add( activity.getResources().getString(R.string.branch) );
            branchList.add( activity.getResources().getString(R.string.sub_account) );
        }

        // Read by spinner position, so this order must match the three entries of branchList: hq,
        // branch, then sub account.
        final String[] branchCodes = new String[] {
                "hq-", "br-", "sub-"
        };

        branchSpinner = new Spinner( activity );
        {
            // Create an ArrayAdapter using the string array and a default spinner layout
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(activity, R.layout.calculatorspinnertext, branchList);
            // Apply the adapter to the spinner
            branchSpinner.setAdapter( spinnerArrayAdapter );

            // The spinner is as wide as the panel, one spacing tall and one row below the tabs.
            // selectTab later moves it into or out of view.
            RelativeLayout.LayoutParams branchSpinnerLayoutParam = new RelativeLayout.LayoutParams(
                    dimens.shortSide / 7 * 5, spacing
            );
            branchSpinnerLayoutParam.topMargin = rowHeight;

            branchSpinner.setLayoutParams( branchSpinnerLayoutParam );
            branchSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // position stays within 0 to 2 here because the adapter holds only the three
                    // branchList entries.
                    branchCode = branchCodes[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        usernameField = new EditText( activity );
        {
            usernameField.setTextSize( dimens.dividerHeight);
            usernameField.setBackground( null );
            usernameField.setSingleLine();
            usernameField.setHint( R.string.user_name );
            // The field is three quarters of the screen width minus a fifteenth, for example 810 -
            // 72 = 738 for a width of 1080. Its left margin of a tenth plus a thirtieth of the
            // screen width, 108 + 36 = 144, clears the icon.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( dimens.width / 4 * 3  - dimens.width / 15 , spacing );
            layoutParams.leftMargin = spacingValues.screenWidth / 10 + spacingValues.screenWidth / 30;
            usernameField.setLayoutParams( layoutParams );
        }

        passwordField = new EditText( activity );
        {
            passwordField.setBackground( null );
            passwordField.setTextSize( dimens.dividerHeight );
            passwordField.setHint( R.string.pass_name );
            // Combining the text class with the password variation makes the field mask what is
            // typed.
            passwordField.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( dimens.width / 4 *  3 - dimens.width / 15, spacing );
            // The password row sits one rowHeight below the username field, which has no top
            // margin.
            layoutParams.topMargin  = rowHeight;
            layoutParams.leftMargin = spacingValues.screenWidth / 10 + spacingValues.screenWidth / 30;
            passwordField.setLayoutParams( layoutParams );
        }

        GradientDrawable fieldsBorder = new GradientDrawable();
        {
            fieldsBorder.setCornerRadius( 5 );
            // A one-pixel opaque black outline with slightly rounded corners, drawn behind the
            // input rows.
            fieldsBorder.setStroke(1, 0xFF000000);
        }

        TextView fieldsBorderView = new TextView( activity );
        {
            // The border view gets no layout params, so when it is added formPanel gives it
            // default wrap-content params at its top-left corner.
            fieldsBorderView.setBackgroundDrawable( fieldsBorder );
        }

        // Line
        View horizontalLine;
        {
            // Create Separator View
            horizontalLine = new View( activity );
            horizontalLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
            horizontalLine.setBackgroundColor(Color.parseColor("#000000"));

            // These RelativeLayout params replace the LinearLayout params set above, because the
            // parent is a RelativeLayout. The line is one pixel tall and sits one spacing down,
            // between the two input rows.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(spacingValues.screenWidth / 10 * 9, 1);
            layoutParams.topMargin = spacing; //spacing for Line
            horizontalLine.setLayoutParams(layoutParams);
        }

        loginButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read when the button is clicked, so the values typed last are
                // the ones sent.
                username = usernameField.getText().toString();
                password = passwordField.getText().toString();

                // Collect the necessary data and perform login
                LoginHelper.login( username, password, activity, "newlogin", userType, branchCode );

            }
        });

        // Add views
        loginPanel.addView( memberTab );
        loginPanel.addView( merchantTab );
        // Child order sets drawing order: later views draw over earlier ones, so formPanel, added
        // last, is drawn over anything beneath it in loginPanel.
        loginPanel.addView( branchSpinner );

        // The background pieces are added first so that the inputs, icons and button added after
        // them are drawn on top.
        formPanel.addView( yellowLine );
        formPanel.addView( fieldsBorderView );
        formPanel.addView( loginButton );
        formPanel.addView( resetPasswordText );
        formPanel.addView( horizontalLine );
        formPanel.addView( usernameIcon );
        formPanel.addView( passwordIcon );
        formPanel.addView( usernameField );
        formPanel.addView( passwordField );
        // formPanel is nested in loginPanel, so its top margin is measured from the top of loginPanel.
        loginPanel.addView( formPanel );
        // The panel starts fully transparent, and show never raises its alpha, so making it
        // visible is left to other code.
        loginPanel.setAlpha( 0 );
        loginPanel.setZ( 0 );
        currentScreen.addView( loginPanel );
        // Applies the styling and positions of the current tab. The member and merchant layouts
        // differ in both, so this call must come after every view exists.
        selectTab( userType );

    }

    /**
     * Any value other than "member" selects the merchant layout.
     */
    public static void selectTab( final String type ) {
        // Select the type
        userType = type;

        RelativeLayout.LayoutParams formPanelLayoutParam;
        if ( userType.equals( "member" ) ) {
            // Change to the member tab
            if (ApiLevelStore.apiLevel > 22) {
                // From API 23 the newer Context.getColor and theme-aware getDrawable are used. The
                // else branch uses the older Resources calls for lower API levels.
                root.setBackground(  hostActivity.getResources().getDrawable( R.drawable.welcome_page_blank, null ) );
                memberTab.setBackgroundColor(hostActivity.getColor(R.color.b1));
                memberTab.setTextColor(hostActivity.getColor(R.color.white));
                merchantTab.setTextColor(hostActivity.getColor(R.color.q6));
                merchantTab.setBackgroundColor(hostActivity.getColor(R.color.transparent));
            } else {
                memberTab.setBackgroundColor(hostActivity.getResources().getColor(R.color.b1));
                memberTab.setTextColor(hostActivity.getResources().getColor(R.color.white));
                merchantTab.setTextColor(hostActivity.getResources().getColor(R.color.q6));
                merchantTab.setBackgroundColor(hostActivity.getResources().getColor(R.color.transparent));
                root.setBackground(hostActivity.getResources().getDrawable( R.drawable.welcome_page_blank ) );
            }

            RelativeLayout.LayoutParams branchSpinnerLayoutParam = new RelativeLayout.LayoutParams(
                    dimens.shortSide / 7 * 5, spacing
            );
            branchSpinnerLayoutParam.topMargin = rowHeight;
            // Moving the spinner a full short side to the right puts it beyond the panel's width
            // of five sevenths of the short side, so members are shown no branch choice.
            branchSpinnerLayoutParam.leftMargin = dimens.shortSide;
            branchSpinner.setLayoutParams( branchSpinnerLayoutParam );

            formPanelLayoutParam = new RelativeLayout.LayoutParams( dimens.shortSide / 7 * 5, RelativeLayout.LayoutParams.WRAP_CONTENT );

            // Members get the form directly under the tabs, one row down.
            formPanelLayoutParam.topMargin = rowHeight   ;
        } else {

            // Change to the merchant tab
            if (ApiLevelStore.apiLevel > 22) {
                root.setBackground(hostActivity.getResources().getDrawable(R.drawable.login_bg, null));
                merchantTab.setBackgroundColor(hostActivity.getColor(R.color.b1));
                merchantTab.setTextColor(hostActivity.getColor(R.color.white));
                memberTab.setTextColor(hostActivity.getColor(R.color.q6));
                memberTab.setBackgroundColor(hostActivity.getColor(R.color.transparent));
            } else {
                merchantTab.setBackgroundColor(hostActivity.getResources().getColor(R.color.b1));
                merchantTab.setTextColor(hostActivity.getResources().getColor(R.color.white));
                memberTab.setTextColor(hostActivity.getResources().getColor(R.color.q6));
                memberTab.setBackgroundColor(hostActivity.getResources().getColor(R.color.transparent));
                root.setBackground(hostActivity.getResources().getDrawable(R.drawable.login_bg));
            }

            formPanelLayoutParam = new RelativeLayout.LayoutParams( dimens.shortSide / 7 * 5, RelativeLayout.LayoutParams.WRAP_CONTENT  );

            RelativeLayout.LayoutParams branchSpinnerLayoutParam = new RelativeLayout.LayoutParams(
                    dimens.shortSide / 7 * 5, spacing
            );
            branchSpinnerLayoutParam.topMargin = rowHeight;
            // Merchants see the spinner at the panel's left edge, one row below the tabs.
            branchSpinnerLayoutParam.leftMargin = 0;
            branchSpinner.setLayoutParams( branchSpinnerLayoutParam );

            // The form drops one extra spacing so it starts just under the spinner, which spans
            // rowHeight to rowHeight + spacing, for example 174 to 354.
            formPanelLayoutParam.topMargin = rowHeight +  spacing;
        }

        // New params are built on each call rather than edited, so the last selectTab call alone
        // decides where the form sits.
        formPanel.setLayoutParams( formPanelLayoutParam );
    }
}
