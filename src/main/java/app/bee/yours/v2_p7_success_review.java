package app.bee.yours;

import android.app.Activity;
import android.os.Bundle;

import app.bee.yours.invoice.ReviewPage;

// Thin Activity wrapper that hands itself to ReviewPage.showReview to build the review screen.
public class v2_p7_success_review extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the Activity is initialised before ReviewPage builds its
        // screen on it.
        ReviewPage.showReview(this);
    }
}
