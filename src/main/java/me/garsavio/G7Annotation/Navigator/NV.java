/*
 * Every open method builds its intent through buildIntent, which pairs up the varargs into extras.
 * It then starts the activity from a context, from a fragment, or from an activity for a result.
 */
package me.garsavio.G7Annotation.Navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * Opens activities. The extras are given as key, value pairs; the keys are those of the target's
 * IntentArgs fields.
 */
public class NV {

    public static void open(Context context, Class<?> activityClass, Object... keyValues) {
        Intent intent = buildIntent(context, activityClass, keyValues);
        // Starting an activity from a context that is not an activity needs a new task; without
        // this flag startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Fragment fragment, Class<?> activityClass, Object... keyValues) {
        // getActivity() is null when the fragment is detached, and the intent is then built with a
        // null context.
        fragment.startActivity(buildIntent(fragment.getActivity(), activityClass, keyValues));
    }

    /**
     * Opens the activity for a result with the given request code.
     */
    public static void openForResult(Activity activity, int requestCode, Class<?> activityClass, Object... keyValues) {
        activity.startActivityForResult(buildIntent(activity, activityClass, keyValues), requestCode);
    }

    public static Intent buildIntent(Context context, Class<?> activityClass, Object... keyValues) {
        return putExtras(new Intent(context, activityClass), keyValues);
    }

    public static Intent buildIntent(Context context, String action) {
        // This is an implicit intent limited to this app's own package.
        return new Intent(action).setPackage(context.getPackageName());
    }

    private static Intent putExtras(Intent intent, Object... keyValues) {
        // Values are read in pairs, and an odd trailing key is ignored. For example, ("a", 1, "b")
        // puts only a.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object value = keyValues[i + 1];
            if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else {
                // A key that is not a String, or a value that is neither Parcelable nor
                // Serializable, throws ClassCastException. A null value is stored as a null
                // Serializable.
                intent.putExtra(key, (Serializable) value);
            }
        }
        return intent;
    }
}
