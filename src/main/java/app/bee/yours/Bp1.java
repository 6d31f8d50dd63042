/*
 * Runs at launch and sets the locale before any screen is built, so text loaded from resources
 * afterwards comes out in the saved language. Only when a language name is stored does it set both
 * Locale's default and this activity's resource configuration. All view building is then handed to
 * LanguageScreen.
 */
package app.bee.yours;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

import app.bee.yours.home.LanguageScreen;
import app.bee.yours.prefs.SessionPrefs;

// The launcher: applies a saved language's locale, then hands itself to LanguageScreen, which
// shows the language picker (no language saved yet) or the login form.
public class Bp1 extends Activity {
    /**
     * Set on every onCreate to the stored long name, such as "china", or to "" when none is
     * stored.
     */
    public static String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language = new SessionPrefs(this).getLanguage();
        if (!language.equals("")) {
            // Maps the stored long name to a code: "china" gives zh, "indonesian" gives in, and
            // any other non-empty name gives en.
            Locale locale = new Locale(language.equals("china") ? "zh" : language.equals("indonesian") ? "in" : "en");
            Locale.setDefault(locale);
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        LanguageScreen.showLanguageScreen(this);
    }
}
