package fr.solrivo.smartguide.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {

    /**
     * The feed's timestamps ("2016-05-12T20:30:00+02:00", with or without the offset or the seconds)
     * and plain days ("2016-05-12"), tried in this order.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mmXXX", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * Returns null on null or on a string that no pattern reads whole.
     */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date parsed = format.parse(date.trim(), position);
            if (parsed != null && position.getIndex() == date.trim().length()) {
                return parsed;
            }
        }
        return null;
    }

    /**
     * Returns null on a null date.
     */
    public static String getFormattedDateString(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
