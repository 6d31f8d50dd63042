/*
 * InboxListScreen.showInboxScreen is called with this instance once super.onCreate has done the
 * platform setup; no fields live here.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.InboxListScreen;

// Thin Activity wrapper that hands itself to InboxListScreen.showInboxScreen to build the inbox screen.
public class v2_p4_inbox extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InboxListScreen.showInboxScreen(this);
    }
}
