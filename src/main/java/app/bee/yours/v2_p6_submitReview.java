/*
 * Once super.onCreate returns, ReviewScreen.showReviewScreen gets this instance; the wrapper
 * stores nothing of its own.
 */
package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.home.ReviewScreen;

// Thin Activity wrapper that hands itself to ReviewScreen.showReviewScreen to build the submit review screen.
public class v2_p6_submitReview extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReviewScreen.showReviewScreen(this);
    }
}
