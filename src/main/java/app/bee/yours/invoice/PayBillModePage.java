/*
 * Shows the pay-bill mode choice: a title and two full-width buttons, one for a new bill and one
 * for a favourite. Both buttons open the v2_p5_payBill activity, so the only difference between
 * them is the string each writes into the static PayBillForm.mode before starting it.
 * PayBillConfirm later reads that field to decide whether to show the favourite row. Labels, ids,
 * targets and mode strings are held in parallel two-element arrays that the loop walks by index.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.v2_p5_payBill;

public class PayBillModePage
{
    /* view vars */
    static TextView titleView;
    static RelativeLayout rootLayout;
    static int[] labelResIds;
    static RelativeLayout.LayoutParams contentParams;
    static TextView spareView;
    static GradientDrawable spareDrawable;
    static RelativeLayout.LayoutParams spareParams;
    static Activity activity;
    static int[] buttonIds;
    static Class[] targetActivities;
    static String[] modeValues;
    static app.bee.yours.api.GradientDrawables gradientHelper;
    static ShapeDrawable.ShaderFactory shaderFactory;
    static app.bee.yours.prefs.SessionPrefs session;

    public static void showModePage(Activity activity)
    {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PayBillModePage.activity = activity;
        PayBillModePage.session = new app.bee.yours.prefs.SessionPrefs(PayBillModePage.activity);
        gradientHelper = new app.bee.yours.api.GradientDrawables();
        app.bee.yours.api.ScreenSizes.activity = activity;
        app.bee.yours.api.ScreenSizes sizes = new app.bee.yours.api.ScreenSizes();
        app.bee.yours.api.ScreenMargins.activity = activity;
        app.bee.yours.api.ScreenMargins margins = new app.bee.yours.api.ScreenMargins();
        app.bee.yours.api.DrawableIds ids = new app.bee.yours.api.DrawableIds();
        session = new app.bee.yours.prefs.SessionPrefs(PayBillModePage.activity);
        rootLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        app.bee.yours.api.PageHeader.buildHeader("payment_mode", rootLayout, PayBillModePage.activity);
        HeaderBar.build(PayBillModePage.activity, rootLayout);
        titleView = new TextView(activity);
        // Integer arithmetic runs before the float conversion, so a dividerHeight of 14 gives 56/3
        // = 18.
        titleView.setTextSize((sizes.dividerHeight * 4) / 3);
        titleView.setText(R.string.paybill_select_page);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );contentParams.topMargin = sizes.tinyHeight + sizes.shortHeight/3 + sizes.shortHeight ;

        titleView.setLayoutParams(contentParams);
        rootLayout.addView(titleView);
        labelResIds = new int[2];
        labelResIds[0] = R.string.pay_bills_new;
        labelResIds[1] = R.string.pay_bills_favourite;
        buttonIds = new int[2];
        buttonIds[0] = R.id.qrcode;
        buttonIds[1] = R.id.nfc;
        targetActivities = new Class[2];
        targetActivities[0] = v2_p5_payBill.class;
        targetActivities[1] = v2_p5_payBill.class;
        modeValues = new String[2];
        modeValues[0] = "new";
        modeValues[1] = "favourite";

        // The four arrays must have the same length, since labelResIds.length bounds the loop and
        // the others are indexed by i.
        for(int i=0; i<labelResIds.length; i++) {
            // These per-iteration finals are what each listener captures, so every button keeps
            // its own mode and target.
            final Class targetActivity = targetActivities[i];
            final String mode = modeValues[i];
            Button btnAction = new Button(activity);
            btnAction.setText(labelResIds[i]);
            btnAction.setId(buttonIds[i]);
            // The width leaves a twentieth-of-width margin on both sides, and with leftMargin set
            // to twentieth the button is centred.
            contentParams = new RelativeLayout.LayoutParams(
                    sizes.shortSide - margins.twentieth * 2,
                    sizes.longSide/10
            );
            // Buttons are placed longSide/9 apart, starting two steps below the base, and are
            // longSide/10 tall. With longSide 1800 that is a step of 200 and a height of 180,
            // leaving a 20-pixel gap, with button 0 at base plus 400 and button 1 at base plus
            // 600.
            contentParams.topMargin = sizes.tinyHeight + sizes.shortHeight/3 + (sizes.longSide/9)*(i+2) ;
            contentParams.leftMargin = margins.twentieth;
            btnAction.setLayoutParams(contentParams);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode must be set before the activity starts, because PayBillConfirm later
                    // branches on PayBillForm.mode and calls equals on it.
                    PayBillForm.mode = mode;
                    Intent intent = new Intent(PayBillModePage.activity, targetActivity);
                    PayBillModePage.activity.startActivity(intent);
                    // Applied right after startActivity, so the new screen pushes in from the
                    // left, mirroring the push-right used when going back.
                    PayBillModePage.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            rootLayout.addView(btnAction);
            PaintDrawable pd = new PaintDrawable();
            app.bee.yours.api.GradientDrawables.applyButtonGradient("pay_button", btnAction, pd, activity);
            btnAction.setTextColor(activity.getResources().getColor(R.color.white));
        }
        // setContentView comes last, after requestWindowFeature and after every view has been
        // added to rootLayout.
        activity.setContentView(rootLayout, rootLayoutParams);

    }
}
