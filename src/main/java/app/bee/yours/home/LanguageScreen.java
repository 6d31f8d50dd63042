/*
 * Builds the first screen in code: a background, a logo, a version label and a card offering
 * Chinese, English and Indonesian. The card is shown only when Bp1.language is empty. Tapping a
 * row, or starting with a stored language, goes through applyLanguage. On a first pick it saves
 * the choice to SessionPrefs and switches the app locale; in both cases it then has LoginLayout
 * build its panel on the shared root and fades that panel in. Views and params are kept in static
 * fields because the click handlers and the delayed move in applyLanguage use them after
 * showLanguageScreen returns.
 */
package app.bee.yours.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bee.yours.Bp1;
import app.bee.yours.R;
import app.bee.yours.api.ApiLevelStore;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.prefs.SessionPrefs;

import java.util.Locale;

public class LanguageScreen {
    static Activity activity;
    static ScreenSizes metrics;
    public static RelativeLayout root;
    static RelativeLayout languageContainer;
    static RelativeLayout.LayoutParams containerParams;
    static RelativeLayout.LayoutParams chineseIconParams;
    static RelativeLayout.LayoutParams englishIconParams;
    static RelativeLayout.LayoutParams indonesianIconParams;
    static TextView chineseLabel;
    static TextView englishLabel;
    static TextView indonesianLabel;
    static ImageView chineseIcon;
    static ImageView englishIcon;
    static ImageView indonesianIcon;

    /**
     * Must run before the activity has content, because requestWindowFeature is only accepted
     * before setContentView, which is called at the end of this method.
     */
    public static void showLanguageScreen(Activity activity){
        System.gc();
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Records the running SDK level through ApiLevelStore before any view is built. Other
        // screens, such as the error popup, branch on ApiLevelStore.apiLevel to choose a getColor
        // overload.
        ApiLevelStore.saveApiLevel(android.os.Build.VERSION.SDK_INT,activity);
        ApiLevelStore.loadApiLevel(activity);
        // ScreenSizes and ScreenMargins take their activity through a static field, so it is
        // assigned before each one is constructed.
        ScreenSizes.activity = activity;
        metrics = new ScreenSizes();

        ScreenMargins.activity = activity;
        ScreenMargins margins = new ScreenMargins();
        LanguageScreen.activity = activity;

        // A row is one seventh of the short side, and secondDividerHeight is two rows. With
        // shortSide 1080, a row is 154 and secondDividerHeight is 308.
        int dividerHeight = (metrics.shortSide/7);
        int secondDividerHeight = (metrics.shortSide/7) + dividerHeight;
        root = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        root.setBackground(LanguageScreen.activity.getResources().getDrawable(R.drawable.login_bg,null));
        GradientDrawable divider = new GradientDrawable();
        divider.setCornerRadius(0);
        divider.setStroke(1, LanguageScreen.activity.getResources().getColor(R.color.grey));

            ImageView logoImage = new ImageView(activity);
            logoImage.setBackgroundResource(R.drawable.header_logo_shadow);
            // The logo spans three fifths of the width and starts one fifth in, which leaves one
            // fifth on each side and centres it.
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(((margins.screenWidth/5)*3),(margins.screenHeight/9));
            logoParams.topMargin = margins.screenHeight/7;
            logoParams.leftMargin = margins.screenWidth/5;
            logoImage.setLayoutParams(logoParams);

            languageContainer = new RelativeLayout(activity);
            // Five sevenths wide with a one-seventh left margin centres the card. Its top is at a
            // sixth plus an eighth of the screen height, below the logo.
            containerParams = new RelativeLayout.LayoutParams((metrics.shortSide/7)*5,LinearLayout.LayoutParams.WRAP_CONTENT);
            containerParams.topMargin = (margins.screenHeight/6) + (margins.screenHeight/8);
            containerParams.leftMargin = (metrics.shortSide/7);
            languageContainer.setBackgroundColor(LanguageScreen.activity.getResources().getColor(R.color.white));
            languageContainer.setBackground(LanguageScreen.activity.getDrawable(R.drawable.corner));
            languageContainer.setLayoutParams(containerParams);

                TextView chooseLabel = new TextView(activity);
                RelativeLayout.LayoutParams chooseParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (metrics.shortSide/7));
                chooseLabel.setText("Language / 语言");
                chooseLabel.setTypeface(null, Typeface.BOLD);
                chooseLabel.setTextSize(metrics.dividerHeight);
                chooseLabel.setGravity(Gravity.CENTER);

                chooseLabel.setLayoutParams(chooseParams);

                chineseIcon = new ImageView(activity);
                chineseIcon.setBackgroundResource(R.drawable.v2_chinese_icon);
                chineseIconParams = new RelativeLayout.LayoutParams((metrics.shortSide/13), (metrics.shortSide/13));
                // Centres the icon vertically in the first language row, which starts one row
                // below the heading. With shortSide 1080, the icon is 83 square and its top is
                // (154 - 83) / 2 + 154 = 189.
                chineseIconParams.topMargin = (((metrics.shortSide/7) - (metrics.shortSide/13))/2) + dividerHeight;
                chineseIconParams.leftMargin = metrics.shortSide/10;

                chineseIcon.setLayoutParams(chineseIconParams);

                chineseLabel = new TextView(activity);
                chineseLabel.setTypeface(null,Typeface.BOLD);
                chineseLabel.setTextSize(metrics.dividerHeight);
                RelativeLayout.LayoutParams chineseParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.shortSide/7);
                chineseParams.topMargin = dividerHeight;
                chineseLabel.setText("中文");

                // The same one-pixel grey outline is used on the Chinese and Indonesian rows. The
                // English row between them has none.
                chineseLabel.setBackground(divider);
                chineseLabel.setGravity(Gravity.CENTER);
                chineseLabel.setLayoutParams(chineseParams);

                chineseLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyLanguage("china");
                    }
                });

                englishIcon = new ImageView(activity);
                englishIcon.setBackgroundResource(R.drawable.v2_english_icon);
                englishIconParams = new RelativeLayout.LayoutParams((metrics.shortSide/13), (metrics.shortSide/13));
                // Uses the same centring as the Chinese icon, offset by two rows: (154 - 83) / 2 +
                // 308 = 343 with shortSide 1080.
                englishIconParams.topMargin = (((metrics.shortSide/7) - (metrics.shortSide/13))/2) + secondDividerHeight;
                englishIconParams.leftMargin = metrics.shortSide/10;

                englishIcon.setLayoutParams(englishIconParams);

                englishLabel = new TextView(activity);
                englishLabel.setTypeface(null,Typeface.BOLD);
                englishLabel.setTextSize(metrics.dividerHeight);
                RelativeLayout.LayoutParams englishParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.shortSide/7);
                // The second row starts two rows down, the same as secondDividerHeight: 308 with
                // shortSide 1080.
                englishParams.topMargin = (metrics.shortSide/7) + dividerHeight;
                englishLabel.setText("English");
                englishLabel.setGravity(Gravity.CENTER);
                englishLabel.setLayoutParams(englishParams);

                englishLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyLanguage("english");
                    }
                });

                indonesianIcon = new ImageView(activity);
                indonesianIcon.setBackgroundResource(R.drawable.indo);
                indonesianIconParams = new RelativeLayout.LayoutParams((metrics.shortSide/13), (metrics.shortSide/13));
                // With shortSide 1080 this gives 308 + (308 - 108) = 508, while the Indonesian row
                // spans 462 to 616.
                indonesianIconParams.topMargin = secondDividerHeight + ((metrics.shortSide/7*2) -  (metrics.shortSide/10));
                indonesianIconParams.leftMargin = metrics.shortSide/10;

                indonesianIcon.setLayoutParams(indonesianIconParams);

                indonesianLabel = new TextView(activity);
                indonesianLabel.setTypeface(null,Typeface.BOLD);
                indonesianLabel.setTextSize(metrics.dividerHeight);
                indonesianLabel.setBackground(divider);
                RelativeLayout.LayoutParams indonesianParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.shortSide/7);
                // The third row starts three rows down: 308 + 154 = 462 with shortSide 1080.
                indonesianParams.topMargin = secondDividerHeight + (metrics.shortSide/7);
                indonesianLabel.setText("Indonesian");
                indonesianLabel.setGravity(Gravity.CENTER);
                indonesianLabel.setLayoutParams(indonesianParams);

                indonesianLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyLanguage("indonesian");
                    }
                });

                String version = "v" + "2.0";
                TextView versionName = new TextView(LanguageScreen.activity);
                versionName.setTextSize(metrics.dividerHeight);
                versionName.setGravity(Gravity.RIGHT);
                versionName.setTextColor(LanguageScreen.activity.getResources().getColor(R.color.white));
                // The label is right-aligned, almost the full short side wide, and sits in the
                // bottom tenth of the long side. With longSide 1920 it is 192 tall with its top at
                // 1728.
                RelativeLayout.LayoutParams versionCodeParams = new RelativeLayout.LayoutParams((metrics.shortSide-(metrics.shortSide/30)), metrics.longSide/10);
                versionCodeParams.topMargin = metrics.longSide - (metrics.longSide/10);
                versionName.setText(version);
                versionName.setLayoutParams(versionCodeParams);

                root.addView(versionName);
                root.addView(logoImage);

                //no language saved yet: show the picker, otherwise apply the saved one
                Log.i("language??","mfan a "+ Bp1.language);
                // An empty string means no earlier choice. The card is attached to root only in
                // this branch, so with a stored language it is built but never shown.
                if(Bp1.language.equals("")){
                    languageContainer.addView(chooseLabel);
                    languageContainer.addView(chineseIcon);
                    languageContainer.addView(chineseLabel);
                    languageContainer.addView(englishIcon);
                    languageContainer.addView(englishLabel);
                    languageContainer.addView(indonesianIcon);
                    languageContainer.addView(indonesianLabel);
                    root.addView(languageContainer);
                }else{
                    // With a stored language, applyLanguage skips saving and locale setup and only
                    // brings up the login layout.
                    applyLanguage(Bp1.language);
                }

        activity.setContentView(root,rootParams);
    }

    /**
     * Handles both a fresh pick and a stored language. Every step that touches the picker card is
     * guarded by the same empty test on Bp1.language.
     */
    private static void applyLanguage(String selectedLang){
        if(Bp1.language.equals("")){
            SessionPrefs session = new SessionPrefs(activity);
            session.setLanguage(selectedLang);
            Log.i("selectedlang",selectedLang);


            // Maps the stored names to locale language codes. Any value other than "china" or
            // "indonesian" falls back to "en". "in" is the older Java code for Indonesian that
            // Locale still uses.
            String lang = "";
            if(selectedLang.equals("china")){
                lang = "zh";
            }else if(selectedLang.equals("indonesian")){
                lang = "in";
            }else{
                lang = "en";
            }
            Locale locale = new Locale(lang);
            // Changing both the JVM default and the base context's configuration makes strings
            // loaded afterwards, including those loaded by LoginLayout.show, come from the chosen
            // language.
            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.locale = locale;
            activity.getBaseContext().getResources().updateConfiguration(config,
                    activity.getBaseContext().getResources().getDisplayMetrics());

        }

        // Runs before the animators are built, because they target LoginLayout.loginPanel, which
        // this call sets up on root.
        LoginLayout.show(activity,LanguageScreen.root);

        ObjectAnimator contentFadeIn = ObjectAnimator.ofFloat(LoginLayout.loginPanel,"alpha",0f,1f);
        contentFadeIn.setDuration(500);

        AnimatorSet animationSet = new AnimatorSet();
        // On a first pick, the card slides left and fades out over 500 ms, and the login panel
        // fades in after that. With a stored language, only the fade-in runs.
        if(Bp1.language.equals("")) {
            Animation push = AnimationUtils.loadAnimation(activity, R.anim.slidetoleft);
            languageContainer.startAnimation(push);
            ObjectAnimator languageFadeOut = ObjectAnimator.ofFloat(languageContainer, "alpha", 1f, 0f);
            languageFadeOut.setDuration(500);
            animationSet.play(contentFadeIn).after(languageFadeOut);

            // A background thread waits the same 500 ms as the fade. It then sets the card's left
            // margin to a full short side on the UI thread, since views may only be changed there.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(500);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                containerParams.leftMargin = metrics.shortSide;
                                languageContainer.setLayoutParams(containerParams);
                            }
                        });
                    } catch (InterruptedException e) { }
                }
            }.start();
            // Runs at once, before the thread wakes, so the card leaves root immediately and the
            // later margin change is made on a view no longer in root.
            root.removeView(languageContainer);
        }else{
            animationSet.play(contentFadeIn);
        }
        animationSet.start();

    }
}
