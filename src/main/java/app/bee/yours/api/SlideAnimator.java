/*
 * Keeps the menu's open and busy state in static ints: setup resets them and playTransition flips
 * them. Both methods read scrollView's layout-params width, so setup must run after MenuBuilder
 * has created scrollView with a pixel width in those params.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.view.ViewGroup;

import app.bee.yours.home.MenuBuilder;

/**
 * Slides MenuBuilder's side menu in and out. The menu is built at alpha 0 with its left edge at
 * the right side of the screen. animState is 1 while the menu is in (its tiles act only then);
 * animating is 1 when no slide is running (the menu button acts only then).
 */
public class SlideAnimator {
    public static int animating = 1;
    public static int animState = 0;
    static String loginType;

    public static void setup(Activity activity, String type) {
        loginType = type;
        animating = 1;
        animState = 0;
        // RelativeLayout gives a child no more width than lies left of its right margin: a
        // negative one keeps the menu its full width while it waits off the right edge.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) MenuBuilder.scrollView.getLayoutParams();
        params.rightMargin = -params.width;
    }

    public static void playTransition(Activity activity) {
        animating = 0;
        // The direction comes from animState before the flip, and the flip happens at once rather
        // than when the slide ends.
        boolean slideIn = animState == 0;
        int width = MenuBuilder.scrollView.getLayoutParams().width;
        animState = slideIn ? 1 : 0;
        // Slides left by the menu's own width to bring it fully on screen, or back to 0 to hide
        // it: a width of 600 gives translationX -600.
        MenuBuilder.scrollView.animate()
                .translationX(slideIn ? -width : 0)
                .alpha(slideIn ? 1 : 0)
                .setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only when the animation finishes, which lets the menu button act
                        // again.
                        animating = 1;
                    }
                });
    }
}
