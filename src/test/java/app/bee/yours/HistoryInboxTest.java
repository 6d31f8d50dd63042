/*
 * Drives the member screens through transaction history, bill history, the inbox and
 * announcements, checking what they show against the records kept by the stub inherited from
 * Harness. Each test logs in, then opens screens by tapping tiles, rows or the inbox icon, using
 * next to take the activity each tap starts. The pointTile helper relies on the shared static
 * PageTransition.currentPage to find which point page is showing. The inbox tests also read the
 * static LoginScreen.unreadCount and the home badge, so the order of taps within a test matters:
 * each opened message lowers the count only once.
 */
package app.bee.yours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import app.bee.yours.api.PageTransition;
import app.bee.yours.home.LoginScreen;

/** Transaction history, bill history, inbox and announcements against the stub. */
public class HistoryInboxTest extends Harness {

    // ------------------------------------------------------------------ transaction history

    @Test
    public void transferShowsInHistoryAndItsWalletFilterAndOpensItsDetail() {
        // Alice is the member whose uid 1001 the stub records as the transfer's owner in the
        // history check below.
        Activity home = login("member", "alice", "alice123", -1);

        Activity form = pointTile(home, 1, R.string.transferimage_name);
        // Typing before the fetched balance arrives could race with the form's own refresh, so the
        // test waits until the balance field reads 500.00.
        waitFor(() -> "500.00".equals(((TextView) form.findViewById(R.id.barrel2u)).getText().toString()), "balance");
        ((EditText) form.findViewById(R.id.transferto)).setText("bob");
        ((EditText) form.findViewById(R.id.amountedit)).setText("12.34");
        ((EditText) form.findViewById(R.id.editsecpass)).setText("111111");
        // Submit only opens a confirm screen; the transfer reaches the stub after Confirm on that
        // screen.
        tap(form, form.getString(R.string.submit_name));
        Activity confirm = next(form);
        tap(confirm, confirm.getString(R.string.btn_confirm));
        next(confirm);
        // Alice's 500.00 barrel balance minus the 12.34 sent gives 487.66. Bob's balance rises by
        // the same amount to 1212.34.
        assertEquals(new BigDecimal("487.66"), stub.balance("alice", "barrel"));
        assertEquals(new BigDecimal("1212.34"), stub.balance("bob", "barrel"));

        // The history tile in the side menu is not tied to a point page, so both the transfer and
        // the honey reward must appear in it.
        Activity all = menuTile(home, home.getString(R.string.historytitle_name));
        waitFor(() -> shows(all, "-12.34"), "all history");
        assertTrue(shows(all, "Transfer to bob") && shows(all, "Monthly honey reward"));

        // Page 2 holds the honey tiles, so this history is filtered to honey and must not contain
        // the bee transfer.
        Activity honey = pointTile(home, 2, R.string.historytitle_name);
        waitFor(() -> shows(honey, "Monthly honey reward"), "honey history");
        assertFalse(shows(honey, "-12.34"));

        // Page 1 is the bee page. Its history keeps the transfer and drops the honey reward, the
        // reverse of the honey filter above.
        Activity bee = pointTile(home, 1, R.string.historytitle_name);
        waitFor(() -> shows(bee, "-12.34"), "bee history");
        assertFalse(shows(bee, "Monthly honey reward"));

        tapRow(bee, "-12.34");
        Activity detail = next(bee);
        // The transfer's own record is read from the second-to-last history entry, and its uid
        // must be alice's, 1001. Its stored mt_cdate is then expected verbatim on the detail
        // screen.
        Map<String, Object> rec = stub.history().get(stub.history().size() - 2);
        assertEquals("1001", rec.get("_uid"));
        // Each assertion message carries a dump of the view tree, so a failure shows what the
        // detail screen actually rendered.
        for (String s : new String[]{"Transaction Details", "bob", (String) rec.get("mt_cdate"), "Transfer",
                "From Wallet", "To Wallet", "Bee Point", "-12.34", "Remark"})
            assertTrue(s + "\n" + dump(root(detail)), shows(detail, s));
    }

    // ------------------------------------------------------------------ bill history

    @Test
    public void billHistoryListsThePaymentWithItsDetailAndIsEmptyForAUserWithNone() {
        Activity home = login("member", "alice", "alice123", -1);
        Activity list = pointTile(home, 1, R.string.pay_history);
        // The payment amount is -80.80 in the list, but the detail screen below shows MYR 80.00,
        // so the list and the detail carry different figures.
        waitFor(() -> shows(list, "Bill payment: Electricity - Tenaga Nasional (TNB)"), "bill history");
        assertTrue(shows(list, "Payment History") && shows(list, "-80.80"));

        tapRow(list, "Bill payment: Electricity - Tenaga Nasional (TNB)");
        Activity detail = next(list);
        for (String s : new String[]{"Payment Ref.", "BP5101", "Category", "Electricity", "Payee", "Tenaga Nasional (TNB)",
                "Account No.", "220012345678", "Amount", "MYR 80.00", "Status", "Successful", "April bill", "2024-04-25 09:15:00"})
            assertTrue(s + "\n" + dump(root(detail)), shows(detail, s));

        // Logging in as dave gives a new home activity, and the empty-list half of the test runs
        // from that home.
        Activity daveHome = login("member", "dave", "dave123", -1);
        Activity empty = pointTile(daveHome, 1, R.string.pay_history);
        waitFor(() -> shows(empty, "Payment History"), "dave's bill history");
        // This first checks that the stub really holds no bill payment for dave's uid 1004. That
        // way the empty list is not an accident of the fixtures.
        assertTrue(stub.billPayments().stream().noneMatch(b -> "1004".equals(b.get("user_id"))));
        assertFalse(dump(root(empty)).contains("Bill payment"));
        // An empty result must leave the history screen open rather than finish it.
        assertFalse(empty.isFinishing());
    }

    // ------------------------------------------------------------------ inbox and announcements

    @Test
    public void openingAnUnreadMessageMarksItReadAndLowersTheBadgeOnce() {
        Activity home = login("member", "alice", "alice123", -1);
        // LoginScreen.unreadCount is a static count filled at login. Alice starts with two unread
        // messages, which the inbox below marks with badges.
        assertEquals(2, LoginScreen.unreadCount);
        assertEquals(View.VISIBLE, homeBadge(home).getVisibility());

        Activity inbox = openInbox(home);
        assertTrue(badged(inbox, "Your invoice is waiting"));
        assertTrue(badged(inbox, "Your member card"));
        assertFalse(badged(inbox, "Password changed"));
        // Switching to Announcements and back to Inbox checks both tabs. It also leaves the inbox
        // tab active for the row taps that follow.
        tap(inbox, "Announcements");
        for (String t : new String[]{"Welcome to BeeYours", "Double honey weekend", "系统维护通知"}) assertTrue(t, shows(inbox, t));
        tap(inbox, "Inbox");

        tapRow(inbox, "Your member card");
        Activity detail = next(inbox);
        for (String s : new String[]{"Your member card", "2024-04-20 10:00:00", "Show this card at the counter."})
            assertTrue(s + "\n" + dump(root(detail)), shows(detail, s));
        // The message detail loads its image asynchronously, so the test waits until the ImageView
        // holds a drawable.
        ImageView image = detail.findViewById(R.id.imageView1);
        assertNotNull(image);
        waitFor(() -> image.getDrawable() != null, "the message's image");
        // The read flag is sent to the stub in the background, so the test polls for it. The other
        // unread message must stay at "0".
        waitFor(() -> "1".equals(message("M102").get("read")), "the stub marking M102 read");
        assertEquals("0", message("M101").get("read"));
        assertEquals(1, LoginScreen.unreadCount);
        assertEquals(View.VISIBLE, homeBadge(home).getVisibility());
        // The already-open inbox updates this row's badge in place, without being reopened.
        assertFalse(badged(inbox, "Your member card"));

        // Opening an already-read message, or one that was never unread, must not lower the count
        // again. It therefore stays at 1.
        tapRow(inbox, "Your member card");
        next(inbox);
        tapRow(inbox, "Password changed");
        next(inbox);
        assertEquals(1, LoginScreen.unreadCount);

        tapRow(inbox, "Your invoice is waiting");
        next(inbox);
        assertEquals(0, LoginScreen.unreadCount);
        // With the count at zero, the home badge becomes INVISIBLE rather than GONE, so it keeps
        // its place in the layout.
        assertEquals(View.INVISIBLE, homeBadge(home).getVisibility());

        waitFor(() -> "1".equals(message("M101").get("read")), "the stub marking M101 read");
        // A freshly opened inbox must also show no badges, which shows that the read state came
        // back from the stub and not only from the old screen's views.
        Activity again = openInbox(home);
        assertFalse(badged(again, "Your member card") || badged(again, "Your invoice is waiting"));
    }

    @Test
    public void aUserWithNoMessagesSeesOnlyAnnouncementsAndOpeningOneChangesNoCount() {
        // Dave has no messages, so the count starts at 0. Opening an announcement must leave it
        // there, since announcements are not counted as unread.
        Activity home = login("member", "dave", "dave123", -1);
        assertEquals(0, LoginScreen.unreadCount);
        Activity inbox = openInbox(home);
        tap(inbox, "Announcements");
        assertTrue(shows(inbox, "Double honey weekend"));
        assertFalse(shows(inbox, "Your invoice is waiting"));

        tapRow(inbox, "Welcome to BeeYours");
        Activity detail = next(inbox);
        assertTrue(shows(detail, "Collect bee points at every partner outlet."));
        assertEquals(0, LoginScreen.unreadCount);
    }

    // ------------------------------------------------------------------ helpers

    /** Opens point row page (1 bee, 2 honey) on the member home and taps its tile; returns the screen. */
    private static Activity pointTile(Activity home, int page, int label) {
        // Index page-1 picks the tab row and the menu layout for the requested page, so page must
        // be 1, 2 or 3.
        int[] rows = {R.id.mainTab1, R.id.mainTab2, R.id.mainTab3};
        int[] menus = {R.id.layout_p1, R.id.layout_p2, R.id.layout_p3};
        // Each tap on the row's last child changes the page. Two tries are enough to reach the
        // target, and the assertion after the loop fails if the page still does not match.
        for (int i = 0; i < 2 && PageTransition.currentPage != page; i++) {
            ViewGroup row = home.findViewById(rows[page - 1]);
            row.getChildAt(row.getChildCount() - 1).performClick();
            settle();
        }
        assertEquals(page, PageTransition.currentPage);
        // The tile is found by its label text within the page's menu layout, and the screen it
        // starts is returned.
        tile(home.findViewById(menus[page - 1]), home.getString(label)).performClick();
        return next(home);
    }

    private static Activity openInbox(Activity home) {
        // The inbox opens on the announcements list. The test waits for a known announcement
        // before switching to the Inbox tab, so that taps land on messages.
        home.findViewById(R.id.beebox).performClick();
        Activity inbox = next(home);
        waitFor(() -> shows(inbox, "Welcome to BeeYours"), "inbox");
        tap(inbox, "Inbox");
        return inbox;
    }

    private static void tapRow(Activity a, String text) {
        // Rows are tapped through the tile matched by the row text anywhere under the activity's
        // root view.
        tile(root(a), text).performClick();
    }

    /** Whether the inbox row titled title carries a visible unread badge. */
    private static boolean badged(Activity inbox, String title) {
        TextView t = text(inbox, title);
        // The badge is a sibling view whose id is the title's id plus 999, looked up in the
        // title's parent. If it is missing, the row counts as unbadged.
        View badge = ((View) t.getParent()).findViewById(t.getId() + 999);
        return badge != null && badge.getVisibility() == View.VISIBLE;
    }

    /** The member home's unread badge: the view added right after the inbox icon. */
    private static View homeBadge(Activity home) {
        View inbox = home.findViewById(R.id.beebox);
        ViewGroup parent = (ViewGroup) inbox.getParent();
        // The badge is located by position, not by id: it is the child just after the inbox icon
        // in the same parent.
        return parent.getChildAt(parent.indexOfChild(inbox) + 1);
    }

    private Map<String, Object> message(String id) {
        List<Map<String, Object>> all = stub.messages();
        // Messages are matched on their ann_id, and an unknown id fails the test at once instead
        // of returning null.
        for (Map<String, Object> m : all) if (id.equals(m.get("ann_id"))) return m;
        throw new AssertionError("no message " + id);
    }
}
