/*
 * Stand-in for the third-party SDK core's ActivityHelper: attach(activity) keeps the activity the SDK
 * works with (weakly, as an SDK must not leak it).
 */
package thirdparty.sdk.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHelper {
    private static WeakReference<Activity> attached;

    public static void attach(Activity activity) {
        attached = new WeakReference<Activity>(activity);
    }
}
