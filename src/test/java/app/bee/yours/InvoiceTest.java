/*
 * Exercises the invoice flows against the stub: merchants create invoices as QR codes or sent to a
 * member, members pay, reject or review them, senders cancel them, and only one merchant account
 * gets a merchant QR. Tests reach the screens through menu tiles and then drive them with press,
 * type, openRow and toggleMode. Each action is followed by next, or by a wait for a toast.
 * Assertions read the stub's invoice, review and balance records, so each test checks both the
 * screen and the server-side effect. The currency spinner selection carries over from one form to
 * the next, so the unihash test restores it at the end.
 */
package app.bee.yours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bee.yours.home.MenuBuilder;

/** Invoices created, listed, paid, rejected, cancelled and reviewed; the invoice and merchant QR codes. */
public class InvoiceTest extends Harness {

    // ------------------------------------------------------------------ main paths

    @Test
    public void merchantCreatesACodeInvoiceWhoseQrNamesIt() throws Exception {
        // The merchant login for beeshop is the requester whose uid 2001 is checked on the new
        // invoice below.
        Activity form = createInvoiceForm(login("merchant", "beeshop", "shop123", 0));
        type(form, R.id.transferamountedit, "25");
        type(form, R.id.remarkedit, "Lunch set");
        press(form, "Generate QR");
        Activity confirm = next(form);
        assertTrue(shows(confirm, "25") && shows(confirm, "Lunch set"));
        press(confirm, "Confirm");

        Activity qr = next(confirm);
        // In code mode, Confirm leads to the QR screen. The invoice has no payer yet, so payer_id
        // is empty, and the QR decodes to "InvoiceID " followed by the new req_id.
        assertEquals(v2_p5_invoice_QR.class, qr.getClass());
        Map<String, Object> inv = newest(stub.invoices());
        assertEquals("2001", inv.get("requester_id"));
        // The amount "25" is stored with two decimals as "25.00".
        assertEquals("", inv.get("payer_id"));
        assertEquals("25.00", inv.get("req_amount"));
        assertEquals("InvoiceID " + inv.get("req_id"), decodeQr(qr));
    }

    @Test
    public void merchantSendsAnInvoiceToAMemberByUsername() {
        // Sending to alice by username resolves her to payer uid 1001. The amount 12.5 is stored
        // as "12.50".
        Activity confirm = sendToMember(createInvoiceForm(login("merchant", "beeshop", "shop123", 0)), "12.5", "alice", "Cake");
        assertTrue(shows(confirm, "alice"));
        press(confirm, "Confirm");

        Activity done = next(confirm);
        // A sent invoice ends on the bill success screen with its invoice wording. The new invoice
        // is stored with status processing, awaiting the member.
        assertEquals(v2_p7_payBill_success.class, done.getClass());
        assertTrue(dump(root(done)), shows(done, "Invoice Sent Successfully") && shows(done, "Create Another Invoice"));
        Map<String, Object> inv = newest(stub.invoices());
        assertEquals("2001", inv.get("requester_id"));
        assertEquals("1001", inv.get("payer_id"));
        assertEquals("12.50", inv.get("req_amount"));
        assertEquals("MYR", inv.get("currency"));
        assertEquals("Cake", inv.get("req_remark"));
        assertEquals("processing", inv.get("req_status"));
    }

    @Test
    public void merchantOpensTheInvoiceItSentFromItsInvoiceList() {
        Activity home = login("merchant", "beebranch", "branch123", 1);
        Activity confirm = sendToMember(createInvoiceForm(home), "9", "carol", "Kaya toast");
        press(confirm, "Confirm");
        next(confirm);

        // The list is opened from the same home after the send, so it must already include the new
        // invoice for carol.
        Activity list = menuTile(home, "Invoice List");
        waitFor(() -> shows(list, "carol"), "row carol");
        int[] at = new int[2];
        // The x position in the window is compared with the root width to make sure the row is
        // actually on screen and not shifted off to the side.
        text(list, "carol").getLocationInWindow(at);
        assertTrue("the row lies on screen", at[0] < root(list).getWidth());
        Activity detail = openRow(list, "carol");
        assertTrue(shows(detail, "Kaya toast"));
        // The requesting merchant may view the invoice but has no Cancel button and no secondary
        // password field.
        assertFalse(shows(detail, "Cancel"));
        assertNull(detail.findViewById(R.id.editsecpass));
    }

    @Test
    public void aVipSubMerchantSeesItsInvoicesUnderSent() {
        // Setting the stub user's vip flag before login makes beeshop's own invoice to alice
        // appear in its list.
        stub.user("beeshop").put("vip", "y");
        Activity list = menuTile(login("merchant", "beeshop", "shop123", 0), "Invoice List");
        waitFor(() -> shows(list, "alice"), "row alice");
        int[] at = new int[2];
        text(list, "alice").getLocationInWindow(at);
        assertTrue("the row lies on screen", at[0] < root(list).getWidth());
        assertTrue(shows(openRow(list, "alice"), "Lunch set"));
    }

    @Test
    public void memberPaysOneInvoiceAndRejectsAnother() {
        Activity list = menuTile(login("member", "alice", "alice123", -1), "Invoice List");
        Activity detail = openRow(list, "Invoice 5001");
        assertTrue(shows(detail, "Lunch set"));
        type(detail, R.id.editsecpass, "111111");
        press(detail, "Pay");

        // Paying starts two activities whose order is not fixed, the reopened invoice list and the
        // review screen. The test takes two next calls and sorts them by class.
        Activity first = next(detail), second = next(detail);
        Activity reopened = first instanceof v2_p4_invoice_list ? first : second;
        assertEquals(v2_p4_invoice_list.class, reopened.getClass());
        assertEquals(v2_p6_submitReview.class, (first == reopened ? second : first).getClass());
        assertEquals("Invoice 5001 paid", toast());
        assertEquals("done", invoice("5001").get("req_status"));
        // Alice goes from 500.00 to 474.50, a drop of 25.50, while beeshop's balance is checked at
        // 2525.00.
        assertBalance("474.50", "alice");
        assertBalance("2525.00", "beeshop");
        // The recorded request lines are searched so that the secondary password never appears in
        // a URL.
        assertFalse("no URL carries the secondary password", stub.requestLines().toString().contains("sec_password"));

        Activity other = openRow(reopened, "Invoice 5003");
        type(other, R.id.editsecpass, "111111");
        // Rejecting shows only a toast and changes no balance, so alice stays at 474.50.
        press(other, "Reject");
        waitFor(() -> "Invoice 5003 rejected".equals(toast()));
        assertEquals("rejected", invoice("5003").get("req_status"));
        assertBalance("474.50", "alice");
    }

    @Test
    public void senderCancelsAnInvoiceFromTheSentList() {
        Activity list = menuTile(login("member", "bob", "bob123", -1), "Invoice List");
        // Bob sent invoice 5003, so it appears under the Sent tab, where the only action offered
        // is Cancel and there is no Pay.
        press(list, "Sent");
        Activity detail = openRow(list, "alice");
        assertTrue(shows(detail, "Movie ticket"));
        assertFalse(shows(detail, "Pay"));
        type(detail, R.id.editsecpass, "222222");
        press(detail, "Cancel");
        waitFor(() -> "Invoice 5003 cancelled".equals(toast()));
        assertEquals("cancelled", invoice("5003").get("req_status"));
    }

    @Test
    public void memberReviewsAPaidInvoice() {
        Activity list = menuTile(login("member", "alice", "alice123", -1), "Invoice List");
        Activity detail = openRow(list, "Invoice 5002");
        // Invoice 5002 is already paid, so the detail screen offers Submit Review instead of Pay.
        assertFalse(shows(detail, "Pay"));
        press(detail, "Submit Review");
        Activity review = next(detail);
        assertEquals(v2_p6_submitReview.class, review.getClass());

        views(root(review), RatingBar.class).get(0).setRating(4);
        // A rating of 4 stars must show the label "Good".
        assertTrue(shows(review, "Good"));
        views(root(review), EditText.class).get(0).setText("Fresh beans, quick service");
        press(review, "Submit Review");
        // Submitting opens a confirmation dialog, and the review reaches the stub only after its
        // positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity after = next(review);
        // Either the list or the review success screen may come next, so both classes are
        // accepted.
        assertTrue(after.getClass().getName(),
                after.getClass() == v2_p4_invoice_list.class || after.getClass() == v2_p7_success_review.class);
        assertEquals(1, stub.reviews().size());
        Map<String, Object> r = stub.reviews().get(0);
        assertEquals("5002", r.get("req_id"));
        assertEquals("1001", r.get("user_id"));
        assertEquals("4", r.get("star"));
        assertEquals("Fresh beans, quick service", r.get("review"));
        // Storing the review also moves the invoice to status reviewed.
        assertEquals("reviewed", invoice("5002").get("req_status"));
    }

    @Test
    public void onlyASubMerchantOfAccountType1HasTheMerchantQr() throws Exception {
        // beeshop does not get the Merchant QR tile. Of the merchant logins, only beekiosk, the
        // third one, does.
        assertFalse(menuLabels(login("merchant", "beeshop", "shop123", 0)).contains("Merchant QR"));

        Activity home = login("merchant", "beekiosk", "kiosk123", 2);
        assertTrue(menuLabels(home).contains("Merchant QR"));
        Activity qr = menuTile(home, "Merchant QR");
        assertEquals(v2_p4_merchant_qr.class, qr.getClass());
        // The merchant QR decodes to a fixed string with no invoice id.
        assertEquals("BYMQRP MQ2002SUB", decodeQr(qr));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void createInvoiceRefusesMissingOrLongInputAndAnUnknownMember() {
        Activity form = createInvoiceForm(login("merchant", "beeshop", "shop123", 0));
        // The checks go in the order amount, then remark, then remark length, so each press fills
        // in one more field to reach the next message.
        press(form, "Generate QR");
        assertEquals(form.getString(R.string.enter_amount), toast());

        type(form, R.id.transferamountedit, "10");
        press(form, "Generate QR");
        assertEquals(form.getString(R.string.enter_remark), toast());

        // A 21-character remark is refused, while the 20-character one typed after the mode toggle
        // is accepted. That makes 20 the limit.
        type(form, R.id.remarkedit, "123456789012345678901");
        press(form, "Generate QR");
        assertEquals(form.getString(R.string.remark_too_long), toast());
        assertNull(shadowOf(form).getNextStartedActivity());

        // In username mode, an empty member field is refused before any confirm screen opens.
        toggleMode(form);
        type(form, R.id.remarkedit, "12345678901234567890");
        press(form, "Send to Member");
        assertEquals(form.getString(R.string.enter_request_from_member), toast());
        assertNull(shadowOf(form).getNextStartedActivity());

        int before = stub.invoices().size();
        // An unknown username still reaches the confirm screen. The failure only shows after
        // Confirm, as a toast, and no invoice is added to the stub.
        type(form, R.id.requestedit, "nobody");
        press(form, "Send to Member");
        Activity confirm = next(form);
        press(confirm, "Confirm");
        waitFor(() -> "Member not found: nobody".equals(toast()));
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals(before, stub.invoices().size());
    }

    @Test
    public void unihashIsForCodeInvoicesAndTheToggleRecomputesTheOutput() {
        login("member", "bob", "bob123", -1); // the member home's VIP check offers unihash invoices from here on
        Activity home = login("merchant", "beeshop", "shop123", 0);
        Activity form = createInvoiceForm(home);
        ((Spinner) form.findViewById(R.id.acceptspin)).setSelection(1);
        settle();
        Activity confirm = sendToMember(form, "25", "alice", "Cake");
        press(confirm, "Confirm");
        next(confirm);
        assertEquals("barrel", newest(stub.invoices()).get("req_from_wallet"));
        assertEquals("25.00", newest(stub.invoices()).get("req_amount"));

        Activity code = createInvoiceForm(home);
        ((Spinner) code.findViewById(R.id.acceptspin)).setSelection(1);
        settle();
        toggleMode(code);
        type(code, R.id.transferamountedit, "25");
        type(code, R.id.remarkedit, "Tea");
        // Toggling the mode back recomputes the output field from the typed 25, giving 0.01. The
        // invoice stores that value with eight decimals as unihash.
        toggleMode(code);
        assertEquals("0.01", value(code, R.id.outputedit));
        press(code, "Generate QR");
        Activity confirmCode = next(code);
        press(confirmCode, "Confirm");
        next(confirmCode);
        assertEquals("unihash", newest(stub.invoices()).get("req_from_wallet"));
        assertEquals("0.01000000", newest(stub.invoices()).get("req_amount"));
        ((Spinner) code.findViewById(R.id.acceptspin)).setSelection(0); // Bee Point again for the forms that follow
        settle();
    }

    @Test
    public void theBackArrowClosesTheScreenItIsOn() {
        Activity form = createInvoiceForm(login("merchant", "beeshop", "shop123", 0));
        type(form, R.id.transferamountedit, "25");
        type(form, R.id.remarkedit, "Lunch set");
        press(form, "Generate QR");
        Activity confirm = next(form);
        // Each back tap finishes only the screen it is on. The confirm screen closes first, then
        // the form.
        back(confirm);
        assertTrue(confirm.isFinishing());
        back(form);
        assertTrue(form.isFinishing());
    }

    @Test
    public void payNeedsTheRightSecondaryPassword() {
        Activity list = menuTile(login("member", "alice", "alice123", -1), "Invoice List");
        Activity detail = openRow(list, "Invoice 5001");
        // With no password typed, Pay only shows a toast and starts nothing.
        press(detail, "Pay");
        settle();
        assertEquals(detail.getString(R.string.enter_sec_pass), toast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        type(detail, R.id.editsecpass, "999999");
        press(detail, "Pay");
        // A wrong password comes back from the stub as a toast. The invoice stays processing and
        // alice keeps 500.00.
        waitFor(() -> "Invalid secondary password".equals(toast()));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("processing", invoice("5001").get("req_status"));
        assertBalance("500.00", "alice");
    }

    // ------------------------------------------------------------------ helpers

    /** Opens Create Invoice from the side menu and waits for the fetched currencies. */
    private static Activity createInvoiceForm(Activity home) {
        Activity form = menuTile(home, "Create Invoice");
        Spinner currency = form.findViewById(R.id.currencyspin);
        // The form is ready only once the spinner holds the four currencies fetched from the stub,
        // with TWD at position 3.
        waitFor(() -> currency.getCount() == 4 && "TWD".equals(currency.getItemAtPosition(3)), "currencies");
        settle();
        return form;
    }

    /** Fills the form in username mode and taps Send to Member; returns the confirm screen. */
    private static Activity sendToMember(Activity form, String amount, String member, String remark) {
        // The toggle is tapped before the fields are filled. This assumes the form is still in
        // code mode, the state it opens in.
        toggleMode(form);
        type(form, R.id.transferamountedit, amount);
        type(form, R.id.requestedit, member);
        type(form, R.id.remarkedit, remark);
        press(form, "Send to Member");
        return next(form);
    }

    /** The icon at the top right switches between QR code and username mode. */
    private static void toggleMode(Activity form) {
        // The first clickable ImageView in the tree is taken as the toggle, so adding another
        // clickable image earlier in the layout would change which one is tapped.
        for (ImageView v : views(root(form), ImageView.class)) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no mode toggle");
    }

    /** Taps the header bar's back area: the clickable view without text laid over its arrow. */
    private static void back(Activity a) {
        for (TextView t : views(root(a), TextView.class)) {
            // The back area is identified as a clickable TextView with empty text.
            if (t.hasOnClickListeners() && t.getText().length() == 0) {
                t.performClick();
                return;
            }
        }
        throw new AssertionError("no back area on " + a.getClass().getSimpleName());
    }

    private static List<String> menuLabels(Activity home) {
        List<String> labels = new ArrayList<>();
        // The labels are read from the static MenuBuilder.scrollView, not from the home passed in,
        // so they reflect the most recently built menu.
        for (TextView t : views(MenuBuilder.scrollView, TextView.class)) labels.add(t.getText().toString());
        return labels;
    }

    /** Waits for a list row showing text and taps the transparent view laid over it. */
    private static Activity openRow(Activity list, String text) {
        waitFor(() -> shows(list, text), "row " + text);
        // The tap goes to a view under the text's parent, the transparent layer over the row, not
        // to the text itself.
        tile((View) text(list, text).getParent(), text).performClick();
        return next(list);
    }

    private static void press(Activity a, String label) {
        for (Button b : views(root(a), Button.class)) {
            // Only shown buttons count, so a hidden button with the same label is skipped.
            if (b.getText().toString().equals(label) && b.isShown()) {
                b.performClick();
                // Idling the main looper lets the click's posted work, such as toasts and started
                // activities, run before the caller inspects them.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + label + " on " + a.getClass().getSimpleName() + ":\n" + dump(root(a)));
    }

    private static Map<String, Object> newest(List<Map<String, Object>> invoices) {
        // The newest invoice is taken as the last element of the list, which assumes the stub
        // appends new invoices. An empty list throws.
        return invoices.get(invoices.size() - 1);
    }

    private Map<String, Object> invoice(String id) {
        for (Map<String, Object> i : stub.invoices()) if (id.equals(i.get("req_id"))) return i;
        throw new AssertionError("no invoice " + id);
    }

    private void assertBalance(String expected, String user) {
        BigDecimal actual = stub.balance(user, "barrel");
        // The comparison uses compareTo, so scale differences such as 474.5 against 474.50 do not
        // fail. The message shows the actual balance.
        assertEquals(user + " has " + actual, 0, new BigDecimal(expected).compareTo(actual));
    }
}
