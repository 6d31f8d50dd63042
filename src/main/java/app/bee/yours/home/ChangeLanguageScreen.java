/*
 * buildLayout creates the whole view tree on the given activity, records that activity statically,
 * and wires every icon and label to applyLanguage. applyLanguage saves the chosen name, switches
 * the shared resource locale, and relaunches the member area and the language screen so both
 * rebuild under the new locale. The two methods share only the static activity, so any tap acts on
 * the activity of the latest build. Rows are positioned by top margins in a RelativeLayout rather
 * than by rules between views.
 */
package app.bee.yours.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bee.yours.Bp2_MemberArea;
import app.bee.yours.R;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.GradientDrawables;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.invoice.HeaderBar;
import app.bee.yours.prefs.SessionPrefs;
import app.bee.yours.v2_p4_change_Language;

import java.util.Locale;

/**
 * Builds the language picker screen in code: three bordered rows, each with a flag icon and a bold
 * label, for Chinese, English and Indonesian. All views live in static fields, so a second call
 * replaces the references from the first.
 */
public class ChangeLanguageScreen {

    /**
     * requestWindowFeature throws once content has been added, so this call has to stay ahead of
     * setContentView. This method also sets the static activity that applyLanguage reads, so
     * applyLanguage must not run before it.
     */
    final static public void buildLayout( Activity context ) {
        context.requestWindowFeature( Window.FEATURE_NO_TITLE );
        activity = context;
        storage = new SessionPrefs( activity );

        gradients = new GradientDrawables();
        // Each helper reads its static activity in its constructor, so each assignment has to come
        // right before its new.
        ScreenSizes.activity = context;
        ScreenSizes sizes = new ScreenSizes();
        ScreenMargins.activity = context;
        ScreenMargins screen = new ScreenMargins();
        DrawableIds ids = new DrawableIds();

        // The root fills the window through templateParams, which setContentView applies at the
        // end.
        root = new RelativeLayout(context);
        RelativeLayout.LayoutParams templateParams = new
                RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );

        PageHeader.buildHeader("change_language", root, activity);

        HeaderBar.build( activity, root );

        borderDrawable = new GradientDrawable();
        borderDrawable.setCornerRadius( 0 );
        // This one drawable is the background of all three rows, so any change to it shows on
        // every row.
        borderDrawable.setStroke(2, context.getResources().getColor( R.color.grey ) );

        // The row TextViews hold no text and act only as the bordered boxes.
        firstRowText = new TextView( context );
        // Each row is full width and shortHeight tall. rowParams is given a new object for each
        // row, so no two rows share params.
        rowParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, sizes.shortHeight );
        rowParams.topMargin = sizes.tinyHeight;
        firstRowText.setLayoutParams( rowParams );
        firstRowText.setBackgroundDrawable( borderDrawable );

        secondRowText = new TextView( context );
        rowParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, sizes.shortHeight );
        // Row k (0-based) starts at shortHeight * k + tinyHeight, so rows stack with no gap
        // between them; shortHeight 150 and tinyHeight 20 give tops of 20, 170 and 320.
        rowParams.topMargin = sizes.shortHeight + sizes.tinyHeight;
        secondRowText.setLayoutParams( rowParams );
        secondRowText.setBackgroundDrawable( borderDrawable );

        thirdRowText = new TextView( context );
        rowParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, sizes.shortHeight );
        rowParams.topMargin = sizes.shortHeight * 2 + sizes.tinyHeight;
        thirdRowText.setLayoutParams( rowParams );
        thirdRowText.setBackgroundDrawable( borderDrawable );

        // width / 10 / 4 is width / 40 after integer division; a width of 1080 gives 27, which
        // setTextSize reads as scaled pixels.
        int textSize = sizes.width / 10 / 4;

        // The flag is set as a background, so it stretches to fill the width / 10 square.
        chineseIcon = new ImageView( context );
        chineseIcon.setBackgroundResource( R.drawable.v2_chinese_icon );
        // The icon's side follows width, which changes with orientation, while its left margin
        // follows shortSide, which does not.
        RelativeLayout.LayoutParams chineseParams = new RelativeLayout.LayoutParams(sizes.width / 10, sizes.width / 10);
        // The icon sits a third of a row below the row top, so shortHeight 150 and tinyHeight 20
        // put it at 70. Icons are width / 10 square, and labels start further right at shortSide /
        // 4.
        chineseParams.topMargin = sizes.tinyHeight + sizes.shortHeight / 3;
        // With a portrait width of 1080, the icon spans 108 to 216 and the label starts at 270.
        chineseParams.leftMargin = sizes.shortSide/10;
        chineseIcon.setLayoutParams( chineseParams );

        // The icon and its label both switch to the same language, so either one is a tap target.
        chineseIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View clicked) {
                applyLanguage( "china" );
            }
        } );

        chineseLabel = new TextView(context);
        chineseLabel.setTypeface( null, Typeface.BOLD );
        chineseLabel.setTextSize( textSize );
        // Each label is as tall as its row and centres its text vertically within the row.
        chineseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, sizes.shortHeight);
        chineseParams.topMargin = sizes.tinyHeight;
        chineseParams.leftMargin = sizes.shortSide/4;
        // Each label is fixed text in its own language rather than taken from resources, so it
        // reads the same in every locale.
        chineseLabel.setText( "中文" );
        chineseLabel.setGravity( Gravity.CENTER_VERTICAL );
        chineseLabel.setLayoutParams( chineseParams );
        chineseLabel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View clicked) {
                applyLanguage( "china" );
            }
        } );

        englishIcon = new ImageView( context );
        englishIcon.setBackgroundResource( R.drawable.v2_english_icon );
        RelativeLayout.LayoutParams englishParams = new RelativeLayout.LayoutParams(sizes.width / 10, sizes.width / 10);
        // The same third-of-a-row offset as the Chinese icon, one row lower: shortHeight 150 and
        // tinyHeight 20 give 150 + 20 + 50 = 220.
        englishParams.topMargin = sizes.shortHeight + sizes.tinyHeight + sizes.shortHeight / 3;
        englishParams.leftMargin = sizes.shortSide/10;
        englishIcon.setLayoutParams( englishParams );

        englishIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View clicked) {
                applyLanguage( "english" );
            }
        } );

        englishLabel = new TextView(context);
        englishLabel.setTypeface( null, Typeface.BOLD );
        englishLabel.setTextSize( textSize );
        englishParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, sizes.shortHeight);
        englishParams.topMargin = sizes.shortHeight + sizes.tinyHeight;
        englishParams.leftMargin = sizes.shortSide/4;
        englishLabel.setGravity( Gravity.CENTER_VERTICAL );
        englishLabel.setText( "English" );
        englishLabel.setLayoutParams( englishParams );
        englishLabel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View clicked) {
                applyLanguage( "english" );
            }
        } );

        indonesianIcon = new ImageView( context );
        indonesianIcon.setBackgroundResource( R.drawable.indo );
        RelativeLayout.LayoutParams indonesianParams = new RelativeLayout.LayoutParams(sizes.width / 10, sizes.width / 10);
        // Two rows lower with the same numbers: 300 + 20 + 50 = 370.
        indonesianParams.topMargin = sizes.shortHeight * 2 + sizes.tinyHeight + sizes.shortHeight / 3;
        indonesianParams.leftMargin = sizes.shortSide/10;
        indonesianIcon.setLayoutParams( indonesianParams );

        indonesianIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View clicked) {
                applyLanguage( "indonesian" );
            }
        } );

        indonesianLabel = new TextView(context);
        indonesianLabel.setTypeface( null, Typeface.BOLD );
        indonesianLabel.setTextSize( textSize );
        indonesianParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, sizes.shortHeight);
        indonesianParams.topMargin = sizes.shortHeight * 2 + sizes.tinyHeight;
        indonesianParams.leftMargin = sizes.shortSide/4;
        indonesianLabel.setText( "Indonesian" );
        // CENTER here rather than CENTER_VERTICAL. On a WRAP_CONTENT width the horizontal part
        // leaves the text where the other labels put theirs.
        indonesianLabel.setGravity( Gravity.CENTER );
        indonesianLabel.setLayoutParams( indonesianParams );
        indonesianLabel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (View clicked) {
                applyLanguage( "indonesian" );
            }
        } );

        // Highlights the active language. The whole locale string must match, so a locale with a
        // country such as "zh_CN" is not treated as Chinese, and English is highlighted instead.
        // Indonesian shows as "in" because applyLanguage builds Locale("in").
        Locale currentLocale = activity.getResources().getConfiguration().locale;

        if( currentLocale.toString().equals( "zh" ) ) {
            // c1 marks the active label and grey the other two. Each branch sets all three
            // colours, so no label keeps its default colour.
            chineseLabel.setTextColor( activity.getResources().getColor( R.color.c1 ) );
            englishLabel.setTextColor( activity.getResources().getColor( R.color.grey ) );
            indonesianLabel.setTextColor( activity.getResources().getColor( R.color.grey ) );
        } else if( currentLocale.toString().equals( "in" ) ) {
            indonesianLabel.setTextColor( activity.getResources().getColor( R.color.c1 ) );
            englishLabel.setTextColor( activity.getResources().getColor( R.color.grey ) );
            chineseLabel.setTextColor( activity.getResources().getColor( R.color.grey ) );
        } else {
            englishLabel.setTextColor( activity.getResources().getColor( R.color.c1 ) );
            indonesianLabel.setTextColor( activity.getResources().getColor( R.color.grey ) );
            chineseLabel.setTextColor( activity.getResources().getColor( R.color.grey ) );
        }

        // Later children draw over earlier ones, so the bordered rows added last sit above the
        // icons and labels.
        root.addView(englishIcon);
        root.addView(chineseIcon);
        root.addView(indonesianIcon);
        root.addView(indonesianLabel);
        root.addView( chineseLabel );
        root.addView( englishLabel );
        root.addView( firstRowText );
        root.addView( secondRowText );
        root.addView( thirdRowText );

        activity.setContentView( root, templateParams );
    }

    /**
     * Stores the long name ("china", "english", "indonesian"), not the locale code, then maps it:
     * "china" to zh, "indonesian" to in, and anything else, including an unknown name, to en.
     * Throws if newLanguage is null or if buildLayout has not set activity.
     */
    public static void applyLanguage( String newLanguage ) {

        // This local storage hides the static field of the same name.
        SessionPrefs storage = new SessionPrefs( activity );
        // Bp1 maps these same long names at launch, so the stored name decides the locale on the
        // next start too.
        storage.setLanguage( newLanguage );
        String shortLanguage = "";
        if( newLanguage.equals( "china" ) ) {
            shortLanguage = "zh";
        } else if( newLanguage.equals( "indonesian" ) ) {
            shortLanguage = "in";
        } else {
            shortLanguage = "en";
        }
        // Only the Resources configuration gets this locale; Locale's default is left as it was.
        Locale newLocale = new Locale( shortLanguage );
        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Changes the shared Resources configuration in place and applies it, so strings loaded
        // from these resources afterwards use the new locale.
        config.locale = newLocale;
        resources.updateConfiguration( config, metrics );

        // Order matters: the member area starts first and the language screen last, so the
        // language screen ends on top, rebuilt with the new locale. finish then removes this
        // instance, which still shows the old one.
        Intent memberAreaIntent = new Intent( activity, Bp2_MemberArea.class );
        activity.startActivity( memberAreaIntent );

        Intent changeLanguageIntent = new Intent( activity, v2_p4_change_Language.class );
        activity.startActivity( changeLanguageIntent );
        activity.finish();
    }

    /**************    Variables  ******************/
    static Activity activity;
    /**
     * Set by buildLayout; applyLanguage builds its own instance instead of reading this one.
     */
    static SessionPrefs storage;
    static GradientDrawables gradients;
    static RelativeLayout root;
    static GradientDrawable borderDrawable;
    static ShapeDrawable.ShaderFactory shaderFactory;
    /**
     * Replaced on every buildLayout. Their listeners call applyLanguage, which acts on the static
     * activity.
     */
    static ImageView chineseIcon, englishIcon, indonesianIcon;
    static TextView chineseLabel, englishLabel, indonesianLabel;
    static TextView placeholderText, firstRowText, secondRowText, thirdRowText;
    /**
     * rowParams gets a new object for each row; after buildLayout it holds the third row's.
     */
    static RelativeLayout.LayoutParams layoutParams, rowParams;
    static int[] iconIds;
    static int[] labelIds;
    static String[] tabNames;
    static Class[] targets;

}
