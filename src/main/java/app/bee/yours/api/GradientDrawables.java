/*
 * Paints vertical multi-stop gradients as the background of a RelativeLayout or a Button, choosing
 * the colour and stop arrays from a type string. Both methods store the activity in statics and
 * hand it to ScreenSizes before building a ScreenSizes instance; the button path reads that
 * instance's dividerHeight as its text size. The gradient is built lazily by a ShaderFactory, so
 * it spans the view's height at the moment the drawable is sized. It is applied only when at least
 * two colours were chosen.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.bee.yours.R;

public class GradientDrawables {
	static Activity activity;
	static String buttonType;

	/**
	 * Only "languageSelection" is recognised. Any other layoutType leaves the arrays empty, fails
	 * the two-colour check and leaves the layout background untouched.
	 */
	public static void applyLayoutGradient(String layoutType, PaintDrawable shape,
			final RelativeLayout layout, Activity a) {
		activity=a;
		ScreenSizes.activity = activity;
		new ScreenSizes();
		int[] colors = {};
		float[] gradientStops = {};
		if (layoutType.equals("languageSelection")) {
			// Uses the theme-aware getColor(int, Theme) overload with a null theme, unlike the
			// single-argument calls in the button method.
			colors = new int[] {activity.getResources().getColor(R.color.q1, null),
					activity.getResources().getColor(R.color.q2, null),
					activity.getResources().getColor(R.color.q3, null),
					activity.getResources().getColor(R.color.q4, null),
					activity.getResources().getColor(R.color.q5, null),
					activity.getResources().getColor(R.color.q6, null),};
            gradientStops = new float[]{0f,0.2f,0.4f,0.6f,0.7f,0.9f};
        }
        // LinearGradient rejects a colour array with fewer than two entries, so this check keeps
        // shorter arrays from reaching it.
        if (colors.length >= 2) {
            final int[] gradientColors = colors;
            final float[] stops = gradientStops;
            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    // Ignores the width and height passed in and uses the layout's current height,
                    // so the six stops run from top to bottom. For a 500px layout the last colour
                    // starts at 450px.
                    return new LinearGradient(0, 0, 0, layout.getHeight(),
                            gradientColors, stops, Shader.TileMode.REPEAT);
                }
            };

            // This reassigns only the local shape parameter. Java passes references by value, so
            // the caller's variable still points to whatever it passed in.
            shape = new PaintDrawable();
            shape.setShape(new RectShape());
            shape.setShaderFactory(sf);
            layout.setBackground(shape);
        }
    }

	/**
	 * The type must be non-null, since buttonType.equals is called on it. Each matched branch
	 * replaces both arrays together, so colours and stops always have the same length.
	 */
	public static void applyButtonGradient(String type, final Button button,
			PaintDrawable shape, Activity a) {
		activity=a;
		buttonType=type;
		ScreenSizes.activity = a;
		ScreenSizes screenSizes = new ScreenSizes();
        // Unknown types keep these two-slot defaults and still get a gradient
        int[] colors = new int[2];
        // Both default colours are 0, a fully transparent ARGB value, and both default stops are
        // 0.
        float[] gradientStops = new float[2];
        if (buttonType.equals("submit")) {
            colors = new int[] {activity.getResources().getColor(R.color.q1),
                    activity.getResources().getColor(R.color.q2),
                    activity.getResources().getColor(R.color.q3),
                    activity.getResources().getColor(R.color.q4),
                    activity.getResources().getColor(R.color.q5),
                    activity.getResources().getColor(R.color.q6),};
            gradientStops = new float[]{0f,0.2f,0.4f,0.6f,0.7f,0.9f};
        } else if(buttonType.equals("green_submit")) {
            // A single colour fails the two-colour check below, so a "green_submit" button keeps
            // its current background, text size, typeface and text colour.
            colors = new int[] {activity.getResources().getColor(R.color.button_coco)};
            gradientStops = new float[]{0};
        } else if(buttonType.equals("simple_green_submit")) {
            // Two equal colours give a flat fill that still passes the two-colour check. From stop
            // 0.9 to the bottom, the same colour continues.
            colors = new int[] {activity.getResources().getColor(R.color.button_coco),
            		activity.getResources().getColor(R.color.button_coco)};
            gradientStops = new float[]{0,0.9f};
        } else if(buttonType.equals("a_button")) {
            colors = new int[] {activity.getResources().getColor(R.color.c1),
                    activity.getResources().getColor(R.color.c2),
                    activity.getResources().getColor(R.color.c3),
                    activity.getResources().getColor(R.color.c4),
                    activity.getResources().getColor(R.color.c5),
                    activity.getResources().getColor(R.color.c6),};
            gradientStops = new float[]{0,0.18f,0.36f,0.54f,0.72f,0.8f};
        } else if(buttonType.equals("req_button")) {
            colors = new int[] {activity.getResources().getColor(R.color.b1),
                    activity.getResources().getColor(R.color.b2),};
            gradientStops = new float[]{0,0.15f};
        } else if(buttonType.equals("reject_button")) {
            colors = new int[] {activity.getResources().getColor(R.color.d1),
                    activity.getResources().getColor(R.color.d2),};
            gradientStops = new float[]{0,0.15f};
        } else if(buttonType.equals("pay_button")) {
            colors = new int[] {activity.getResources().getColor(R.color.e1),
                    activity.getResources().getColor(R.color.e2),};
            gradientStops = new float[]{0,0.15f};
        } else if(buttonType.equals("selected_tab")){
            colors = new int[] {activity.getResources().getColor(R.color.c1),
                    activity.getResources().getColor(R.color.c2),
                    activity.getResources().getColor(R.color.c3),
                    activity.getResources().getColor(R.color.c4),
                    activity.getResources().getColor(R.color.c5),
                    activity.getResources().getColor(R.color.c6),
                    activity.getResources().getColor(R.color.d2),
                    activity.getResources().getColor(R.color.transparent),};
            // The eight stops end at 0.35, so the bottom 65% of the height shows the last colour,
            // transparent. On a 100px button the colour changes every 5px down to 35px.
            gradientStops = new float[]{0,0.05f,0.1f,0.15f,0.2f,0.25f,0.3f,0.35f};
        } else if(buttonType.equals("unselected_tab")){
            colors = new int[] {activity.getResources().getColor(R.color.dark_grey),
                    activity.getResources().getColor(R.color.actionbar_opacity),
                    activity.getResources().getColor(R.color.grey),
                    activity.getResources().getColor(R.color.light_grey),
                    activity.getResources().getColor(R.color.transparent),};
            gradientStops = new float[5];
            gradientStops[0]=0;
            gradientStops[1]=0.07f;
            gradientStops[2]=0.15f;
            gradientStops[3]=0.25f;
            gradientStops[4]=0.35f;
        } else if(buttonType.equals("blackBackground")){
            colors = new int[] {activity.getResources().getColor(R.color.dark_grey),
                    activity.getResources().getColor(R.color.actionbar_opacity),
                    activity.getResources().getColor(R.color.grey),
                    activity.getResources().getColor(R.color.light_grey),
                    activity.getResources().getColor(R.color.transparent),};
            gradientStops = new float[5];
            gradientStops[0]=0;
            gradientStops[1]=0.07f;
            gradientStops[2]=0.15f;
            gradientStops[3]=0.25f;
            gradientStops[4]=0.35f;
        } else if(buttonType.equals("trace_button")){
            colors = new int[] {activity.getResources().getColor(R.color.g3),
                    activity.getResources().getColor(R.color.g4),};
            gradientStops = new float[]{0,0.15f};
        } else if(buttonType.equals("wechat_button")){
            colors = new int[] {activity.getResources().getColor(R.color.dg),
                    activity.getResources().getColor(R.color.dg1),};
            gradientStops = new float[]{0,0.15f};
        } else if(buttonType.equals("wechat_yellow_button")){
            colors = new int[] {activity.getResources().getColor(R.color.yellow),
                    activity.getResources().getColor(R.color.yellow),};
            gradientStops = new float[]{0,0.15f};
        }
        // Every colour array of length two or more reaches this block, the defaults included; only
        // green_submit's single colour does not.
        if (colors.length >= 2) {
            final int[] gradientColors = colors;
            final float[] stops = gradientStops;
            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    // The height is read when the drawable is resized, not when this method runs,
                    // so a button not yet laid out still gets a gradient fitted to its later
                    // height.
                    return new LinearGradient(0, 0, 0, button.getHeight(),
                            gradientColors, stops, Shader.TileMode.REPEAT);
                }
            };

            shape = new PaintDrawable();
            shape.setShape(new RectShape());
            shape.setShaderFactory(sf);
            button.setBackgroundDrawable(shape);
			// Text styling happens only inside this block, so types that skip the gradient keep
			// their text as it was.
			button.setTextSize(screenSizes.dividerHeight);
			button.setTypeface(null, Typeface.BOLD);
			button.setTextColor(activity.getResources().getColor(R.color.button_coco_tezt));
		}
	}
}
