/*
 * Routes the post-login activity to one of two home builders and passes this activity to whichever
 * one it chooses.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.home.HomeScreen;
import app.bee.yours.home.LoginScreen;
import app.bee.yours.prefs.SessionPrefs;

// The member area after login: a member gets LoginScreen's home, the other login types
// HomeScreen's.
public class Bp2_MemberArea extends Activity {
    public static String role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the fourth stored login field. Any value other than exactly "member", including
        // one in a different case, builds HomeScreen.
        role = new SessionPrefs(this).getLoginFields()[3];
        if (role.equals("member")) {
            LoginScreen.startMemberHome(this);
        } else {
            HomeScreen.buildHome(this);
        }
    }
}
