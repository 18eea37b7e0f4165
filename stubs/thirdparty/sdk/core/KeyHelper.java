/*
 * Stand-in for the third-party SDK core's KeyHelper: handleKeyDown(context, activity, mode) is told of a key
 * press on the screen the SDK is attached to; the stand-in has nothing to do with it.
 */
package thirdparty.sdk.core;

import android.app.Activity;
import android.content.Context;

public class KeyHelper {
    public static void handleKeyDown(Context context, Activity activity, int mode) {
    }
}
