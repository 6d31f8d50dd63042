/*
 * After the base setup in super.onCreate, ProfileEditView.buildView gets this instance; the
 * wrapper keeps nothing itself.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.ProfileEditView;

// Thin Activity wrapper that hands itself to ProfileEditView.buildView to build the profile screen.
public class v2_p4_edit_profile extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProfileEditView.buildView(this);
    }
}
