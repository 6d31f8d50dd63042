/*
 * Covers the OTP page's QR and NFC paths, the share and profile pages and the reset-password form,
 * each reached through Harness login and menu helpers and checked against the stub's stored data.
 * The NFC tests set Robolectric's static NFC state before the NFC screen opens. standInTag builds
 * a Tag backed by a dynamic proxy of INfcTag that records each NDEF message written. The reset
 * tests read the stub's outbox and user map to see whether a mail went out and the password
 * changed.
 */
package app.bee.yours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * The one-time code as a QR or over NFC, the share page, the profile view and the
 * forgotten-password form, against the stub.
 */
public class OtpShareProfileTest extends Harness {

    /** The OTP page's QR shows the padded user id and the stub's token; over NFC the same code is written to the tag met. */
    @Test
    public void otpReachesTheQrCodeAndTheNfcTag() throws Exception {
        // The hardware and enabled state are set before login, so the NFC screen finds a working
        // adapter when it opens.
        nfcDevice(true);
        Activity home = login("member", "alice", "alice123", -1);
        Activity otp = openOtpPage(home);

        tap(otp, "OTP by QR Code");
        Activity qr = next(otp);
        assertTrue(shows(qr, "Show this QR code to the merchant"));
        // The expected text is the fixed prefix followed by alice's ott_token, read from the stub
        // rather than typed in.
        assertEquals("000003e9" + stub.user("alice").get("ott_token"), decodeQr(qr));

        tap(otp, "OTP by NFC");
        Activity nfc = next(otp);
        assertTrue(shows(nfc, "Hold your phone near the NFC reader"));
        String code = "000003e9" + stub.user("alice").get("ott_token");
        List<NdefMessage> written = new ArrayList<>();
        // dispatchTagDiscovered hands the tag to the screen's reader callback as a real tap would;
        // exactly one message must have been written.
        shadowOf(NfcAdapter.getDefaultAdapter(nfc)).dispatchTagDiscovered(standInTag(written));
        assertEquals(1, written.size());
        byte[] payload = written.get(0).getRecords()[0].getPayload();
        // An NDEF text record's payload begins with a status byte whose value here is the language
        // code's length, then the code, then the text. With "en", the first byte is 2 and the text
        // starts at index 3 and runs for the payload length minus 3.
        assertEquals(code, new String(payload, 1 + payload[0], payload.length - 1 - payload[0], "UTF-8"));
    }

    /** No NFC adapter, or NFC turned off: the NFC screen says so, and no reader waits. */
    @Test
    public void nfcWithNoAdapterOrNfcOffShowsTheToast() {
        Activity otp = openOtpPage(login("member", "alice", "alice123", -1));

        // Hardware is marked absent before the screen opens, so it meets no adapter and answers
        // with the toast.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        tap(otp, "OTP by NFC");
        next(otp);
        assertEquals("This device has no NFC", toast());

        // nfcDevice(false) restores the hardware but leaves NFC disabled; the screen must then not
        // enter reader mode.
        nfcDevice(false);
        tap(otp, "OTP by NFC");
        Activity nfc = next(otp);
        assertEquals("Please turn on NFC", toast());
        assertFalse(shadowOf(NfcAdapter.getDefaultAdapter(nfc)).isInReaderMode());
    }

    /** The share page shows price, units, worth (units x price) and deal volume from the stub. */
    @Test
    public void sharePageShowsTheStubsShareFigures() {
        // Units are set to 2000 here. With the stub's price of 0.85, worth is 2000 × 0.85 =
        // 1700.0, shown as a double's string.
        stub.setBalance("alice", "share", "2000");
        Activity share = menuTile(login("member", "alice", "alice123", -1), "Share");
        // The wait is on the deal field; the other fields are then read without waiting.
        waitFor(() -> !value(share, R.id.dealedit).isEmpty(), "share figures");
        assertEquals("0.85", value(share, R.id.shareedit));
        assertEquals("2000", value(share, R.id.unitedit));
        assertEquals("1700.0", value(share, R.id.shareworthedit));
        assertEquals("125000", value(share, R.id.dealedit));
        for (String label : new String[]{"Shares", "Units", "Share Value", "Deals"}) assertTrue(label, shows(share, label));
    }

    /** The profile view shows the logged-in user's username, name, e-mail and phone. */
    @Test
    public void profileShowsTheLoggedInUser() {
        Activity profile = menuTile(login("member", "bob", "bob123", -1), "User Profile");
        waitFor(() -> !value(profile, R.id.editphone).isEmpty(), "profile");
        assertEquals("bob", value(profile, R.id.editname));
        // The view with id ic holds the full name here.
        assertEquals("Bob Lim", value(profile, R.id.ic));
        assertEquals("bob@example.com", value(profile, R.id.editemail));
        assertEquals("+60121110002", value(profile, R.id.editphone));
    }

    /** A known username and e-mail get a new password by mail. */
    @Test
    public void forgottenPasswordIsMailed() {
        Activity a = resetPasswordForm();
        resetPassword(a, "carol", "carol@example.com");
        waitFor(() -> "Login password has been sent. Please check your e-mail account.".equals(toast()), "reset toast");
        // Exactly one mail must go out, naming carol's address and her new stored password, which
        // must differ from the old one.
        assertEquals(1, stub.outbox().size());
        String mail = stub.outbox().get(0);
        assertTrue(mail, mail.contains("carol@example.com") && mail.contains((String) stub.user("carol").get("password")));
        assertNotEquals("carol123", stub.user("carol").get("password"));
        // The first field, the username, is cleared after success.
        assertEquals("", views(root(a), EditText.class).get(0).getText().toString());
    }

    /** A wrong pair gets the server's message; empty fields are refused before any request. */
    @Test
    public void forgottenPasswordRefusals() {
        Activity a = resetPasswordForm();
        resetPassword(a, "carol", "alice@example.com");
        waitFor(() -> "The username and e-mail address do not match".equals(toast()), "server message");
        // A mismatched pair leaves carol's password unchanged.
        assertEquals("carol123", stub.user("carol").get("password"));

        resetPassword(a, "", "carol@example.com");
        // Each empty field is refused with its toast at once; settle then lets any stray request
        // finish before the outbox is checked empty.
        assertEquals("Enter UserName", toast());
        resetPassword(a, "carol", "");
        assertEquals("Enter Email Address", toast());
        settle();
        assertTrue(stub.outbox().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** Slides the member side menu in and taps its OTP tile; returns the OTP page. */
    private static Activity openOtpPage(Activity home) {
        Activity otp = menuTile(home, "OTP");
        assertTrue(shows(otp, "Choose how to get your OTP"));
        return otp;
    }

    /** NFC hardware present (the shadow adapter is the device), switched on or off. */
    private static void nfcDevice(boolean on) {
        // The hardware flag, the package manager's FEATURE_NFC and the adapter's enabled state are
        // all set, so every check the screen may make agrees.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(on);
    }

    /** A writable NDEF tag whose stand-in NFC service keeps each message written to it. */
    private static Tag standInTag(List<NdefMessage> written) {
        // The proxy answers the tag service's calls: the tag is up to date, NDEF and writable.
        // ndefWrite records its second argument, the message, and returns 0; any other call gets
        // 0, false or null by return type.
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "isTagUpToDate": case "isNdef": case "ndefIsWritable": return true;
                        case "ndefWrite": written.add((NdefMessage) args[1]); return 0;
                        case "connect": case "reconnect": return 0;
                        default: return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null;
                    }
                });
        Bundle ndef = new Bundle();
        // These extras give the NDEF technology its maximum length, card state and type.
        ndef.putInt("ndefmaxlength", 256);
        ndef.putInt("ndefcardstate", 2 /* read-write */);
        ndef.putInt("ndeftype", 2);
        // The tech list and the extras array are paired by index, so the single technology, NDEF,
        // reads the bundle above.
        Tag tag = new Tag(new byte[]{1, 2, 3, 4}, new int[]{6 /* NDEF */}, new Bundle[]{ndef}, 1, 1L, service);
        // Robolectric's ShadowBasicTagTechnology.connect() only sets a flag and never tells the
        // tag, so the tag comes already connected to NDEF, as a real connect() would leave it.
        tag.setConnectedTechnology(6);
        return tag;
    }

    /** Bp1's login form, in English, and its Reset Password text: the form it starts. */
    private static Activity resetPasswordForm() {
        saveLanguage("english");
        // English is saved before Bp1 starts, so the texts tapped and the toasts compared are the
        // English ones.
        Bp1 login = start(Bp1.class);
        tap(login, "Reset Password");
        return next(login);
    }

    private static void resetPassword(Activity a, String username, String email) {
        // Fields are taken in views() order: the first gets the username, the second the e-mail.
        List<EditText> fields = views(root(a), EditText.class);
        fields.get(0).setText(username);
        fields.get(1).setText(email);
        tap(a, "Reset Password");
    }
}
