/*
 * Two small conversions: an Integer list unboxed into an int array, and the newline-joined ad URL
 * text turned back into an array.
 */
package app.bee.yours.api;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers: unbox a list of ids, and split the login's ad image URLs.
 */
public class ListUtils {

    /**
     * Unboxes each element, so a null entry throws NullPointerException. An empty list gives an
     * empty array.
     */
    public static int[] toIntArray(List<Integer> list) {
        int[] values = new int[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i);
        }
        return values;
    }

    /** LoginHelper.adUrls holds the URLs one per line; an empty or null text gives none. */
    public static String[] splitUrls(String urls) {
        List<String> list = new ArrayList<String>();
        if (urls != null) {
            for (String url : urls.split("\n")) {
                // Blank or whitespace-only lines are skipped and each kept URL is trimmed, so "a\n
                // \nb\n" gives ["a", "b"].
                if (url.trim().length() > 0) list.add(url.trim());
            }
        }
        return list.toArray(new String[0]);
    }
}
