/*
 * Stands in for Umeng commonsdk's parser of the AMap network-location reply:
 * reads a JSON reply {"lng","lat","accuracy","floor"} or {"points":"lng,lat,acc*..."} into an AMapNetLocation
 * through its setters; an unreadable reply gives null (UMLocation reports that as an error).
 */
package com.umeng.commonsdk.location;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelResponseParser {
    public AMapNetLocation parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            AMapNetLocation location = new AMapNetLocation();
            if (json.has("points")) {
                location.o(json.getString("points"));
            } else {
                location.a(json.getDouble("lng"));
                location.b(json.getDouble("lat"));
                location.a((float) json.optDouble("accuracy", 0));
            }
            location.q(json.optString("floor", ""));
            location.a(json.optLong("time", System.currentTimeMillis()));
            return location;
        } catch (JSONException e) {
            return null;
        }
    }
}
