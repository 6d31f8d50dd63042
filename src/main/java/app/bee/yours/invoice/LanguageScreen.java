/*
 * Builds a language picker in code and installs it as the host activity's content view.
 * showLanguageScreen removes the title bar and records the running SDK level through
 * ApiLevelStore. It then hands the activity to ScreenSizes and ScreenMargins through their static
 * activity fields just before constructing each one. A logo, a title and two icon-plus-label pairs
 * are placed on a RelativeLayout purely by margins, each worked out as a fraction of those
 * measurements. The activity is also kept in a static field of this class.
 */
package app.bee.yours.invoice;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bee.yours.R;
import app.bee.yours.api.ApiLevelStore;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.api.UserDatabase;

/**
 * All state is held in static fields shared by every caller, so showLanguageScreen needs no
 * instance and the constructor does nothing.
 */
public class LanguageScreen {

    static String selectedLanguage = "";
    static String pendingLanguage = "";
    /**
     * Set by showLanguageScreen to the activity the screen was last built on; being static, it
     * keeps that activity reachable after its content changes.
     */
    static Activity hostActivity;
    int topInset;
    int leftInset;
    private static UserDatabase preferenceStore;

    public LanguageScreen() {
    }

    /**
     * Must run before the activity sets any content, because Android accepts requestWindowFeature
     * only before setContentView; this method ends by calling setContentView itself.
     */
    public static void showLanguageScreen(Activity hostActivity) {
        System.gc();
        hostActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The save comes before the load, so loadApiLevel runs only after the current SDK_INT has
        // been stored.
        ApiLevelStore.saveApiLevel(Build.VERSION.SDK_INT, hostActivity);
        ApiLevelStore.loadApiLevel(hostActivity);

        // The static activity field is assigned before the constructor call, so it is already set
        // when the constructor runs; the same order is kept for ScreenMargins below.
        ScreenSizes.activity = hostActivity;
        ScreenSizes layoutMetrics = new ScreenSizes();

        ScreenMargins.activity = hostActivity;
        ScreenMargins displayInfo = new ScreenMargins();

        LanguageScreen.hostActivity = hostActivity;

        // Integer division runs left to right: for a screenHeight of 1920, 1920 / 11 is 174, and
        // times 5 gives 870, so the language row sits a little below mid-screen.
        int buttonTopMargin = displayInfo.screenHeight / 11 * 5;
        // Equal to width / 40 in whole units: a width of 1080 gives 27, which setTextSize reads as
        // scaled pixels and which also sizes both language labels.
        int titleFontSize = layoutMetrics.width / 10 / 4;
        // With a width of 1080 this is 21 pixels, the gap left between each icon and its label.
        int titleSpacing = layoutMetrics.width / 50;

        RelativeLayout rootLayout = new RelativeLayout(hostActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setBackground(hostActivity.getResources().getDrawable(R.drawable.login_bg));

        ImageView logoView = new ImageView(hostActivity);
        logoView.setBackgroundResource(R.drawable.beeicon);
        // Three fifths of the width wide and an eighth of the height tall; the left margin of one
        // fifth leaves a fifth on each side, which centres the logo.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(displayInfo.screenWidth / 5 * 3, displayInfo.screenHeight / 8);
        logoParams.topMargin = displayInfo.screenHeight / 5;
        logoParams.leftMargin = displayInfo.screenWidth / 5;
        logoView.setLayoutParams(logoParams);

        TextView titleLabel = new TextView(hostActivity);
        titleLabel.setTextSize(titleFontSize);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A quarter plus an eighth of the height: for 1920 that is 480 + 240 = 720, just below the
        // logo, which spans 384 to 624.
        titleParams.topMargin = (displayInfo.screenHeight / 4) + (displayInfo.screenHeight / 8);
        titleLabel.setText("Select Language/选择语言");
        titleLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        titleLabel.setLayoutParams(titleParams);

        ImageView chineseIcon = new ImageView(hostActivity);
        chineseIcon.setBackgroundResource(R.drawable.v2_chinese_icon);
        RelativeLayout.LayoutParams chineseIconParams = new RelativeLayout.LayoutParams(layoutMetrics.width / 10, layoutMetrics.width / 10);
        chineseIconParams.topMargin = buttonTopMargin;
        // The Chinese pair starts at a quarter of the screen width and the English pair at half,
        // so the two pairs share the middle of the row.
        chineseIconParams.leftMargin = displayInfo.screenWidth / 4;
        chineseIcon.setLayoutParams(chineseIconParams);
        chineseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextView chineseLabel = new TextView(hostActivity);
        chineseLabel.setTypeface(null, Typeface.BOLD);
        chineseLabel.setTextSize(titleFontSize);
        RelativeLayout.LayoutParams chineseLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        chineseLabelParams.topMargin = buttonTopMargin;
        // Places the label after the icon plus the gap: for a screenWidth and width of 1080, 270 +
        // 108 + 21 = 399 pixels.
        chineseLabelParams.leftMargin = (displayInfo.screenWidth / 4) + (displayInfo.screenWidth / 10) + titleSpacing;
        chineseLabel.setText("中文");
        chineseLabel.setLayoutParams(chineseLabelParams);
        chineseLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ImageView englishIcon = new ImageView(hostActivity);
        englishIcon.setBackgroundResource(R.drawable.v2_english_icon);
        RelativeLayout.LayoutParams englishIconParams = new RelativeLayout.LayoutParams(layoutMetrics.width / 10, layoutMetrics.width / 10);
        englishIconParams.topMargin = buttonTopMargin;
        englishIconParams.leftMargin = displayInfo.screenWidth / 2;
        englishIcon.setLayoutParams(englishIconParams);
        englishIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextView englishLabel = new TextView(hostActivity);
        englishLabel.setTypeface(null, Typeface.BOLD);
        englishLabel.setTextSize(titleFontSize);
        RelativeLayout.LayoutParams englishLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        englishLabelParams.topMargin = buttonTopMargin;
        // Same pattern as the Chinese label but measured from half the width: 540 + 108 + 21 = 669
        // on a 1080-wide screen.
        englishLabelParams.leftMargin = (displayInfo.screenWidth / 2) + (displayInfo.screenWidth / 10) + titleSpacing;
        englishLabel.setText("English");
        englishLabel.setLayoutParams(englishLabelParams);
        englishLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Every child is placed by its own margins, so the order of addView matters only for which
        // view is drawn on top where views overlap.
        rootLayout.addView(logoView);
        rootLayout.addView(titleLabel);
        rootLayout.addView(chineseIcon);
        rootLayout.addView(chineseLabel);
        rootLayout.addView(englishIcon);
        rootLayout.addView(englishLabel);

        // Replaces the whole activity content with the root layout at full size; this is the call
        // that the earlier requestWindowFeature has to precede.
        hostActivity.setContentView(rootLayout, layoutParams);
    }
}
