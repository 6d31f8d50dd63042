/*
 * super.onCreate runs first, then AnnouncementDetailScreen.showAnnouncementDetail receives this
 * instance; nothing is stored in the wrapper.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.AnnouncementDetailScreen;

// Thin Activity wrapper that hands itself to AnnouncementDetailScreen.showAnnouncementDetail to build the inbox details screen.
public class v2_p5_inboxDetails extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnnouncementDetailScreen.showAnnouncementDetail(this);
    }
}
