/*
 * Builds an error card in code and pairs it with a panel that is pushed out of sight while the
 * card shows. movePanelDown shifts a caller's panel down by the screen's long side and keeps the
 * panel, its params and the sizes in static fields. The card's OK button removes the card and
 * calls movePanelUp, which undoes that shift through the same fields. showError and movePanelDown
 * are separate calls, so callers run movePanelDown before the OK button can be pressed.
 */
package app.bee.yours.home;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.api.ApiLevelStore;
import app.bee.yours.api.ScreenSizes;

public class ErrorPopup {
    /**
     * These three fields are set only by movePanelDown and read by movePanelUp. A second
     * movePanelDown replaces them, so only the last moved panel is restored.
     */
    static ScreenSizes metrics;
    static RelativeLayout.LayoutParams params;
    static RelativeLayout container;
    
    public static void movePanelUp(Activity activity){
        // Subtracting the same longSide that movePanelDown added puts the panel back at its
        // earlier margin, e.g. 100 + 1920 - 1920 = 100.
        params.topMargin -= metrics.longSide;
        container.setLayoutParams(params);
    }

    public static void movePanelDown(Activity activity, RelativeLayout.LayoutParams panelParams, RelativeLayout panel){
        ScreenSizes.activity = activity;
        metrics = new ScreenSizes();
        params = panelParams;
        container = panel;
        // Adding the full long side moves the panel's top below the bottom of the screen, so the
        // panel stays in the layout but out of view.
        params.topMargin += metrics.longSide;
        container.setLayoutParams(params);

    }

    public static void showError(final Activity activity, final RelativeLayout container, String message){
        ScreenSizes.activity = activity;
        ScreenSizes metrics = new ScreenSizes();
        
        // The unit d is one seventh of the short side. The card stacks a title (height d at top
        // 0), a message (2d at top d) and a button (d at top 3d), so it is 4d tall. With shortSide
        // 1080, d is 154 and the card is 770 by 616.
        int dividerHeight = (metrics.shortSide/7);

        RelativeLayout popup = new RelativeLayout(activity);
        // A width of five units with a one-unit left margin leaves one unit on each side, which
        // centres the card. Its top sits a third of the way down the long side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((metrics.shortSide/7)*5,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (metrics.shortSide/7);
        params.topMargin = metrics.longSide/3;
        popup.setLayoutParams(params);

            TextView title = new TextView(activity);
            title.setGravity(Gravity.CENTER);
            title.setText(activity.getResources().getString(R.string.error));
            // getColor with a Theme argument exists only from API 23, so lower levels use the
            // one-argument form. The same test repeats for each white colour below.
            if(ApiLevelStore.apiLevel > 22)
                title.setTextColor(activity.getResources().getColor(R.color.white,null));
            else
                title.setTextColor(activity.getResources().getColor(R.color.white));
            title.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dividerHeight));
            title.setBackgroundResource(R.drawable.corner_top);

            TextView messageText = new TextView(activity);
            messageText.setGravity(Gravity.CENTER);
            messageText.setText(message);
            if(ApiLevelStore.apiLevel > 22)
                messageText.setBackgroundColor(activity.getResources().getColor(R.color.white,null));
            else
                messageText.setBackgroundColor(activity.getResources().getColor(R.color.white));
            RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dividerHeight*2);
            messageParams.topMargin = dividerHeight;
            messageText.setLayoutParams(messageParams);

            Button okButton = new Button(activity);
            okButton.setBackgroundResource(R.drawable.corner_btm);
            okButton.setText(activity.getResources().getString(R.string.dismiss));
            if(ApiLevelStore.apiLevel > 22)
                okButton.setTextColor(activity.getResources().getColor(R.color.white,null));
            else
                okButton.setTextColor(activity.getResources().getColor(R.color.white));
            RelativeLayout.LayoutParams okButtonParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dividerHeight);
            okButtonParams.topMargin = dividerHeight*3;
            okButton.setLayoutParams(okButtonParams);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeView(popup);
                    ErrorPopup.movePanelUp(activity);
                }
            });

            popup.addView(title);
            popup.addView(messageText);
            popup.addView(okButton);
            Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
            popup.startAnimation(shake);
            // Raising the elevation draws the card above siblings in the container that stay at
            // the default level.
            popup.setZ(5);
            container.addView(popup);
    }
}
