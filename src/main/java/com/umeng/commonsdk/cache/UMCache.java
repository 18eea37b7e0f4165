/*
 * Keeps one shared cache object that starts two location lookups and saves each result as a JSON
 * string in the private "umeng_common_config" preferences file, then returns the saved results as
 * one JSON object. startLocation asks a LocationProvider for a device fix and queues a request on
 * the UMLocation dispatcher for a network fix. Each callback writes its own preference key only
 * when both coordinates are non-zero, then stops its source. getCachedLocation reads both keys and
 * wraps each stored record under its own key. It then calls startLocation again, so the string it
 * returns always comes from an earlier run and not from the lookups it has just started.
 */
package com.umeng.commonsdk.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.commonsdk.location.UMDispatchObject;
import com.umeng.commonsdk.location.UMLocation;
import com.umeng.commonsdk.location.UMLocationListener;
import com.umeng.commonsdk.location.UMLocationObject;
import com.umeng.commonsdk.location.UMLocationRequestEntry;
import com.umeng.commonsdk.proguard.LocationCallback;
import com.umeng.commonsdk.proguard.LocationProvider;
import com.umeng.commonsdk.statistics.common.UMLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//UM定位工具类
public class UMCache {
    //TAG
    private static final String TAG = "UMCache";
    //配置文件名
    private static final String CONFIG_PREFS_NAME = "umeng_common_config";
    //Location JSON 键
    private static final String LOCATION_JSON_KEY = "location_json";
    //Indoor Location JSON 键
    private static final String INDOOR_JSON_KEY = "location_indoor_json";
    private static final String DEVICE_FP_KEY = "mayi_d_fp";
    //at 键
    private static final String AT_KEY = "at";
    //an 键
    private static final String AN_KEY = "an";
    //tt 键
    private static final String TT_KEY = "tt";
    //ts 键
    private static final String TS_KEY = "ts";
    //高德定位 键
    private static final String AMAP_LOC_KEY = "amap_loc";
    //高德定位 键
    private static final String AMAP_ID_LOC_KEY = "amap_id_loc";
    //经度 键
    private static final String LNG_KEY = "lng";
    //纬度 键
    private static final String LAT_KEY = "lat";
    //楼层 键
    private static final String FLOOR_KEY = "floor";
    //角度 键
    private static final String ANGLE_KEY = "angle";
    /**
     * Key under which the network (indoor) record stores its accuracy value.
     */
    private static final String P_KEY = "p";
    //时间戳 键
    private static final String TIMESTAMP_KEY = "ts";
    //单例
    private static UMCache instance;
    private long lastFetchTime;
    private String lastTag;
    //经度
    private double longitude;
    //纬度
    private double latitude;
    //楼层
    private int floor;
    //精度
    private float accuracy;
    //角度
    private float angle;
    //更新时间
    private long updateTime;

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private UMCache() {
    }

    /**
     * Lazy creation under the class lock, so two threads calling this at the same time still get
     * the same instance.
     */
    public synchronized static UMCache getInstance() {
        if (instance == null) {
            instance = new UMCache();
        }
        return instance;
    }

    /**
     * A null context does nothing. Building the provider and queueing the network request sit in
     * one try block, so if the provider throws, the network request is skipped too; any such error
     * is only logged.
     */
    public final synchronized void startLocation(final Context context) {
        UMLog.log(TAG, "begin location");
        if (context != null) {
            try {
                final LocationProvider provider = new LocationProvider(context);
                provider.requestLocation(new LocationCallback() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (location != null) {
                            double lng = location.getLongitude();
                            double lat = location.getLatitude();
                            UMLog.log(TAG, "lng is " + lng + ", lat is " + lat);
                            // A zero on either coordinate counts as no fix, so a reading with lat
                            // 0 writes nothing and the record saved earlier stays in place.
                            if (lng != 0 && lat != 0) {
                                long now = System.currentTimeMillis();
                                JSONObject locationJSONObject = new JSONObject();
                                // A failed put is only logged, so a partly filled object can still
                                // be saved.
                                try {
                                    locationJSONObject.put(LNG_KEY, lng);
                                    locationJSONObject.put(LAT_KEY, lat);
                                    locationJSONObject.put(TIMESTAMP_KEY, now);
                                } catch (JSONException e) {
                                    UMLog.log(TAG, "e is " + e);
                                }
                                UMLog.log(TAG, "locationJSONObject is " + NBSJSONObjectInstrumentation.toString(locationJSONObject));
                                SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
                                if (prefs == null) {
                                    return;
                                }
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString(LOCATION_JSON_KEY, NBSJSONObjectInstrumentation.toString(locationJSONObject));
                                // commit writes synchronously and replaces whatever record was
                                // stored under this key before.
                                editor.commit();
                            }
                        }
                        // Runs after the first callback whether or not the fix was usable, so each
                        // startLocation call handles one device update at most.
                        provider.stop();
                    }
                });
                // getInstance returns a fresh dispatcher if the last one was destroyed. The entry
                // joins its queue, and a worker thread fetches the network location and delivers
                // it here on the main looper.
                UMLocation.getInstance(context).requestLocation(new UMLocationRequestEntry(new UMLocationListener() {
                    @Override
                    public void onResult(UMDispatchObject result) {
                        UMLog.log(TAG, "status is " + result.getStatus());
                        // The handler sets STATUS_OK only after it has parsed a location; every
                        // error status goes straight to destroy below.
                        if (result.getStatus() == UMDispatchObject.STATUS_OK) {
                            if (result.getResult() != null && result.getResult() instanceof UMLocationObject) {
                                UMLocationObject locationObject = (UMLocationObject) result.getResult();
                                if (locationObject != null) {
                                    // Angle is always 0 here because the handler calls resetAngle;
                                    // floor stays 0 when the response carried no floor text.
                                    longitude = locationObject.getLongitude();
                                    latitude = locationObject.getLatitude();
                                    floor = locationObject.getFloor();
                                    accuracy = locationObject.getAccuracy();
                                    angle = locationObject.getAngle();
                                    updateTime = System.currentTimeMillis();
                                    UMLog.log(TAG, "lng is " + longitude + ", lat is " + latitude + ", floor is " + floor + ", accuracy is " + accuracy + ", angle is " + angle);
                                    if (longitude != 0 && latitude != 0) {
                                        JSONObject indoorLocationJSONObject = new JSONObject();
                                        try {
                                            indoorLocationJSONObject.put(LNG_KEY, longitude);
                                            indoorLocationJSONObject.put(LAT_KEY, latitude);
                                            indoorLocationJSONObject.put(FLOOR_KEY, floor);
                                            indoorLocationJSONObject.put(ANGLE_KEY, angle);
                                            indoorLocationJSONObject.put(P_KEY, accuracy);
                                            indoorLocationJSONObject.put(TIMESTAMP_KEY, updateTime);
                                        } catch (JSONException e) {
                                            UMLog.log(TAG, "e is " + e);
                                        }
                                        UMLog.log(TAG, "indoorLocationJSONObject is " + NBSJSONObjectInstrumentation.toString(indoorLocationJSONObject));
                                        SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
                                        if (prefs == null) {
                                            return;
                                        }
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString(INDOOR_JSON_KEY, NBSJSONObjectInstrumentation.toString(indoorLocationJSONObject));
                                        editor.commit();
                                    }
                                }
                            }
                        }
                        // Runs after every result, success or error. destroy only shuts the
                        // dispatcher down when its queue is empty, so requests still queued keep
                        // it alive.
                        UMLocation.getInstance(context).destroy();
                    }
                }));
            } catch (Exception e) {
                UMLog.log(TAG, "e is " + e);
            }
        }
    }

    /**
     * context must be non-null because getSharedPreferences is called on it before any check.
     * Example: if only the device record {"lng":116.4,"lat":39.9,"ts":...} is stored, the result
     * is that record in a one-element array under AMAP_LOC_KEY; with nothing stored, the result is
     * "{}".
     */
    public final synchronized String getCachedLocation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        String locationJsonString;
        String indoorLocationJsonString;
        try {
            locationJsonString = prefs.getString(LOCATION_JSON_KEY, "");
            // A missing or empty key is skipped, and a record that fails to parse is logged and
            // left out of the result.
            if (!TextUtils.isEmpty(locationJsonString)) {
                JSONObject locationJsonObject = NBSJSONObjectInstrumentation.init(locationJsonString);
                JSONArray locationInfoJSONArray = new JSONArray();
                locationInfoJSONArray.put(locationJsonObject);
                jsonObject.put(AMAP_LOC_KEY, locationInfoJSONArray);
            }
        } catch (JSONException e) {
            UMLog.log(TAG, "e is " + e);
        } catch (Throwable e) {
            UMLog.log(TAG, "e is " + e);
        }
        // A separate try block, so a bad device record does not stop the indoor record from being
        // added.
        try {
            indoorLocationJsonString = prefs.getString(INDOOR_JSON_KEY, "");
            if (!TextUtils.isEmpty(indoorLocationJsonString)) {
                JSONObject indoorLocationJsonObject = NBSJSONObjectInstrumentation.init(indoorLocationJsonString);
                JSONArray indoorLocationInfoJSONArray = new JSONArray();
                indoorLocationInfoJSONArray.put(indoorLocationJsonObject);
                jsonObject.put(AMAP_ID_LOC_KEY, indoorLocationInfoJSONArray);
            }
        } catch (JSONException e) {
            UMLog.log(TAG, "e is " + e);
        } catch (Throwable e) {
            UMLog.log(TAG, "e is " + e);
        }
        UMLog.log(TAG, "json str is " + NBSJSONObjectInstrumentation.toString(jsonObject));
        // The refresh starts only after both records have been read, so it updates the cache for
        // the next call, not this one.
        getInstance().startLocation(context);
        return NBSJSONObjectInstrumentation.toString(jsonObject);
    }
}
