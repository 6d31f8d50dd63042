/*
 * Adds a back control to a screen's root layout: a small arrow image plus a transparent square
 * touch area in the header's left corner that finishes the host activity with a slide-right
 * transition. The screens here call build right after PageHeader.buildHeader and before
 * setContentView. Each call overwrites the static activity and backParams fields.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;

public class HeaderBar {
	static Activity activity;
	static RelativeLayout.LayoutParams backParams;
	static TextView backButton;
	static GradientDrawable headerDrawable;

	public static void build(Activity parentActivity,
			RelativeLayout mainlayout) {

		System.gc();
		activity = parentActivity;
		ScreenSizes.activity = parentActivity;
		ScreenSizes sizes = new ScreenSizes();
		ScreenMargins.activity = parentActivity;
		ScreenMargins margins = new ScreenMargins();
		DrawableIds drawables = new DrawableIds();

		// back arrow image
		ImageView iv = new ImageView(parentActivity);
		iv.setBackgroundResource(drawables.backIcon);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				sizes.slimGap, sizes.slimGap);
		// Centres the arrow vertically in a band tinyHeight tall; with tinyHeight 100 and slimGap
		// 40 this gives 50 - 20 = 30.
		int top = (sizes.tinyHeight / 2) - (sizes.slimGap / 2);
		lp.topMargin = top;
		// Uses the same centring horizontally, (100 - 40) / 2 = 30, so the arrow sits in the
		// middle of a tinyHeight square at the left edge.
		lp.leftMargin = (sizes.tinyHeight - sizes.slimGap) / 2;
		iv.setLayoutParams(lp);

		// transparent touch area over the arrow that closes the screen
		TextView backView = new TextView(parentActivity);
		// The touch area is the whole tinyHeight square, placed by the ScreenMargins offsets
		// rather than the arrow's margins, so it is larger than the arrow.
		backParams = new RelativeLayout.LayoutParams(sizes.tinyHeight,
				sizes.tinyHeight);

		backParams.topMargin = margins.topOffset;
		backParams.leftMargin = margins.leftOffset;
		backView.setLayoutParams(backParams);

		// overridePendingTransition is called right after finish so the slide animation applies to
		// this exit.
		backView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				parentActivity.finish();
				parentActivity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		// The touch view is added after the image, so it lies above it in the RelativeLayout and
		// receives the taps.
		mainlayout.addView(iv);
		mainlayout.addView(backView);	
	}

}
