/*
 * Exercises the member and merchant homes through touch events dispatched to the window, then
 * reads back points, recent lines, badges, dialogs and started intents. touch() idles the main
 * looper before measuring and after tapping, so layout, click handlers and animations run in step
 * with each tap. started() and startedIntent() take intents off the shadow's queue, so each read
 * consumes what it returns. The side menu is reached through the static MenuBuilder.scrollView. A
 * @Before hook resets PageTransition's static lastPage, because static state outlives a test in
 * the same process.
 */
package app.bee.yours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bee.yours.api.PageTransition;
import app.bee.yours.home.MenuBuilder;
import app.bee.yours.prefs.SessionPrefs;

/**
 * The member home (points, refresh, point menus, side menu, logout), the merchant home, the change of
 * language; then the rules of those screens.
 */
public class MemberHomeTest extends Harness {

    @Before
    public void noPointMenuOpen() throws Exception {
        // A new process starts with no point menu open; an earlier test may have left one.
        java.lang.reflect.Field f = PageTransition.class.getDeclaredField("lastPage");
        f.setAccessible(true);
        f.setInt(null, 0);
    }

    @Test
    public void memberHomePointsRefreshMenusAndLogout() {
        Activity home = memberHome("alice", "alice123");
        // points() gives the bee, honey and haha balances, trimmed. The badge is the view whose
        // background was loaded from R.drawable.unread.
        assertEquals(List.of("500.00", "300.00", "50.00"), points(home));
        assertTrue("alice has two unread messages", badge(home).isShown());

        // Raising the stub's barrel balance after login shows that refresh fetches again rather
        // than re-showing the login's figures. The wait polls until the first balance reads
        // 512.30.
        stub.setBalance("alice", "barrel", "512.30");
        touch(home, home.findViewById(R.id.refresh));
        waitFor(() -> points(home).get(0).equals("512.30"), "refresh");
        assertEquals(List.of("512.30", "300.00", "50.00"), points(home));
        assertEquals("Latest transaction: -20.00 (2024-04-30 18:20:00)", textOf(home, R.id.beeRec));
        assertEquals("Latest transaction: +30.00 (2024-05-01 00:05:00)", textOf(home, R.id.honeyRec));

        // a point row opens its menu; a tile starts its screen; the row again closes it
        View beeMenu = home.findViewById(R.id.layout_p1);
        // The menu's tiles are searched inside layout_p1 only, so a label used elsewhere, such as
        // Transfer in the side menu, matches the tile of this menu.
        touch(home, text(home, "Bee Point"));
        waitFor(() -> onScreen(home, beeMenu), "bee menu");
        touch(home, label(beeMenu, "Transfer"));
        // started() idles and then takes the next started intent, so a later null means no new
        // screen since this check.
        assertEquals(v2_p4_transfer.class.getName(), started(home));
        touch(home, text(home, "Bee Point"));
        waitFor(() -> !onScreen(home, beeMenu), "bee menu closing");

        // the side menu slides in (a second tap while it slides is ignored), and its tiles act
        View menu = MenuBuilder.scrollView;
        assertFalse(onScreen(home, menu));
        View button = withBackground(home, R.drawable.sidemenutab);
        // The same button is passed twice, so two taps arrive back to back and the second lands
        // while the slide runs. If that second tap were acted on, the wait below would not see the
        // menu settled in.
        touch(home, button, button);
        // Alpha exactly 1f marks the end of the fade-in, so the tiles are tapped only after the
        // animation. settle then runs any trailing work before the check that the menu is still
        // there.
        waitFor(() -> onScreen(home, menu) && menu.getAlpha() == 1f, "side menu");
        settle();
        assertTrue(onScreen(home, menu));
        touch(home, label(menu, "Pay Bills"));
        assertEquals(v2_p4_payBill_select.class.getName(), started(home));
        touch(home, label(menu, "Transfer"));
        assertEquals(v2_p4_transfer.class.getName(), started(home));

        // once it is on its way out, its tiles do nothing
        touch(home, button, label(menu, "Invoice List"));
        waitFor(() -> !onScreen(home, menu) && menu.getAlpha() == 0f, "side menu out");
        assertNull(started(home));

        // logout: yes clears the session but the TAC, and shows Bp1
        new SessionPrefs(home).setTac(today(), "123456", "1001");
        AlertDialog ask = tapLogout(home);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(home.isFinishing());
        Intent bp1 = shadowOf(home).getNextStartedActivity();
        assertEquals(Bp1.class.getName(), bp1.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing Bp1 in the task, so
        // none of the logged-out session's screens stay under it.
        assertTrue("logout clears the screens under Bp1", (bp1.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        SessionPrefs prefs = new SessionPrefs(RuntimeEnvironment.getApplication());
        assertFalse(prefs.isLoggedIn());
        assertNull(prefs.getUserMap().get("stoken"));
        assertEquals("123456", prefs.getTacMap().get("tacCode"));
        assertEquals(today(), prefs.getTacMap().get("tacDate"));
    }

    @Test
    public void merchantHomeSideMenuBadgeAndLogout() {
        Activity shop = login("merchant", "beeshop", "shop123", 0);
        // This list is read right after beeshop's login. The list read after beekiosk's login adds
        // Merchant QR in front, so the two logins build different menus.
        assertEquals(List.of("Create Invoice", "Invoice List", "Wallet", "Share", "User Profile"), labels(MenuBuilder.scrollView));
        assertTrue("beeshop has one unread message", badge(shop).isShown());
        assertEquals("1", ((TextView) badge(shop)).getText().toString());
        // Waiting until the ads are loaded and stacked lets layout settle before touch() reads
        // window positions for its taps.
        waitFor(() -> adsStacked(shop), "shop's ads laid out");
        slideIn(shop);
        touch(shop, label(MenuBuilder.scrollView, "Create Invoice"));
        assertEquals(v2_p4_create_invoice.class.getName(), started(shop));
        // The inbox icon is also found by its background resource.
        touch(shop, withBackground(shop, R.drawable.inbox));
        assertEquals(v2_p4_inbox.class.getName(), started(shop));

        Activity kiosk = login("merchant", "beekiosk", "kiosk123", 2);
        waitFor(() -> adsStacked(kiosk), "a second home's ads laid out");
        assertEquals(List.of("Merchant QR", "Create Invoice", "Invoice List", "Wallet", "Share", "User Profile"), labels(MenuBuilder.scrollView));
        assertFalse("beekiosk has no unread message", badge(kiosk).isShown());
        slideIn(kiosk);
        touch(kiosk, label(MenuBuilder.scrollView, "Merchant QR"));
        assertEquals(v2_p4_merchant_qr.class.getName(), started(kiosk));
        touch(kiosk, label(MenuBuilder.scrollView, "Invoice List"));
        assertEquals(v2_p4_invoice_list.class.getName(), started(kiosk));

        tapLogout(kiosk).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Bp1.class.getName(), started(kiosk));
        assertFalse(new SessionPrefs(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void chineseChosenInTheMemberAreaStaysChinese() {
        Activity home = memberHome("alice", "alice123");
        touch(home, text(home, "Change Language"));
        Activity picker = next(home);
        touch(picker, text(picker, "中文"));
        // Choosing Chinese stores "china" as the language and closes the picker.
        assertEquals("china", new SessionPrefs(RuntimeEnvironment.getApplication()).getLanguage());
        assertTrue(picker.isFinishing());

        // The picker's started intents are scanned for the one that reopens Bp2_MemberArea,
        // skipping any others. That intent is started as a new activity, so the home is built
        // again under the saved language.
        Activity again = startIntent(startedIntent(picker, Bp2_MemberArea.class));
        waitFor(() -> shows(again, "蜜蜂积分"), "Chinese member home");
        for (String zh : new String[]{"蜂蜜积分", "哈哈积分", "切换语言", "广告"}) assertTrue(zh, shows(again, zh));
        assertFalse(shows(again, "Bee Point") || shows(again, "Change Language"));
        // The match covers the whole dump, including the full-width comma and the two spaces
        // before the username.
        assertTrue(dump(root(again)), dump(root(again)).contains("欢迎回来，  alice"));

        // A fresh Bp1 also follows the saved language: its login text is Chinese, and the English
        // word Indonesian does not appear.
        Bp1 restart = start(Bp1.class);
        assertTrue(dump(root(restart)), shows(restart, "登录") && !shows(restart, "Login"));
        assertFalse(shows(restart, "Indonesian"));
    }

    @Test
    public void summaryWithNoRecordsNoUnreadAdsAndLogoutNo() {
        Activity home = memberHome("dave", "dave123");
        assertFalse("dave has no unread message", badge(home).isShown());
        // dave starts with 60.00 in the first balance only. Setting cash2 to 7.50 and refreshing
        // changes the second entry, honeyPoint, so cash2 feeds that label.
        assertEquals(List.of("60.00", "0.00", "0.00"), points(home));

        stub.setBalance("dave", "cash2", "7.50");
        touch(home, home.findViewById(R.id.refresh));
        waitFor(() -> points(home).get(1).equals("7.50"), "refresh");
        // With no records, the refresh fills all three recent lines with "No transactions yet".
        for (int rec : new int[]{R.id.beeRec, R.id.honeyRec, R.id.hahaRec}) assertEquals("No transactions yet", textOf(home, rec));

        // the login's three ad images come from the stub through Picasso
        waitFor(() -> stubPicture(home, R.id.img1) && stubPicture(home, R.id.img2) && stubPicture(home, R.id.img3), "ads");
        // Only three ad views exist in this layout.
        assertNull(home.findViewById(R.id.img4));

        // logout answered no keeps the member at home, logged in
        tapLogout(home).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(home.isFinishing());
        assertNull(started(home));
        assertTrue(new SessionPrefs(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void aNewLoginShowsNoneOfTheLastUsersRecentLines() {
        Activity bob = memberHome("bob", "bob123");
        touch(bob, bob.findViewById(R.id.refresh));
        // bob's refresh fills his recent lines. His ads are waited for too, so his home has
        // finished loading before the next login.
        waitFor(() -> textOf(bob, R.id.beeRec).startsWith("Latest transaction: +20.00"), "bob's lines");
        waitFor(() -> adsStacked(bob), "bob's ads laid out");

        Activity carol = memberHome("carol", "carol123");
        // carol's home has not been refreshed, so each recent line must be empty and show none of
        // bob's text.
        for (int rec : new int[]{R.id.beeRec, R.id.honeyRec, R.id.hahaRec}) assertEquals("", textOf(carol, rec));
        waitFor(() -> adsStacked(carol), "a second home's ads laid out");
    }

    // ------------------------------------------------------------------ helpers

    /** Logs a member in (Harness.login) and waits for the home's points. */
    private Activity memberHome(String user, String password) {
        Activity home = login("member", user, password, -1);
        // Both checks are needed: findViewById gives null until the layout holding beePoint is
        // set, and isShown is false while any parent is hidden.
        waitFor(() -> home.findViewById(R.id.beePoint) != null && home.findViewById(R.id.beePoint).isShown(), "member home");
        return home;
    }

    private static List<String> points(Activity a) {
        List<String> l = new ArrayList<>();
        // The labels are read in this fixed order; the trim drops spacing around each figure.
        for (int id : new int[]{R.id.beePoint, R.id.honeyPoint, R.id.lbl_haha}) l.add(textOf(a, id).trim());
        return l;
    }

    private static String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String today() {
        // Gives a yyyy-MM-dd string in the default time zone, the form compared with the stored
        // tacDate.
        return android.text.format.DateFormat.format("yyyy-MM-dd", new java.util.Date()).toString();
    }

    /**
     * Taps each view as a finger would, one quickly after the other: a down and an up at its
     * centre, dispatched through the window; then runs what the taps set off.
     */
    private static void touch(Activity a, View... targets) {
        // The first idle runs pending layout so positions and sizes are current. All centres are
        // measured before any tap, so a tap that moves views does not shift the later ones.
        shadowOf(Looper.getMainLooper()).idle();
        float[][] at = new float[targets.length][];
        for (int i = 0; i < targets.length; i++) {
            int[] xy = new int[2];
            targets[i].getLocationInWindow(xy);
            // For example, a view at window x 100 with width 60 is tapped at x 130.
            at[i] = new float[]{xy[0] + targets[i].getWidth() / 2f, xy[1] + targets[i].getHeight() / 2f};
        }
        for (float[] p : at) {
            long t = SystemClock.uptimeMillis();
            // Down and up share one point and are 50 ms apart in event time, well under the
            // long-press timeout, so the pair counts as a click.
            root(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
            root(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        }
        // The second idle lets click handlers, posted runnables and animations run before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text view reading text inside within. */
    private static TextView label(View within, String text) {
        // The first matching text view in views() order wins; on no match, the dump in the error
        // shows what was there.
        for (TextView t : views(within, TextView.class)) if (t.getText().toString().equals(text)) return t;
        throw new AssertionError("no \"" + text + "\" in:\n" + dump(within));
    }

    private static List<String> labels(View within) {
        List<String> l = new ArrayList<>();
        // Empty text views are left out, so only labelled tiles are listed.
        for (TextView t : views(within, TextView.class)) if (t.getText().length() > 0) l.add(t.getText().toString());
        return l;
    }

    /** Whether the image view id shows a picture Picasso loaded from the stub (its ads are 320 px wide). */
    private static boolean stubPicture(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        // The drawable class is matched by simple name, and a PicassoDrawable is a BitmapDrawable,
        // so the cast holds once the name matches. The 320 px width separates the stub's picture
        // from any other bitmap.
        return d != null && d.getClass().getSimpleName().equals("PicassoDrawable") && ((BitmapDrawable) d).getBitmap().getWidth() == 320;
    }

    /** Whether the three ads are loaded and laid out one under the other, none over the one above. */
    private static boolean adsStacked(Activity a) {
        View[] ad = {a.findViewById(R.id.img1), a.findViewById(R.id.img2), a.findViewById(R.id.img3)};
        // If img1's bottom is at 200 and img2's top is at 200, the check passes. If img2's top is
        // at 180, the ads overlap and the wait goes on.
        return stubPicture(a, R.id.img1) && stubPicture(a, R.id.img2) && stubPicture(a, R.id.img3)
                && ad[1].getTop() >= ad[0].getBottom() && ad[2].getTop() >= ad[1].getBottom();
    }

    /** Whether v lies wholly inside the window, with a width, drawn (alpha above 0). */
    private static boolean onScreen(Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Only the left and right edges are checked: a view at x -300, or one reaching past the
        // root's width, counts as off screen.
        return v.isShown() && v.getWidth() > 0 && v.getAlpha() > 0 && at[0] >= 0 && at[0] + v.getWidth() <= root(a).getWidth();
    }

    private static void slideIn(Activity a) {
        View menu = MenuBuilder.scrollView;
        touch(a, withBackground(a, R.drawable.sidemenutab));
        // As in the test, alpha must reach exactly 1f, the end of the fade-in.
        waitFor(() -> onScreen(a, menu) && menu.getAlpha() == 1f, "side menu");
    }

    /** The view whose background was loaded from the drawable resource res. */
    private static View withBackground(Activity a, int res) {
        for (View v : views(root(a), View.class)) {
            Drawable d = v.getBackground();
            // Robolectric's drawable shadow records the resource a drawable was created from, so
            // views are found by background rather than by id. The first match in views() order
            // wins.
            if (d != null && shadowOf(d).getCreatedFromResId() == res) return v;
        }
        throw new AssertionError("no view with background " + res);
    }

    private static View badge(Activity a) {
        return withBackground(a, R.drawable.unread);
    }

    /** Taps the logout icon and returns its yes / no question. */
    private static AlertDialog tapLogout(Activity a) {
        touch(a, withBackground(a, R.drawable.logout));
        // getLatestAlertDialog returns the most recent dialog; the message check confirms it is
        // the logout question.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Are you sure you want to log out?", shadowOf(d).getMessage().toString());
        return d;
    }

    /** The class name of the next Activity started (by any screen), or null. */
    private static String started(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes one intent from the shadow's queue of started activities.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The first of the started intents that opens cls (skipping others). */
    private static Intent startedIntent(Activity a, Class<?> cls) {
        // Intents for other classes are consumed and dropped; if the queue empties first, the test
        // fails.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started");
    }
}
