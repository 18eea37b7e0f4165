/*
 * Checks that UMCache.getCachedLocation answers with the fix stored by the lookup before it, while
 * starting a new lookup for the next call. fix builds a network-provider Location for a given
 * longitude and latitude. cached parses the returned string as JSON, then runs the main looper.
 * The test grants location permissions, feeds fixes to the shadow LocationManager, and calls
 * cached repeatedly, so the order of calls decides which fix each call sees.
 */
package me.garsavio.base;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.umeng.commonsdk.cache.UMCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Umeng location cache: returns the fix stored by the last lookup, then looks again. */
@RunWith(RobolectricTestRunner.class)
public class UMCacheTest {

    private static Location fix(double lng, double lat) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLongitude(lng);
        location.setLatitude(lat);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static JSONObject cached(Context context) throws Exception {
        JSONObject json = new JSONObject(UMCache.getInstance().getCachedLocation(context));
        // The string is read before the looper runs, so the JSON holds what was cached before this
        // call; idling afterwards lets the work this call queued finish before the next call reads
        // the cache.
        shadowOf(Looper.getMainLooper()).idle();
        return json;
    }

    @Test
    public void getCachedLocationReturnsTheCachedFixAndRefreshesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted first; the shadow manager's fix is set before the
        // first call, so the lookup started by that call has a fix to store.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.simulateLocation(fix(116.3, 39.9));

        assertEquals(0, cached(app).length());  // Nothing is cached on a fresh install; the lookup starts.
        // The second call returns the fix stored by the first call's lookup, as element 0 of the
        // "amap_loc" array.
        JSONObject first = cached(app).getJSONArray("amap_loc").getJSONObject(0);
        assertEquals(116.3, first.getDouble("lng"), 1e-9);
        assertEquals(39.9, first.getDouble("lat"), 1e-9);

        locations.simulateLocation(fix(121.5, 31.2));
        // The cached fix comes back while the new lookup replaces it for the next call.
        assertEquals(116.3, cached(app).getJSONArray("amap_loc").getJSONObject(0).getDouble("lng"), 1e-9);
        // Trace: the third call still gives 116.3 and starts a lookup that finds the new fix, so
        // the fourth call gives 121.5.
        assertEquals(121.5, cached(app).getJSONArray("amap_loc").getJSONObject(0).getDouble("lng"), 1e-9);
    }
}
