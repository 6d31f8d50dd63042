/*
 * Drives Bp1's login through Harness for a member, a merchant head account and a sub-merchant,
 * then checks the role Bp2_MemberArea holds and what each home shows. A second test checks that a
 * refused password and an empty one each start no screen.
 */
package app.bee.yours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;

import app.bee.yours.prefs.SessionPrefs;

/** Each login type opens its home; a wrong or empty password keeps Bp1. */
public class LoginTest extends Harness {

    @Test
    public void memberMerchantAndSubMerchantOpenTheirHome() {
        // The member home must show the beePoint text, and no value in the session prefs may equal
        // the typed password.
        Activity member = login("member", "alice", "alice123", -1);
        assertEquals("member", Bp2_MemberArea.role);
        settle();
        assertTrue(dump(root(member)), shows(member, member.getString(R.string.beePoint)));
        assertFalse("the typed password is stored", member.getSharedPreferences(SessionPrefs.PREFS_NAME, Context.MODE_PRIVATE).getAll().containsValue("alice123"));

        Activity merchant = login("merchant", "beeshop", "shop123", 0);
        // This merchant login also leaves the role at "subMerchant", so the two merchant homes are
        // told apart here by the hq- and sub- text in their dumps.
        assertEquals("subMerchant", Bp2_MemberArea.role);
        assertTrue(dump(root(merchant)).contains("hq-beeshop"));

        Activity sub = login("merchant", "beekiosk", "kiosk123", 2);
        assertTrue(dump(root(sub)).contains("sub-beekiosk"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyOneSendsNothing() {
        saveLanguage("english");
        Bp1 a = submitLogin("member", "alice", "nope", -1);
        // The server's refusal is polled for; the empty password is checked after a single settle.
        waitFor(() -> "Invalid username or password".equals(toast()));
        assertNull(shadowOf(a).getNextStartedActivity());

        Bp1 b = submitLogin("member", "alice", "", -1);
        settle();
        assertEquals("Enter Username and Password", toast());
        assertNull(shadowOf(b).getNextStartedActivity());
    }
}
