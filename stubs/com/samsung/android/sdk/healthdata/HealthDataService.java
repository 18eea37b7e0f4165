/*
 * Stand-in for the Samsung Health SDK (the Samsung Health app is a host service that cannot be had here):
 * only the members the app calls. HealthDataStore keeps the rows it is given in memory.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;

public class HealthDataService {
    public void initialize(Context context) {
    }
}
