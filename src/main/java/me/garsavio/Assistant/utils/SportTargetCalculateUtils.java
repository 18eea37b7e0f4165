package me.garsavio.Assistant.utils;

import java.util.Locale;

/**
 * Number formats of the assistant's cards and charts.
 */
public class SportTargetCalculateUtils {

    /**
     * Kilometres with two decimals: 3.456 gives "3.46".
     */
    public static String formatDistance(Double km) {
        return String.format(Locale.US, "%.2f", km);
    }

    /**
     * One decimal, a trailing ".0" dropped: 7.5 gives "7.5", 10.0 gives "10".
     */
    public static String formatDecimal(double value) {
        String s = String.format(Locale.US, "%.1f", value);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /**
     * Up to two decimals, trailing zeros dropped: 1.50 gives "1.5".
     */
    public static String formatDouble(double value) {
        String s = String.format(Locale.US, "%.2f", value);
        return s.replaceAll("\\.?0+$", "");
    }
}
