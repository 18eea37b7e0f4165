package me.garsavio.Pedometer.Manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Day keys (yyyy-MM-dd) that name each day's data, and their display forms. The callers ask for
 * the same key under several names.
 */
public class CalendarUtils {

    public static String getDateKey(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public static String formatDate(Calendar calendar) {
        return getDateKey(calendar);
    }

    public static String toDateString(Calendar calendar) {
        return getDateKey(calendar);
    }

    public static String toDateParam(Calendar calendar) {
        return getDateKey(calendar);
    }

    public static String format(Calendar calendar) {
        return getDateKey(calendar);
    }

    /**
     * Null when the key is not a yyyy-MM-dd date.
     */
    public static Calendar parseDateKey(String key) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(key));
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static boolean isToday(String key) {
        return getDateKey(Calendar.getInstance()).equals(key);
    }

    public static String getDisplayDate(Calendar calendar) {
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(calendar.getTime());
    }

    public static String getDisplayDate(String key) {
        return getDisplayDate(parseDateKey(key));
    }
}
