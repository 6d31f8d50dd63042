/*
 * Drops the milliseconds from a timestamp by formatting it as day/month/year hours:minutes:seconds
 * text and parsing that text back, so 1000500 ms becomes 1000000 ms.
 */
package app.bee.yours.api;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility class that handles manipulation of dates
 */
public class DateUtils {
    public static Date normalizeDate(Long ts,String target_timzone){
        String str = DateFormat.format("dd/MM/yyyy HH:mm:ss", new Date(ts)).toString();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // If parsing fails, the current time is returned instead.
        Date d = new Date();
        try {
            d = sdf.parse(str);
        }catch (ParseException parseException) {
            // Catch exceptions from parsing operation.
            parseException.printStackTrace();
        }

        return d;
    }
}
