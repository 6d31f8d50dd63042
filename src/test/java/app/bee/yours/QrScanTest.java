/*
 * Plays a member's scan-to-pay flows end to end against the stub server. A QR image is handed to
 * the scanner screen as if a camera took it, and the screens that follow are filled in, tapped and
 * checked. Payments, invoices, ratings and balances read back from the stub then confirm what each
 * flow changed.
 */
package app.bee.yours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bee.yours.helper.QrCodeGenerator;
import app.bee.yours.scanner.QRScanner;

/** Scan a merchant's QR and pay it, or scan an invoice's QR and pay that invoice. */
public class QrScanTest extends Harness {

    @Test
    public void scanningTheKiosksMerchantQrPaysItByBeeAndRatesIt() throws Exception {
        Activity kiosk = login("merchant", "beekiosk", "kiosk123", 2);
        // The kiosk's own merchant-QR screen supplies the code, so the test pays exactly what that
        // screen encodes. The first ImageView holding a BitmapDrawable is taken as the QR.
        Activity merchantQr = menuTile(kiosk, kiosk.getString(R.string.merchant_qr));
        Bitmap kioskQr = ((BitmapDrawable) views(root(merchantQr), ImageView.class).stream()
                .filter(i -> i.getDrawable() instanceof BitmapDrawable).findFirst().get().getDrawable()).getBitmap();

        Activity alice = login("member", "alice", "alice123", -1);
        // scan returns the scanner screen, and next gives the screen it opened, here the QR-pay
        // form.
        Activity form = next(scan(alice, kioskQr));
        waitFor(() -> shows(form, "Bee Kiosk (Mid Valley)"), "outlet on the QR-pay form");
        Spinner currency = form.findViewById(R.id.currencyspin);
        assertEquals(java.util.List.of("MYR", "SGD", "USD", "TWD"), items(currency));
        choose(currency, "MYR");
        choose(form.findViewById(R.id.selectwallet2), "Bee Point");
        type(form, R.id.transferamountedit, "50");
        // Paying 50 MYR from Bee Point must total 50.75, which is 0.75 or 1.5% on top at this
        // kiosk.
        assertEquals("50.75", this.<TextView>find(form, R.id.outputedit).getText().toString());
        type(form, R.id.remarkedit, "Snacks");
        type(form, R.id.editsecpass, "111111");
        tap(form, form.getString(R.string.pay));

        Activity confirm = next(form);
        for (String s : new String[]{"Bee Kiosk (Mid Valley)", "MYR", "50", "50.75", "Snacks"}) assertTrue(s, shows(confirm, s));
        tap(confirm, confirm.getString(R.string.btn_confirm));

        Activity success = next(confirm);
        // The first payment the stub recorded supplies the invoice number and date shown on the
        // success screen. Splitting req_cdate at the space keeps only its date part.
        Map<String, Object> paid = stub.qrPayments().get(0);
        String id = (String) paid.get("mtr_id"), date = (String) paid.get("req_cdate");
        for (String s : new String[]{"Payment Successful", "Bee Kiosk (Mid Valley)", "Invoice No. " + id,
                "Date: " + date.split(" ")[0], "Total MYR 50", "( 50.75 Bee Point )"}) {
            assertTrue(s + "\n" + dump(root(success)), shows(success, s));
        }
        // Alice's Bee Point goes from 500.00 to 449.25, taking off the 50.75 total.
        assertEquals(new BigDecimal("449.25"), stub.balance("alice", "barrel"));
        assertEquals(new BigDecimal("350.00"), stub.balance("beekiosk", "barrel"));

        tap(success, success.getString(R.string.rateus));
        Activity review = next(success);
        assertTrue(review instanceof v2_p6_submitReview);
        this.<RatingBar>find(review, R.id.bar).setRating(4);
        tap(review, review.getString(R.string.submit_review));
        // Submitting the rating asks for confirmation in an alert dialog, and its positive button
        // sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> stub.reviews().size() == 1, "the review of the QR payment");
        // The stored rating carries the payment's id as req_id.
        assertEquals(id, stub.reviews().get(0).get("req_id"));
    }

    @Test
    public void scanningAnInvoiceAliceOwesOpensItAndPaysIt() throws Exception {
        Activity alice = login("member", "alice", "alice123", -1);
        // An invoice QR carries the text InvoiceID followed by the number, and it opens the
        // invoice details screen directly.
        Activity detail = next(scan(alice, qr("InvoiceID 5001")));
        assertTrue(detail instanceof v2_p5_invoice_details);
        assertTrue(dump(root(detail)), shows(detail, "5001") && shows(detail, "Lunch set"));

        type(detail, R.id.editsecpass, "111111");
        tap(detail, detail.getString(R.string.pay_name));
        // Payment is asynchronous, so the test waits for the stub to mark the invoice done before
        // reading balances. Alice pays 25.50 out of her 500.00.
        waitFor(() -> "done".equals(invoice("5001").get("req_status")), "invoice 5001 paid");
        assertEquals(new BigDecimal("474.50"), stub.balance("alice", "barrel"));
        assertEquals(new BigDecimal("2525.00"), stub.balance("beeshop", "barrel"));
    }

    @Test
    public void aVipMemberWhoLastSawTheSentListScansAnInvoiceAndPaysIt() throws Exception {
        Activity bob = login("member", "bob", "bob123", -1);
        Activity list = menuTile(bob, bob.getString(R.string.invoicelist_name));
        // Leaves the invoice list on its Sent tab before scanning, so the scan must open the
        // invoice whichever list the member last viewed.
        tap(list, list.getString(R.string.sent));
        Activity detail = next(scan(bob, qr("InvoiceID 5004")));
        assertTrue(dump(root(detail)), shows(detail, "Phone case"));

        type(detail, R.id.editsecpass, "222222");
        tap(detail, detail.getString(R.string.pay_name));
        waitFor(() -> "done".equals(invoice("5004").get("req_status")), "invoice 5004 paid");
        assertEquals(new BigDecimal("318.00"), stub.balance("beekiosk", "barrel"));
    }

    @Test
    public void aPictureWithoutAPaymentQrOrAnUnknownMerchantShowsAToastAndCloses() throws Exception {
        Activity alice = login("member", "alice", "alice123", -1);
        // A freshly created bitmap has nothing drawn on it and so holds no QR.
        Activity blank = scan(alice, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        settle();
        assertEquals("No payment QR code found", toast());
        assertTrue(blank.isFinishing());
        assertNull(shadowOf(blank).getNextStartedActivity());

        // A readable QR whose text is neither an invoice nor a payment code is treated like no QR
        // at all.
        Activity other = scan(alice, qr("Hello there"));
        settle();
        assertEquals("No payment QR code found", toast());
        assertTrue(other.isFinishing());

        // The payment prefix alone opens the QR-pay form. The unknown merchant code is rejected
        // only once the form looks it up, and the form then closes.
        Activity form = next(scan(alice, qr("BYMQRP NOSUCHCODE")));
        waitFor(() -> form.getString(R.string.merchantnotfound).equals(toast()), "merchant not found");
        assertTrue(form.isFinishing());
    }

    @Test
    public void theQrPayFormAsksForAnAmountDropsChargesForHoneyAndTheServerRefusesAWrongPassword() throws Exception {
        Activity alice = login("member", "alice", "alice123", -1);
        Activity form = next(scan(alice, qr("BYMQRP MQ2001HQ")));
        waitFor(() -> shows(form, "Bee Shop HQ (Bukit Bintang)"), "outlet on the QR-pay form");
        choose(form.findViewById(R.id.currencyspin), "MYR");
        type(form, R.id.remarkedit, "Tea");
        type(form, R.id.editsecpass, "111111");
        tap(form, form.getString(R.string.pay));
        settle();
        assertEquals(form.getString(R.string.enter_amount), toast());
        assertNull(shadowOf(form).getNextStartedActivity());

        // A lone point is typed first and must not break the form before 100 replaces it. The 100
        // shown below proves the field was replaced, not appended to.
        type(form, R.id.transferamountedit, ".");
        type(form, R.id.transferamountedit, "100");
        choose(form.findViewById(R.id.selectwallet2), "Honey Point");
        // Honey Point adds no charge, so the total equals the amount, and switching currency away
        // and back must keep it that way.
        assertEquals("100", this.<TextView>find(form, R.id.outputedit).getText().toString());
        choose(form.findViewById(R.id.currencyspin), "SGD");
        choose(form.findViewById(R.id.currencyspin), "MYR");
        assertEquals("100", this.<TextView>find(form, R.id.outputedit).getText().toString());
        choose(form.findViewById(R.id.selectwallet2), "Bee Point");
        // Bee Point adds 2% at this outlet, so 100 becomes 102.
        assertEquals("102", this.<TextView>find(form, R.id.outputedit).getText().toString());

        type(form, R.id.editsecpass, "999999");
        tap(form, form.getString(R.string.pay));
        Activity confirm = next(form);
        tap(confirm, confirm.getString(R.string.btn_confirm));
        // The confirm screen sends the payment and the stub refuses the password, so nothing is
        // recorded and alice keeps her 500.00.
        waitFor(() -> "Invalid secondary password".equals(toast()), "the server's refusal");
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertTrue(stub.qrPayments().isEmpty());
        assertEquals(new BigDecimal("500.00"), stub.balance("alice", "barrel"));
    }

    @Test
    public void aFractionalAmountConvertsWhereTheDecimalSeparatorIsAComma() throws Exception {
        Activity form = next(scan(login("member", "alice", "alice123", -1), qr("BYMQRP MQ2001HQ")));
        waitFor(() -> shows(form, "Bee Shop HQ (Bukit Bintang)"), "outlet on the QR-pay form");
        choose(form.findViewById(R.id.currencyspin), "MYR");
        Locale device = Locale.getDefault();
        // Indonesian writes decimals with a comma, so reading 12.5 must not depend on the default
        // locale. The total 12.75 adds the same 2% as above.
        Locale.setDefault(new Locale("in"));
        try {
            type(form, R.id.transferamountedit, "12.5");
        } finally {
            // This runs inside finally, so a failure while typing cannot leave later tests in the
            // Indonesian locale.
            Locale.setDefault(device);
        }
        assertEquals("12.75", this.<TextView>find(form, R.id.outputedit).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the member menu's Scan tile and plays the camera app, which hands back picture. */
    private static Activity scan(Activity home, Bitmap picture) {
        // The scanner is reached from the member menu's Scan tile and asks for a photo with
        // ACTION_IMAGE_CAPTURE.
        Activity scanner = menuTile(home, home.getString(R.string.tab_scan));
        assertTrue(scanner instanceof QRScanner);
        Intent camera = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture goes back in the data extra, where a camera app returns its thumbnail. The
        // scanner is returned so callers can take the screen it opens next.
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        return scanner;
    }

    private static Bitmap qr(String text) throws Exception {
        return new QrCodeGenerator(text, null, "TEXT_TYPE", "QR_CODE", 300).encodeAsBitmap();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(Activity a, int id) {
        return (T) a.findViewById(id);
    }

    private static void choose(Spinner s, String item) {
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(item)) {
                s.setSelection(i);
                // Settles right after selecting, so whatever the selection triggers has run before
                // the caller reads the form.
                settle();
                return;
            }
        }
        // Reached only when no item's text matches exactly, and the message lists what the spinner
        // offers.
        throw new AssertionError("no " + item + " in " + items(s));
    }

    private Map<String, Object> invoice(String id) {
        // Fails with NoSuchElementException if the stub holds no invoice with that req_id.
        return stub.invoices().stream().filter(i -> id.equals(i.get("req_id"))).findFirst().get();
    }
}
