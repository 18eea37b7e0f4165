/*
 * Stand-in for the third-party SDK core's KeyHelper: handleKeyDown(context, activity, mode) is told of a key
 * press on the screen the SDK is attached to; the stand-in counts them.
 */
package thirdparty.sdk.core;

import android.app.Activity;
import android.content.Context;

public class KeyHelper {
    public static int keyDowns;
    public static int lastMode;

    public static void handleKeyDown(Context context, Activity activity, int mode) {
        keyDowns++;
        lastMode = mode;
    }
}
