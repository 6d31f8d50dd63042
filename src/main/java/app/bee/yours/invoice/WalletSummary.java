/*
 * Shows a two-row wallet summary, with one bordered row each for R.string.beePoint and
 * R.string.honeyPoint, and then asks BalanceLoader for the balances. The value TextViews are added
 * empty and carry the ids R.id.barrel2u and R.id.cash2, through which they can be found once the
 * content is set. The request is sent only when a network connection exists and the session is
 * logged in; offline, a toast is shown and the values stay blank.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.api.ApiEndpoints;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.ApiLevelStore;
import app.bee.yours.api.BalanceLoader;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.Md5;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;

import java.util.HashMap;

public class WalletSummary {

    static Activity activity;
    static RelativeLayout root;
    static TextView labelView, separatorView;

    static RelativeLayout.LayoutParams rowParams, separatorParams;
    static int[] walletNameIds, walletValueIds;
    static SessionPrefs session;
    static GradientDrawable border;



    /**
     * Must be called from an activity that has not yet set its content, since the window feature
     * request comes first and setContentView is called inside.
     */
    public static void showWalletSummary(Activity myactivity)  {
        myactivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity = myactivity;
        session = new SessionPrefs(activity);
        // The device's SDK level is stored through ApiLevelStore and then loaded back before any
        // layout is built.
        ApiLevelStore.saveApiLevel(Build.VERSION.SDK_INT, myactivity);
        ApiLevelStore.loadApiLevel(myactivity);
        ScreenSizes.activity = myactivity;
        ScreenSizes dimens = new ScreenSizes();
        ScreenMargins.activity = myactivity;
        ScreenMargins metrics = new ScreenMargins();
        new DrawableIds();
        session = new SessionPrefs(activity);
        root = new RelativeLayout(myactivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        PageHeader.buildHeader( "wallet_summary", root, activity);

        HeaderBar.build(activity, root);

        // walletNameIds and walletValueIds are parallel: index 0 is the beePoint label with value
        // id barrel2u, and index 1 is honeyPoint with cash2.
        walletNameIds = new int[2];
        walletNameIds[0] = R.string.beePoint;
        walletNameIds[1] = R.string.honeyPoint;

        walletValueIds =  new int[2];
        walletValueIds[0] = R.id.barrel2u;
        walletValueIds[1] = R.id.cash2;



        border = new GradientDrawable();
        border.setCornerRadius(0);
        border.setStroke(1,  myactivity.getResources().getColor(R.color.grey));

        // Row i starts at tinyHeight + shortHeight*i. With tinyHeight 50 and shortHeight 90, row 1
        // spans 140 to 230 and its text starts at 170, a third of a row lower.
        for(int i=0; i < walletNameIds.length; i++){
            labelView = new TextView(myactivity);
            labelView.setTextSize(dimens.dividerHeight);
            labelView.setTypeface(null, Typeface.BOLD);
            rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = dimens.tinyHeight + (dimens.shortHeight/3) + (dimens.shortHeight*i);
            rowParams.leftMargin = metrics.twentieth;
            labelView.setText(walletNameIds[i]);
            labelView.setLayoutParams(rowParams);
            root.addView(labelView);


            labelView = new TextView(myactivity);
            labelView.setTextSize(dimens.dividerHeight);
            labelView.setId(walletValueIds[i]);
            rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = dimens.tinyHeight + (dimens.shortHeight/3) + (dimens.shortHeight*i);
            // Labels start at one twentieth of the width from the left and values at the same
            // offset past the middle, giving two columns.
            rowParams.leftMargin = metrics.halfWidth + metrics.twentieth;
            labelView.setLayoutParams(rowParams);
            root.addView(labelView);

            separatorView = new TextView(myactivity);
            rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dimens.shortHeight);
            rowParams.topMargin = dimens.tinyHeight + (dimens.shortHeight*i);
            separatorView.setLayoutParams(rowParams);
            // All separators share one border drawable; each one is added after its texts, so it
            // draws over them and only the stroke shows.
            separatorView.setBackgroundDrawable(border);
            root.addView(separatorView);
        }

        // Content is set before the balance request, so the empty value views already exist by id
        // when the request is started.
        myactivity.setContentView(root, params);
        if (NetworkChecker.isConnected(activity)) {
            if(session.isLoggedIn()){
                HashMap<String, String> user = session.getUserMap();
                String token = user.get("stoken");
                String accId = user.get("u_name");
                String userId = user.get("suser_id");
                // The signature is the MD5 of token, user id, "0", the wallet endpoint and the
                // signature key, joined in that order.
                String signature = Md5.md5(token + userId + "0" + ApiEndpoints.REQUEST_WALLET + ApiKeyProvider.getSignatureKey());
                BalanceLoader.loadBalance(userId, accId, token, signature,  activity);
                // action is assigned only after loadBalance has been called, so anything
                // loadBalance reads from it synchronously still sees the earlier value.
                BalanceLoader.action = "wallet_summary";


            }
        }else{
            Toast.makeText(activity, "A connection failure has occurred. Please check your internet connection!", Toast.LENGTH_LONG).show();
        }


    }
}
