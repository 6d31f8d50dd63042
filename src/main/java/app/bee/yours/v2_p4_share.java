/*
 * After the base setup, SharePage.showShare receives this instance; nothing is kept in the
 * wrapper.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.SharePage;

// Thin Activity wrapper that hands itself to SharePage.showShare to build the share screen.
public class v2_p4_share extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharePage.showShare(this);
    }
}
