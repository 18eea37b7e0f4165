package me.garsavio.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as yyyy-MM-dd strings and times as yyyy-MM-dd HH:mm:ss, in the local time zone.
 */
public class DateUtils {
    private static final String DATE = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE, Locale.US).format(millis);
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat(TIME, Locale.US).format(millis);
    }

    public static boolean isToday(long millis) {
        return formatDate(millis).equals(formatDate(System.currentTimeMillis()));
    }

    /**
     * Midnight of the date in ms, or 0 when it is not a date.
     */
    public static long parseDate(String date) {
        try {
            return new SimpleDateFormat(DATE, Locale.US).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Today at the given "HH:mm", or a full "yy-MM-dd HH:mm:ss" time (the assistant's sleep cards), in ms.
     */
    public static long parseTime(String time) {
        try {
            if (time.length() > 5) {
                return new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
            }
            return new SimpleDateFormat(TIME, Locale.US).parse(formatDate(System.currentTimeMillis()) + " " + time + ":00").getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * False for an empty or unreadable date.
     */
    public static boolean isNotAfterToday(String date) {
        long day = parseDate(date);
        return day != 0 && day <= parseDate(formatDate(System.currentTimeMillis()));
    }

    public static String nextDay(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parseDate(date));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return formatDate(calendar.getTimeInMillis());
    }
}
