/*
 * Animates three content panels and four tabs stacked at multiples of quarterHeight. Selecting a
 * page fades its panel in and slides the tabs below it down by its row height. Selecting the open
 * page again collapses it, and switching pages also fades the old panel out and restores the tabs
 * above the new one. Static fields carry the open page between calls, and final margins are
 * applied only after each 500 ms slide.
 */
package app.bee.yours.api;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import app.bee.yours.R;
import app.bee.yours.home.LoginScreen;
import app.bee.yours.home.PointMenu;

public class PageTransition {
    public static int defaultPage =1;
    public static int currentPage = 0;
    public static int selectedIndex;

    static Animation slideOut;
    static Animation slideIn;
    static ObjectAnimator fadeOut;
    static ObjectAnimator fadeIn;

    static final int[] pageIds = LoginScreen.tabIds;
    static final int[] pageOffsets = PointMenu.rowHeights;

    /**
     * Page opened by the previous selectPage call, 1 to 3, or 0 when nothing is open.
     */
    static int lastPage;


    public PageTransition() { }

    /**
     * title must be one of the three point string resources; any other value leaves currentPage at
     * 0, and the index -1 below throws ArrayIndexOutOfBoundsException.
     */
    public static void  selectPage(int title,Activity activity){
        PageTransition.currentPage =0;

        final int[] contentIds = {R.id.layout_p1,R.id.layout_p2,R.id.layout_p3};

        int[] tabIds = LoginScreen.tabIds;
        int[] rowHeights = PointMenu.rowHeights;

        RelativeLayout contentLayout;

        if(title == R.string.beePoint){
            PageTransition.currentPage = 1;
        }else if(title == R.string.honeyPoint){
            PageTransition.currentPage = 2;
        }else if (title == R.string.hahaPoint){
            PageTransition.currentPage = 3;
        }

        contentLayout = (RelativeLayout) activity.findViewById(contentIds[PageTransition.currentPage - 1]);
        // Raising z makes the chosen panel draw above sibling views with a lower z.
        contentLayout.setZ(3.0f);

        // Selecting the open page again collapses it: its tabs return to i * quarterHeight, and
        // currentPage is reset to 0 so lastPage becomes 0 and the next tap reopens it.
        if(PageTransition.lastPage == PageTransition.currentPage){
            fadeOutPage(contentLayout);
            for(int i = PageTransition.currentPage; i < 4; i++){
                RelativeLayout tabLayout = (RelativeLayout) activity.findViewById(tabIds[i]);

                final int margin = i * LoginScreen.sizes.quarterHeight;

                slidePage(tabLayout, activity,margin,i);
            }
            PageTransition.currentPage =0;

        }else{
            fadeInPage(contentLayout);

            for(int i = PageTransition.currentPage; i < 4; i++) {
                RelativeLayout tabLayout = (RelativeLayout) activity.findViewById(tabIds[i]);

                // Example: with quarterHeight 200, opening page 2 with rowHeights[1] = 300 moves
                // tab 2 to 700 and tab 3 to 900.
                final int margin = (i * LoginScreen.sizes.quarterHeight) + rowHeights[PageTransition.currentPage - 1];
                slidePage(tabLayout, activity, margin,i);
            }

            // Tabs with an index below currentPage go back to their base positions; those at or
            // above it were already placed by the loop above. Going from page 1 to page 3, tabs 1
            // and 2 lose the first page's row height.
            if(PageTransition.lastPage > 0){
                contentLayout = (RelativeLayout) activity.findViewById(contentIds[PageTransition.lastPage - 1]);
                fadeOutPage(contentLayout);

                for(int i = 0; i < 4; i++) {
                    RelativeLayout tabLayout = (RelativeLayout) activity.findViewById(tabIds[i]);

                    if(PageTransition.currentPage - 1 >= i){
                        final int margin = i * LoginScreen.sizes.quarterHeight;
                        PageTransition.slidePage(tabLayout,activity,margin,i);
                    }
                }
            }
        }
        PageTransition.lastPage = PageTransition.currentPage;
    }

    private static void fadeOutPage(RelativeLayout layout){
        AnimatorSet animators = new AnimatorSet();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins use lastPage, which equals this layout's own page in both branches that call
        // here. The shortSide left margin pushes the panel right, and these params apply at once
        // rather than after the fade.
        params.topMargin = LoginScreen.sizes.quarterHeight * PageTransition.lastPage;
        params.leftMargin = LoginScreen.sizes.shortSide;

        PageTransition.fadeOut = ObjectAnimator.ofFloat(layout, "alpha", 1.0f, 0.0f);
        PageTransition.fadeOut.setDuration(500);

        animators.play(fadeOut);
        animators.start();

        layout.setLayoutParams(params);

    }

    /**
     * Rows 0-2 get a fixed quarterHeight height and row 3 wraps its content. Equal margins return
     * with no animation and no change to params. Moving either way animates by the margin
     * difference.
     */
    private static void slidePage(RelativeLayout layout, Activity activity, int margin, int index){
        // The current top margin is the start point; the cast requires the tab's params to be
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(index < 3){
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, LoginScreen.sizes.quarterHeight);
        }
        params.topMargin = margin;

        TranslateAnimation slideAnimation;

        // Moving up gives a negative offset: from 500 to 200 the view is drawn up to 300 higher
        // before its margin becomes 200.
        if(mlp.topMargin > margin){
            slideAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, -(mlp.topMargin - margin));
        }else if(mlp.topMargin == margin){
            return;

        }else{
            float yOffset = margin - mlp.topMargin;
            slideAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, yOffset);
        }

        slideAnimation.setDuration(500);
        layout.startAnimation(slideAnimation);

        // The animation only shifts the drawing, so the real margin is set once its 500 ms have
        // passed.
        delayLayoutUpdate(layout, params, activity);
    }

    /**
     * Waits 500 ms, matching the animation length, then posts the change to the UI thread, where
     * views must be changed; if the thread is interrupted the params are never applied.
     */
    private static void delayLayoutUpdate(final RelativeLayout layout, final RelativeLayout.LayoutParams params, final Activity activity){
        Thread thread = new Thread(){
            @Override
            public void run(){
                try {
                    sleep(500);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layout.setLayoutParams(params);
                        }
                    });

                }catch (InterruptedException ex){}

            }
        };
        thread.start();
    }

    private static void fadeInPage(RelativeLayout layout){
        AnimatorSet animators = new AnimatorSet();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the panel just under its own tab: page 2 with quarterHeight 200 gets top margin
        // 400, below tab 1 at 200. No left margin is set, which undoes the shift from fadeOutPage.
        params.topMargin = LoginScreen.sizes.quarterHeight * PageTransition.currentPage;

        PageTransition.fadeIn = ObjectAnimator.ofFloat(layout, "alpha", 0.0f, 1.0f);
        PageTransition.fadeIn.setDuration(500);

        animators.play(fadeIn);
        animators.start();

        layout.setLayoutParams(params);

    }
}
