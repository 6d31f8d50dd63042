/*
 * After super.onCreate, ChangeLanguageScreen.buildLayout receives this instance; the wrapper
 * itself keeps no fields.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.home.ChangeLanguageScreen;

// Thin Activity wrapper that hands itself to ChangeLanguageScreen.buildLayout to build the change language screen.
public class v2_p4_change_Language extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangeLanguageScreen.buildLayout(this);
    }
}
