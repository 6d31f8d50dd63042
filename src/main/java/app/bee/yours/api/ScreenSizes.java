/*
 * Each instance snapshots the display metrics once and derives whole-pixel fractions of the short
 * and long side. Some fields are built from others computed earlier in the constructor. Every
 * value is truncated by integer division, so a later rotation is picked up only by constructing a
 * new instance.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Sizes in px of the current display, portrait (shortSide is the width). Set activity, then
 * construct. Each name gives its proportion of a screen side; the divider* fields are text sizes
 * in sp for setTextSize.
 */
public class ScreenSizes {
    public static Activity activity;

    /**
     * width and height are the raw metrics for the current orientation, so unlike shortSide and
     * longSide they swap when the device rotates.
     */
    public int width, height, shortSide, longSide;
    public int tinyHeight, shortHeight, sevenHeight, quarterHeight, fifthHeight, tenthHeight, eighthHeight;
    public int eighthWidth, thirdWidth, halfWidth, twoThirdsWidth, fullWidth;
    public int panelWidth, panelHeight, tileSize, slimGap, sideOffset, smallOffset, wideSlot, narrowSlot;
    /**
     * Fixed numbers, not derived from the display.
     */
    public int dividerHeight = 14, dividerThin = 16, dividerWidth = 18;

    public ScreenSizes() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        shortSide = Math.min(width, height);
        longSide = Math.max(width, height);
        tinyHeight = longSide / 12;
        shortHeight = longSide / 11;
        sevenHeight = longSide / 7;
        quarterHeight = longSide / 4;
        fifthHeight = longSide / 5;
        tenthHeight = longSide / 10;
        eighthHeight = longSide / 8;
        eighthWidth = shortSide / 8;
        thirdWidth = shortSide / 3;
        halfWidth = shortSide / 2;
        twoThirdsWidth = shortSide * 2 / 3;
        fullWidth = shortSide;
        panelWidth = shortSide * 9 / 10;
        panelHeight = longSide / 4;
        tileSize = shortSide / 6;
        // These are built from fields computed above, so the order matters. With longSide 1920,
        // tinyHeight is 160 and slimGap 80, while shortHeight is 174, sideOffset 87 and
        // smallOffset 43.
        slimGap = tinyHeight / 2;
        sideOffset = shortHeight / 2;
        smallOffset = shortHeight / 4;
        wideSlot = shortSide / 2;
        narrowSlot = shortSide / 4;
    }
}
