/*
 * Calls helper classes straight from code, each on a bare Activity that Robolectric builds instead
 * of an app screen. Every test checks only what a caller can observe: the activity started next,
 * whether the host is finishing, the latest toast, the server's JSON or the views produced.
 */
package app.bee.yours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import android.Manifest;
import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.bee.yours.adapter.SpinnerTextAdapter;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.DateUtils;
import app.bee.yours.api.FingerprintHandler;
import app.bee.yours.api.Md5;
import app.bee.yours.api.TransactionRequest;
import app.bee.yours.helper.ApiUrls;
import app.bee.yours.home.TabBar;
import app.bee.yours.net.ApiClient;

/** The classes that offer their job to a caller rather than to a screen. */
public class PublicCallsTest extends Harness {

    @Test
    public void fingerprintSuccessOpensBp1AndAFailedScanSaysSo() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants the permission and scripts a detected sensor with one enrolled fingerprint, so
        // the manager reports a usable device to the handler.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        FingerprintManager manager = host.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(manager);
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // The handler gets the host twice, through this static field and through its constructor,
        // and both are set before any callback can fire.
        FingerprintHandler.currentActivity = host;
        FingerprintHandler handler = new FingerprintHandler(host);

        // Each scripted outcome follows its own startAuthentication call, and the assertions
        // follow at once without waitFor.
        handler.startAuthentication(manager, null);
        sensor.authenticationFails();
        assertEquals("Authentication failed", toast());

        handler.startAuthentication(manager, null);
        sensor.authenticationSucceeds();
        assertEquals(Bp1.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void transactionRequestShowsTheServersMessage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The signature is the MD5 of user id, request type and signing key joined in that order,
        // matching the id and type passed below, and the type is one the stub server does not
        // know.
        String signature = Md5.md5("1001" + "l2u.no_such_type" + ApiKeyProvider.getSignatureKey());
        TransactionRequest.requestTransaction(signature, "bee", "1001", "l2u.no_such_type", "B2U_APPS", host);
        // The request answers asynchronously, so the test waits for a toast and then expects the
        // server's message verbatim, type name included.
        waitFor(() -> toast() != null);
        assertEquals("Unknown request type: l2u.no_such_type", toast());
    }

    @Test
    public void fetchReturnsTheServersJson() throws Exception {
        // The stub server answers this bare URL with an unknown-type message, which fetch must
        // hand back as a JSONObject.
        JSONObject reply = new ApiClient().fetch(ApiUrls.INBOX_URL);
        assertEquals("Unknown request type", reply.getString("message"));
    }

    @Test
    public void spinnerDropDownRowsShowTheItems() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SpinnerTextAdapter adapter = new SpinnerTextAdapter(host, R.layout.calculatorspinnertext,
                new ArrayList<>(Arrays.asList("MYR", "USD")));
        // A null convertView makes the adapter inflate a fresh row, and position 1 of MYR, USD
        // must read USD in its spintxt view.
        View row = adapter.getDropDownView(1, null, new FrameLayout(host));
        assertEquals("USD", ((TextView) row.findViewById(R.id.spintxt)).getText().toString());
    }

    @Test
    public void tabBarBuildsFivePagesWhoseTilesStartTheirScreens() {
        login("merchant", "beeshop", "shop123", 0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout background = new RelativeLayout(host);
        host.setContentView(background);
        // Builds into a RelativeLayout set as the content view, so findViewById on it can reach
        // all five tab containers.
        TabBar.buildTabs(host, background, 1);
        for (int id : new int[]{R.id.tab1_view, R.id.tab2_view, R.id.tab3_view, R.id.tab4_view, R.id.tab5_view}) {
            assertTrue(background.findViewById(id) != null);
        }
        assertTrue(shows(host, host.getString(R.string.createinvoice_name)));

        // each tile's touch area is the view added right after its label
        TextView share = text(host, host.getString(R.string.shareimage_name));
        // The label's parent is the tile, so indexOfChild plus one picks the view whose click must
        // start v2_p4_share.
        android.view.ViewGroup tile = (android.view.ViewGroup) share.getParent();
        tile.getChildAt(tile.indexOfChild(share) + 1).performClick();
        assertEquals(v2_p4_share.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void normalizeDateKeepsAnAfternoonHour() {
        // An afternoon time, 15:30:45, with a null second argument, and the returned Date must
        // keep the exact millis, seconds included.
        long ts = new java.util.GregorianCalendar(2024, 4, 1, 15, 30, 45).getTimeInMillis();
        assertEquals(ts, DateUtils.normalizeDate(ts, null).getTime());
    }
}
