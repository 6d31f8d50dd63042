package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.home.LanguageScreen2;

// Thin Activity wrapper that hands itself to LanguageScreen2.buildLayout to build the change language screen.
public class v2_p4_change_Language extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageScreen2.buildLayout(this);
    }
}
