/*
 * Reads and writes all go through read and write, on either the default preferences or a private
 * named file. write picks the editor method from the value's runtime type and stores anything
 * else, Double included, as its string. read returns the stored object cast to the default's type,
 * turning a string back into a Double when the default is a Double. Writes use apply, so they show
 * in memory at once while the disk write happens later.
 */
package me.garsavio.G7Annotation.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Typed access to the default preferences (get/set) and to named preference files
 * (getFrom/setTo). A value is read back in the type it was stored with.
 */
public class PreferenceUtils {

    public static <T> T get(Context context, String key, T defaultValue) {
        return read(PreferenceManager.getDefaultSharedPreferences(context), key, defaultValue);
    }

    public static void set(Context context, String key, Object value) {
        write(PreferenceManager.getDefaultSharedPreferences(context), key, value);
    }

    /**
     * Several values at once: key, value, key, value...
     */
    public static void set(Context context, String key, Object value, Object... moreKeyValues) {
        set(context, key, value);
        // Each pair is applied on its own, and an odd trailing key is ignored.
        for (int i = 0; i + 1 < moreKeyValues.length; i += 2) {
            set(context, (String) moreKeyValues[i], moreKeyValues[i + 1]);
        }
    }

    public static <T> T getFrom(Context context, String file, String key, T defaultValue) {
        return read(context.getSharedPreferences(file, Context.MODE_PRIVATE), key, defaultValue);
    }

    public static void setTo(Context context, String file, String key, Object value) {
        write(context.getSharedPreferences(file, Context.MODE_PRIVATE), key, value);
    }

    /**
     * The stored value, whatever its type; null when absent.
     */
    public static Object getPreference(Context context, String key) {
        // Returns the raw stored object, so a Double written earlier comes back as a String.
        return PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key);
    }

    public static void remove(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(SharedPreferences preferences, String key, T defaultValue) {
        // Reading through getAll avoids the ClassCastException of the typed getters, but the
        // unchecked cast moves that exception to the caller. For example, storing 5 and then
        // calling get(ctx, key, 0L) fails where the result is used as a Long.
        Object value = preferences.getAll().get(key);
        if (value instanceof String && defaultValue instanceof Double) {
            // For example, set(ctx, "w", 62.5) stores "62.5", and get(ctx, "w", 0.0) returns 62.5.
            // A string that is not a number throws NumberFormatException.
            return (T) Double.valueOf((String) value);
        }
        return value == null ? defaultValue : (T) value;
    }

    private static void write(SharedPreferences preferences, String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            // Elements are stored as their strings, so a Set<Integer> reads back as a Set<String>.
            Set<String> strings = new HashSet<>();
            for (Object item : (Set<?>) value) {
                strings.add(String.valueOf(item));
            }
            editor.putStringSet(key, strings);
        } else {
            // Passing putString a null value removes the key, so a later read gets the default.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
