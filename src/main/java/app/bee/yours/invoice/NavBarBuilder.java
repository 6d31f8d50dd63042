package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;

public class NavBarBuilder {
    static Activity activity;
    static TextView labelView;
    static RelativeLayout.LayoutParams backParams;
    static GradientDrawable gradient;

    public static void build(Activity activity, RelativeLayout rootLayout) {
        /* top nav bar */
        System.gc();
        NavBarBuilder.activity = activity;
        ScreenSizes.activity = activity;
        ScreenSizes sizes = new ScreenSizes();
        ScreenMargins.activity = activity;
        ScreenMargins margins = new ScreenMargins();
        DrawableIds ids = new DrawableIds();

        ImageView backArrow = new ImageView(activity);
        backArrow.setBackgroundResource(ids.backIcon);
        RelativeLayout.LayoutParams backArrowParams = new RelativeLayout.LayoutParams(sizes.slimGap, sizes.slimGap);
        backArrowParams.topMargin = sizes.tinyHeight / 2 - sizes.slimGap / 2;
        backArrowParams.leftMargin = (sizes.tinyHeight - sizes.slimGap) / 2;
        backArrow.setLayoutParams(backArrowParams);
        TextView backTextView = new TextView(activity);
        backParams = new RelativeLayout.LayoutParams(sizes.tinyHeight, sizes.tinyHeight);
        backParams.topMargin = margins.topOffset;
        backParams.leftMargin = margins.zeroOffset;
        backTextView.setLayoutParams(backParams);
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        rootLayout.addView(backTextView);
        rootLayout.addView(backArrow);
    }
}
