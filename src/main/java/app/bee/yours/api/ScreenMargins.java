/*
 * Each construction takes one snapshot of the static activity's display metrics. It always treats
 * the shorter side as width and the longer as height, so the values match a portrait layout even
 * while the device is in landscape. Every field is a whole-pixel fraction of one side, truncated
 * by integer division.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Offsets in px of the current display, portrait. Set activity, then construct. topOffset,
 * leftOffset and zeroOffset are 0: the back helpers' touch square must cover the arrow.
 */
public class ScreenMargins {
    public static Activity activity;

    public int screenWidth, screenHeight, shortSide, halfWidth, thirdWidth, ninthWidth;
    public int quarterHeight, twentieth, threeSevenths, threeElevenths, percent78, twoThirdsWidth;
    public int buttonWidth, tinyGap, unit, lowerLimit;
    public int topOffset, leftOffset, zeroOffset;

    public ScreenMargins() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        screenWidth = shortSide;
        screenHeight = longSide;
        halfWidth = shortSide / 2;
        thirdWidth = shortSide / 3;
        ninthWidth = shortSide / 9;
        quarterHeight = longSide / 4;
        twentieth = shortSide / 20;
        threeSevenths = shortSide * 3 / 7;
        threeElevenths = shortSide * 3 / 11;
        // Multiplying before dividing keeps precision: a short side of 1080 gives 842, where 1080
        // / 100 * 78 would give 780.
        percent78 = shortSide * 78 / 100;
        twoThirdsWidth = shortSide * 2 / 3;
        buttonWidth = shortSide / 6;
        tinyGap = longSide / 40;
        unit = longSide / 20;
        // Seven eighths of the long side: 1920 gives 1920 - 240 = 1680.
        lowerLimit = longSide - longSide / 8;
    }
}
