/*
 * Logs alice in up to the TAC step and has the stub e-mail a code, which she then submits. The
 * tests check that the code saved in SessionPrefs lets a second login skip the step, and that
 * empty, short or wrong codes keep the form open.
 */
package app.bee.yours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.bee.yours.prefs.SessionPrefs;

/** A member's login asks for a TAC sent by the chosen method; the code is kept for the day. */
public class TacTest extends Harness {

    /** Logs alice in without a TAC saved for today and waits for the TAC form. */
    private Activity tacForm() {
        // English is chosen first so the literal English labels below match the screen.
        saveLanguage("english");
        Activity m = next(submitLogin("member", "alice", "alice123", -1));
        waitFor(() -> shows(m, "Send the TAC code to my e-mail"), "the TAC form");
        assertTrue(shows(m, "Submit"));
        // The home's Bee Point label must not show yet.
        assertFalse(shows(m, m.getString(R.string.beePoint)));
        return m;
    }

    private static void submitCode(Activity m, String code) {
        ((EditText) m.findViewById(R.id.tac_code)).setText(code);
        tap(m, m.getString(R.string.submit_name));
    }

    @Test
    public void codeSentByEmailOpensTheHomeAndIsKeptForTheDay() {
        Activity m = tacForm();
        tap(m, "Send the TAC code to my e-mail");
        TextView status = m.findViewById(R.id.email_status);
        waitFor(() -> status.getText().toString().startsWith("TAC code sent to"), "the e-mail status");
        // The newest outbox entry is the mail just sent, and it must go to alice and end with the
        // code the stub issued.
        String mail = stub.outbox().get(stub.outbox().size() - 1);
        assertTrue(mail, mail.startsWith("E-MAIL to alice@example.com"));
        String code = stub.tacCode("alice");
        assertTrue(mail.endsWith(code));

        submitCode(m, code);
        waitFor(() -> shows(m, m.getString(R.string.beePoint)), "the member home");
        assertFalse(shows(m, "Send the TAC code to my e-mail"));
        HashMap<String, String> saved = new SessionPrefs(RuntimeEnvironment.getApplication()).getLoginTacMap();
        assertEquals(code, saved.get("logintacCode"));
        // The code is saved together with alice's user id, 1001.
        assertEquals("1001", saved.get("logintacUserID"));

        // Counting the outbox first lets the second login prove that no new code was mailed.
        int sent = stub.outbox().size();
        Activity again = next(submitLogin("member", "alice", "alice123", -1));
        waitFor(() -> shows(again, again.getString(R.string.beePoint)), "the member home without a TAC");
        // The extra settle gives any late TAC request time to show up before the two checks.
        settle();
        assertFalse(shows(again, "Send the TAC code to my e-mail"));
        assertEquals(sent, stub.outbox().size());
    }

    @Test
    public void emptyShortAndWrongCodesAreRefused() {
        Activity m = tacForm();
        submitCode(m, "");
        settle();
        assertEquals(m.getString(R.string.enter_tac), toast());

        // Five digits trips the length check, while the empty code above tripped the presence
        // check.
        submitCode(m, "12345");
        settle();
        assertEquals(m.getString(R.string.tac_length), toast());

        ((EditText) m.findViewById(R.id.tac_code)).setText("");
        tap(m, "Send the TAC code to my e-mail");
        waitFor(() -> stub.tacCode("alice") != null, "a code");
        // The wrong code is picked so it always differs from whatever the stub issued.
        String wrong = stub.tacCode("alice").equals("000000") ? "111111" : "000000";
        submitCode(m, wrong);
        waitFor(() -> "Invalid TAC code".equals(toast()), "the server's refusal");
        assertTrue(shows(m, "Submit"));
        assertFalse(shows(m, m.getString(R.string.beePoint)));
    }
}
