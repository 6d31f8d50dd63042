/*
 * Builds a review form in code: a header, a five-star bar whose value is shown as a word, a
 * comment box, and submit and back buttons inside a scroll view. Submit reads the rating and
 * comment and shows them in a confirmation dialog. On confirmation it adds the current time and
 * the stored user's id and name and passes everything to submitReview, which signs the request and
 * hands it to ReviewSubmitter. Callers set merchantId before submit is used, since it is sent as
 * the reviewed id. State lives in static fields shared by showReviewScreen and its handlers.
 */
package app.bee.yours.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.R;
import app.bee.yours.api.ApiKeyProvider;
import app.bee.yours.api.DrawableIds;
import app.bee.yours.api.Md5;
import app.bee.yours.api.PageHeader;
import app.bee.yours.api.ReviewSubmitter;
import app.bee.yours.api.ScreenMargins;
import app.bee.yours.api.ScreenSizes;
import app.bee.yours.invoice.HeaderBar;
import app.bee.yours.net.NetworkChecker;
import app.bee.yours.prefs.SessionPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.RelativeLayout.BELOW;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;

public class ReviewScreen {
    public static Activity activity;
    static RelativeLayout rootLayout;
    static app.bee.yours.api.ScreenMargins deviceInfo;
    static RelativeLayout contentLayout;
    static ScreenSizes metrics;
    static app.bee.yours.prefs.SessionPrefs session;
    static RelativeLayout.LayoutParams params;
    static RelativeLayout.LayoutParams rootParams;
    static RelativeLayout.LayoutParams contentParams;
    static RelativeLayout.LayoutParams scrollParams;
    static RelativeLayout.LayoutParams labelParams;
    /**
     * Read only when a review is confirmed, so it must be set before the user submits. A null
     * value is passed on unchanged.
     */
    public static String merchantId;
    public static String pendingMessage = "";
    static String userId;
    static String userName;
    static String rating;
    static String comment;
    static DrawableIds drawableIds;
    static GradientDrawable borderDrawable;
    static TextView headerLabel;
    static TextView footerLabel;
    static ScrollView scrollView;
    static PaintDrawable background;
    public static String statusMessage = "";
    static ArrayList<HashMap<String,String>> userRecords;

    /**
     * requestWindowFeature has to come before setContentView, which this method calls once the
     * header is built.
     */
    public static void showReviewScreen(Activity activity){
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ReviewScreen.activity = activity;
        background = new PaintDrawable();
        ScreenSizes.activity = ReviewScreen.activity;
        metrics = new ScreenSizes();
        ScreenMargins.activity = ReviewScreen.activity;
        deviceInfo = new ScreenMargins();
        drawableIds = new DrawableIds();
        session = new SessionPrefs(ReviewScreen.activity);
        // Read once when the screen opens. The confirm handler later takes suser_id and u_name
        // from this map, so a login change after this point is not seen by an open form.
        HashMap<String, String> user = session.getUserMap();

        borderDrawable = new GradientDrawable();
        borderDrawable.setCornerRadius(0);
        borderDrawable.setStroke(1, ReviewScreen.activity.getResources().getColor(R.color.grey));

        rootLayout = new RelativeLayout(activity);
        rootParams = new RelativeLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT);

        //header
        PageHeader.buildHeader("submit_review",ReviewScreen.rootLayout,ReviewScreen.activity);
        HeaderBar.build(ReviewScreen.activity,rootLayout);

        // Only shows a warning. The form is still built, and submitting is still offered while
        // offline.
        if(!NetworkChecker.isConnected(ReviewScreen.activity)){
            Toast.makeText(ReviewScreen.activity, "A connection failure has occurred. Please check your internet connection!", Toast.LENGTH_LONG).show();
        }

        scrollView = new ScrollView(activity);
        // The scroll area fills the long side below the header height and starts right under it.
        // With longSide 1920 and shortHeight 200, it is 1720 tall with its top at 200.
        scrollParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(metrics.longSide-(metrics.shortHeight)));
        scrollParams.topMargin = metrics.shortHeight;
        scrollView.setLayoutParams(scrollParams);
        contentLayout = new RelativeLayout(activity);
        contentParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentParams);
        // The root is attached here. Views added to it afterwards still appear because the root is
        // already the content view.
        ReviewScreen.activity.setContentView(rootLayout,rootParams);


            TextView titleLabel = new TextView(ReviewScreen.activity);
            titleLabel.setGravity(Gravity.CENTER);
            // These ids let the rating bar, label and comment box anchor to each other with BELOW,
            // which RelativeLayout resolves through ids.
            titleLabel.setId(R.id.traceID);
            titleLabel.setText(R.string.yourated);
            titleLabel.setTextSize(metrics.dividerHeight);
            params = new RelativeLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT);
            params.topMargin = (metrics.longSide/10);
            titleLabel.setLayoutParams(params);
            contentLayout.addView(titleLabel);

            final TextView ratingLabel = new TextView(ReviewScreen.activity);
            ratingLabel.setGravity(Gravity.CENTER);
            ratingLabel.setId(R.id.star);
            final RatingBar ratingBar = new RatingBar(ReviewScreen.activity);
            params = new RelativeLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT);
            params.addRule(CENTER_HORIZONTAL);
            params.addRule(BELOW , titleLabel.getId());
            // A fixed pixel margin, unlike the other margins, which come from the screen size.
            params.topMargin = 100;
            ratingBar.setId(R.id.bar);
            // With a step of 1 and five stars, the rating is a whole number from 0 to 5, so
            // rounding here and at submit only removes float noise.
            ratingBar.setStepSize(1);
            ratingBar.setNumStars(5);
            ratingBar.setRating(0);
            ratingBar.setLayoutParams(params);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {


                    // Maps 1 to 5 to words; for example, 3 gives fair. Zero, when the bar is
                    // cleared, shows the empty string resource.
                    int ratingValue = Math.round(ratingBar.getRating());
                    if(ratingValue == 1){
                        ratingLabel.setText(R.string.bad);
                    }else if(ratingValue == 2){
                        ratingLabel.setText(R.string.poor);
                    }else if(ratingValue == 3){
                        ratingLabel.setText(R.string.fair);
                    }else if(ratingValue == 4){
                        ratingLabel.setText(R.string.good);
                    }else if(ratingValue == 5){
                        ratingLabel.setText(R.string.excellent);
                    }else{
                        ratingLabel.setText(R.string.empty);
                    }
                    Log.i("rating",Integer.toString(ratingValue));
                }
            });
            contentLayout.addView(ratingBar);

            ratingLabel.setTextSize(metrics.dividerHeight);
            params = new RelativeLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT);
            params.addRule(BELOW , ratingBar.getId());
            params.topMargin = (metrics.longSide/30);
            ratingLabel.setLayoutParams(params);
            contentLayout.addView(ratingLabel);

            final EditText commentEditText = new EditText(ReviewScreen.activity);
            params = new RelativeLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT);
            params.leftMargin = 50;
            params.rightMargin = 50;
            params.topMargin = (metrics.longSide/30);
            // Anchors below the rating label, using the R.id.star id given to the label when it
            // was created.
            params.addRule(BELOW, ratingLabel.getId());
            commentEditText.setHint(ReviewScreen.activity.getResources().getString(R.string.addcomment));
            commentEditText.setHintTextColor(Color.LTGRAY);
            commentEditText.setLayoutParams(params);

            int[] colors = {0xFF17202A,0xFF2C3E50};
            GradientDrawable btnDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
            btnDrawable.setCornerRadius(15);
            btnDrawable.setStroke(4, Color.BLACK);

            Button submitBtn = new Button(ReviewScreen.activity);
            // Six eighths of the short side, with an eighth on each side, centres the button: 810
            // wide with 135 margins when shortSide is 1080.
            params = new RelativeLayout.LayoutParams(((metrics.shortSide/8)*6),WRAP_CONTENT);
            params.leftMargin = ((metrics.shortSide/8));
            params.rightMargin = ((metrics.shortSide/8));
            // Submit and back use absolute top margins in contentLayout instead of BELOW: half and
            // six tenths of the long side (960 and 1152 with longSide 1920). They do not move when
            // the comment box grows.
            params.topMargin = ((metrics.longSide/2));
            submitBtn.setText(ReviewScreen.activity.getResources().getString(R.string.submit_review));
            submitBtn.setTextColor(Color.WHITE);
            submitBtn.setBackgroundDrawable(btnDrawable);

            submitBtn.setLayoutParams(params);

            Button backBtn = new Button(ReviewScreen.activity);
            params = new RelativeLayout.LayoutParams(((metrics.shortSide/8)*6),WRAP_CONTENT);
            params.leftMargin = ((metrics.shortSide/8));
            params.rightMargin = ((metrics.shortSide/8));
            params.topMargin = ((metrics.longSide/2) + (metrics.longSide/10));
            backBtn.setText(ReviewScreen.activity.getResources().getString(R.string.back));
            backBtn.setTextColor(Color.WHITE);
            backBtn.setBackgroundDrawable(btnDrawable);
            backBtn.setLayoutParams(params);

            contentLayout.addView(commentEditText);
            contentLayout.addView(submitBtn);
            contentLayout.addView(backBtn);
            scrollView.addView(contentLayout);
            rootLayout.addView(scrollView);

            //buttons handler
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish closes this activity, and overridePendingTransition, called right
                    // after it, sets the exit animation.
                    ReviewScreen.activity.finish();
                    ReviewScreen.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });

            //ask for confirmation, then send the review
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The values are read when submit is clicked, not from the static rating and
                    // comment fields, and kept as finals for the dialog handler.
                    final String rating = String.valueOf(Math.round(ratingBar.getRating()));
                    final String comment = commentEditText.getText().toString();
                    AlertDialog.Builder confirmDialog = new AlertDialog.Builder(ReviewScreen.activity);
                    confirmDialog.setTitle(ReviewScreen.activity.getResources().getString(R.string.ques));
                    confirmDialog.setMessage(ReviewScreen.activity.getResources().getString(R.string.rating) + ": " + rating + "\n" + ReviewScreen.activity.getResources().getString(R.string.comment) + ": " + comment);
                    confirmDialog.setPositiveButton(ReviewScreen.activity.getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Locale.US keeps the digits and separators fixed whatever the device
                            // locale. This string goes into both the request and the signature
                            // hash.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            String formattedDate = df.format(new Date());
                            //user info
                            final String uid = user.get("suser_id");
                            final String name = user.get("u_name");
                            // merchantId is read from the static field at the moment the dialog is
                            // confirmed.
                            ReviewScreen.submitReview(ReviewScreen.activity, name, uid, rating, comment, merchantId, formattedDate);
                        }
                    }).setNegativeButton(ReviewScreen.activity.getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            });
    }

    /**
     * The same dateTime goes both into the request and into the hashed string, so the two always
     * match. The scope "shop" and the trailing "submit" are passed to ReviewSubmitter unchanged.
     */
    public static void submitReview(Activity activity,String userName,String userId,String rating,String comment,String id,String dateTime){
        // the request is signed with a hash of user name, action, time, method and key
        ReviewSubmitter.submit(activity,userName,userId,rating,comment,id,dateTime,"l2u.merchant_review","shop",
                Md5.md5(userName+"submit"+dateTime+"l2u.merchant_review"+ApiKeyProvider.getSignatureKey()),"submit");
    }
}
