/*
 * Stand-in for Umeng commonsdk's (obfuscated-package) location callback: receives the platform fix.
 */
package com.umeng.commonsdk.proguard;

import android.location.Location;

public interface LocationCallback {
    void onLocationChanged(Location location);
}
