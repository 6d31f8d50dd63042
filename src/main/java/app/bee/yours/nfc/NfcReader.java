/*
 * A single static call that checks the adapter, then registers a reader-mode callback. The
 * callback writes otp to each NDEF tag discovered while the Activity is in the foreground.
 */
package app.bee.yours.nfc;

import android.app.Activity;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.widget.Toast;

/**
 * Offers the one-time code to the NFC reader the phone is held to: in reader mode, the code is
 * written as an NDEF text record to the tag met. With no NFC adapter, or NFC off, a toast says so.
 */
public class NfcReader {

    public static void readNfc(final Activity activity, final String otp) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null) {
            Toast.makeText(activity, "This device has no NFC", Toast.LENGTH_LONG).show();
            return;
        }
        if (!adapter.isEnabled()) {
            Toast.makeText(activity, "Please turn on NFC", Toast.LENGTH_LONG).show();
            return;
        }
        adapter.enableReaderMode(activity, new NfcAdapter.ReaderCallback() {
            @Override
            public void onTagDiscovered(Tag tag) {
                // Ndef.get returns null for tags without NDEF support, and those tags are skipped
                // with no message.
                Ndef ndef = Ndef.get(tag);
                if (ndef == null) return;
                try {
                    ndef.connect();
                    // Writes one text record with language code "en"; a connect or write error is
                    // only printed, with no toast.
                    ndef.writeNdefMessage(new NdefMessage(NdefRecord.createTextRecord("en", otp)));
                    ndef.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F
                | NfcAdapter.FLAG_READER_NFC_V, null);
    }
}
