/*
 * Builds a password-recovery screen in code: a white bordered box holds a username field and an
 * email field, each with an icon to its left and a thin line between them, with a reset button
 * below. Positions are fractions of the ScreenMargins screen size, and text sizes come from
 * ScreenSizes. The button passes both entered strings to PasswordRecovery.startPasswordRecovery
 * and then clears the fields.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.api.PasswordRecovery;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;

public class ForgetPasswordScreen {

    static String userName,email;
    static Activity activity;
    static EditText userNameInput,emailInput;


    /**
     * The no-title window feature is requested first, so the activity must not have content yet;
     * setContentView runs last.
     */
    public static void build(final Activity actv){

        System.gc();

        actv.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = actv;

        ScreenSizes.activity = actv;
        ScreenSizes screenMetrics = new ScreenSizes();

        ScreenMargins.activity = actv;
        ScreenMargins layoutMetrics = new ScreenMargins();

        RelativeLayout baseLayout = new RelativeLayout(actv);
        RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        baseLayout.setBackground(actv.getResources().getDrawable(R.drawable.login_bg));

        //person icon
        ImageView personIcon = new ImageView(actv);
        personIcon.setBackgroundResource(R.drawable.v2_login_id_icon);
        RelativeLayout.LayoutParams personIconParams = new RelativeLayout.LayoutParams(layoutMetrics.screenWidth / 20, layoutMetrics.screenWidth / 20);
        // Integer division happens before the multiply, so for a height of 1920, screenHeight/11*5
        // is 174*5 = 870, not 872. The icons sit at 5/11 and 6/11 of the height, and the button at
        // 7/11 with a height of 1/11.
        personIconParams.topMargin = layoutMetrics.screenHeight /11 *5;
        personIconParams.leftMargin = layoutMetrics.screenWidth /8;
        personIcon.setLayoutParams(personIconParams);

        //email icon
        ImageView emailIcon = new ImageView(actv);
        emailIcon.setBackgroundResource(R.drawable.beeicon);
        RelativeLayout.LayoutParams emailIconParams = new RelativeLayout.LayoutParams(layoutMetrics.screenWidth / 20, layoutMetrics.screenWidth / 20);
        emailIconParams.topMargin = layoutMetrics.screenHeight /11 *6;
        emailIconParams.leftMargin = layoutMetrics.screenWidth /8;
        emailIcon.setLayoutParams(emailIconParams);


        //reset button
        Button resetButton = new Button(actv);
        resetButton.setText(R.string.forgetpwd_name);
        resetButton.setTextColor(actv.getResources().getColor(R.color.white));
        resetButton.setBackgroundResource(R.drawable.v2_corner);
        // Button and box are 9/10 of the width with a 1/20 left margin, so they also end 1/20 from
        // the right edge: for width 1080, they span 54 to 1026.
        RelativeLayout.LayoutParams resetButtonParams = new  RelativeLayout.LayoutParams(layoutMetrics.screenWidth /10*9, layoutMetrics.screenHeight /11);
        resetButtonParams.topMargin = layoutMetrics.screenHeight /11*7;
        resetButtonParams.leftMargin = layoutMetrics.screenWidth /20;
        resetButton.setLayoutParams(resetButtonParams);


        //whitebox
        TextView inputBox = new TextView(actv);
        inputBox.setBackgroundColor(actv.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams inputBoxParams = new RelativeLayout.LayoutParams(layoutMetrics.screenWidth/10*9, layoutMetrics.screenHeight/5);
        inputBoxParams.topMargin= layoutMetrics.screenHeight/12*5;
        inputBoxParams.leftMargin = layoutMetrics.screenWidth/20;
        inputBox.setLayoutParams(inputBoxParams);


        //username input box
        userNameInput = new EditText(actv);
        // setTextSize with a single argument uses scaled pixels, so height/80 (24 for 1920) is in
        // sp; the int result widens to float.
        userNameInput.setTextSize(screenMetrics.height/80);
        userNameInput.setBackground(null);
        userNameInput.setHint(R.string.usercap_name);
        // The field is width/4*3 - width/20 wide from a left margin of width/8 + width/10: for
        // 1080 that is 756 wide from 243 to 999, inside the box edge at 1026.
        RelativeLayout.LayoutParams userNameInputParams = new RelativeLayout.LayoutParams(screenMetrics.width/4*3-screenMetrics.width/20, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The username field is raised screenHeight/50 above its icon's top; the email field is
        // not.
        userNameInputParams.topMargin = layoutMetrics.screenHeight /11*5-layoutMetrics.screenHeight/50;
        userNameInputParams.leftMargin = layoutMetrics.screenWidth /8+ layoutMetrics.screenWidth /10;
        userNameInput.setLayoutParams(userNameInputParams);

        //email input box
        emailInput = new EditText(actv);
        emailInput.setBackground(null);
        emailInput.setTextSize(screenMetrics.height/80);
        emailInput.setHint(R.string.emailcap_name);
        RelativeLayout.LayoutParams emailInputParams = new RelativeLayout.LayoutParams(screenMetrics.width/4*3-screenMetrics.width/20, RelativeLayout.LayoutParams.WRAP_CONTENT);
        emailInputParams.topMargin = layoutMetrics.screenHeight /11*6;
        emailInputParams.leftMargin = layoutMetrics.screenWidth /8+ layoutMetrics.screenWidth /10;
        emailInput.setLayoutParams(emailInputParams);


        //border draw
        GradientDrawable gd = new GradientDrawable();
        float borderRadius = 5;
        gd.setCornerRadius(borderRadius);
        gd.setStroke(1, Color.BLACK);
        inputBox.setBackgroundDrawable(gd);

        //black line
        View line = new View(activity);
        line.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,5));
        line.setBackgroundColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(layoutMetrics.screenWidth/10*9, 1);
        // The 1-pixel line sits at 6/12 of the height plus screenHeight/50, inside the box, which
        // spans from 5/12 down by 1/5 of the height.
        lineParams.topMargin = layoutMetrics.screenHeight/12*6+layoutMetrics.screenHeight/50;
        lineParams.leftMargin = layoutMetrics.screenWidth/20;
        line.setLayoutParams(lineParams);


        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is checked here: empty strings are passed as they are, and the fields
                // are cleared as soon as the call returns, whatever it did.
                userName = userNameInput.getText().toString();
                email = emailInput.getText().toString();

                PasswordRecovery.startPasswordRecovery(userName,email,actv);

                userNameInput.setText("");
                emailInput.setText("");
            }

        });

        // Views added later draw on top, so the box goes in before the line, icons and inputs,
        // which stay visible above it.
        baseLayout.addView(resetButton);
        baseLayout.addView(inputBox);
        baseLayout.addView(line);
        baseLayout.addView(personIcon);
        baseLayout.addView(emailIcon);
        baseLayout.addView(userNameInput);
        baseLayout.addView(emailInput);
        actv.setContentView(baseLayout, baseLayoutParams);
    }
}
