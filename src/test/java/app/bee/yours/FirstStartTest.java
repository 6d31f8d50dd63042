/*
 * Robolectric tests of the language picker on Bp1, built on the Harness helpers. Each test starts
 * with fresh preferences, so Bp1 opens on the picker.
 */
package app.bee.yours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.bee.yours.prefs.SessionPrefs;

/** The first start shows the language picker; the choice is saved and decides the form's language. */
public class FirstStartTest extends Harness {

    @Test
    public void englishIsSavedAndTheNextStartSkipsThePicker() {
        Bp1 a = start(Bp1.class);
        assertTrue(shows(a, "中文") && shows(a, "English") && shows(a, "Indonesian"));
        tap(a, "English");
        settle();
        assertEquals("english", new SessionPrefs(RuntimeEnvironment.getApplication()).getLanguage());
        for (String form : new String[]{"Member Login", "Merchant", "Login"}) assertTrue(form, shows(a, form));
        // Index 1 is the second EditText in view-tree order, which is the password field.
        assertEquals("Password", views(root(a), EditText.class).get(1).getHint().toString());

        // This is still the same test, so the saved language persists and a second Bp1 goes
        // straight to the form.
        Bp1 again = start(Bp1.class);
        assertFalse(shows(again, "Indonesian"));
        assertTrue(shows(again, "Member Login"));
    }

    @Test
    public void chineseShowsTheFormInChinese() {
        Bp1 a = start(Bp1.class);
        tap(a, "中文");
        settle();
        assertEquals("china", new SessionPrefs(RuntimeEnvironment.getApplication()).getLanguage());
        // The dump is the failure message; the form must use the member_login string, not the
        // English text.
        assertTrue(dump(root(a)), shows(a, a.getString(R.string.member_login)) && !shows(a, "Member Login"));
        assertTrue(shows(a, "登录"));
    }
}
