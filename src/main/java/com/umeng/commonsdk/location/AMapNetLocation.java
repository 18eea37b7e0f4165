/*
 * Holds one parsed network location result: coordinates, accuracy, time, address strings, ids,
 * building, floor text and a location type, behind single-letter accessors. Some setters normalize
 * their input. a(float) rounds accuracy to a whole number, o(String) takes coordinates from a
 * point list, q(String) keeps only integer floor text, and s(String) maps the type to 0, 1 or -1.
 * Strings start out empty, numbers zero, rawPoints and extra null, locType -1 and both flags true.
 */
package com.umeng.commonsdk.location;

import android.text.TextUtils;

import org.json.JSONObject;

public class AMapNetLocation {
    private boolean valid = true;
    private boolean usable = true;
    private double longitude = 0;
    private double latitude = 0;
    private float accuracy = 0;
    private long time = 0;
    private String city = "";
    private String province = "";
    private String district = "";
    private String street = "";
    private String poi = "";
    private String aoi = "";
    private String road = "";
    private String country = "";
    private String adCode = "";
    private String cityCode = "";
    private String desc = "";
    private String buildingId = "";
    private String rawPoints = null;
    private String sourceType = "";
    private String aoiId = "";
    private String poiId = "";
    private JSONObject extra = null;
    private String crossRoad = "";
    private String floorText = "";
    /**
     * -1 means unknown; s only ever stores 0, 1 or -1.
     */
    private int locType = -1;

    private boolean f() {
        return this.valid;
    }

    private void a(boolean valid) {
        this.valid = valid;
    }

    private boolean g() {
        return this.usable;
    }

    private void b(boolean usable) {
        this.usable = usable;
    }

    /**
     * Longitude, read by LocationHandler when it builds the result object.
     */
    public final double a() {
        return this.longitude;
    }

    public final void a(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Double.parseDouble throws on null or non-numeric text and leaves the field unchanged.
     */
    private void t(String longitude) {
        this.longitude = Double.parseDouble(longitude);
    }

    public final double b() {
        return this.latitude;
    }

    public final void b(double latitude) {
        this.latitude = latitude;
    }

    private void u(String latitude) {
        this.latitude = Double.parseDouble(latitude);
    }

    public final float c() {
        return this.accuracy;
    }

    /**
     * Rounds to the nearest integer: 12.6f becomes 13, then "13", then 13.0f. NaN rounds to 0.
     */
    public final void a(float accuracy) {
        this.accuracy = Float.parseFloat(String.valueOf(Math.round(accuracy)));
    }

    /**
     * Parses the text as given, with no rounding, unlike a(float).
     */
    private void v(String accuracy) {
        this.accuracy = Float.parseFloat(accuracy);
    }

    private long h() {
        return this.time;
    }

    public final void a(long time) {
        this.time = time;
    }

    private String i() {
        return this.city;
    }

    public final void a(String city) {
        this.city = city;
    }

    private String j() {
        return this.province;
    }

    public final void b(String province) {
        this.province = province;
    }

    private String k() {
        return this.district;
    }

    public final void c(String district) {
        this.district = district;
    }

    private String l() {
        return this.street;
    }

    public final void d(String street) {
        this.street = street;
    }

    private String m() {
        return this.poi;
    }

    public final void e(String poi) {
        this.poi = poi;
    }

    private String n() {
        return this.aoi;
    }

    public final void f(String aoi) {
        this.aoi = aoi;
    }

    private String o() {
        return this.road;
    }

    public final void g(String road) {
        this.road = road;
    }

    private String p() {
        return this.country;
    }

    public final void h(String country) {
        this.country = country;
    }

    private String q() {
        return this.adCode;
    }

    public final void i(String adCode) {
        this.adCode = adCode;
    }

    private String r() {
        return this.cityCode;
    }

    public final void j(String cityCode) {
        this.cityCode = cityCode;
    }

    private String s() {
        return this.desc;
    }

    public final void k(String desc) {
        this.desc = desc;
    }

    private String t() {
        return this.aoiId;
    }

    public final void l(String aoiId) {
        this.aoiId = aoiId;
    }

    private String u() {
        return this.buildingId;
    }

    public final void m(String buildingId) {
        this.buildingId = buildingId;
    }

    private String v() {
        return this.sourceType;
    }

    public final void n(String sourceType) {
        this.sourceType = sourceType;
    }

    private String w() {
        return this.rawPoints;
    }

    /**
     * 多个坐标以*分隔，每项为 经度,纬度,精度；取第一个非空项
     */
    public final void o(String rawPoints) {
        // Example: "116.40,39.90,25*116.41,39.91,30" sets lng 116.40, lat 39.90 and accuracy 25
        // from the first item only. A leading "*" gives an empty first item, which is skipped. An
        // item with fewer than three parts, or a non-integer accuracy such as "25.5", throws.
        if (!TextUtils.isEmpty(rawPoints)) {
            String[] items = rawPoints.split("\\*");
            for (String item : items) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                String[] coordinateList = item.split(",");
                // Assigned directly; accuracy still goes through a(float) for rounding.
                this.longitude = Double.parseDouble(coordinateList[0]);
                this.latitude = Double.parseDouble(coordinateList[1]);
                this.a((float) Integer.parseInt(coordinateList[2]));
                break;
            }
            // Stored only if the loop finished without throwing. Null or empty input leaves every
            // field unchanged.
            this.rawPoints = rawPoints;
        }
    }

    private String x() {
        return this.crossRoad;
    }

    public final void p(String crossRoad) {
        this.crossRoad = crossRoad;
    }

    /**
     * May be null or empty; LocationHandler checks it with TextUtils.isEmpty before parsing.
     */
    public final String d() {
        return this.floorText;
    }

    /**
     * "3F" becomes "3" and "-1F" becomes "-1". "B1" and "F" fail parseInt and become null. Every
     * 'F' is removed, not only a trailing one. Null or empty input is stored as given.
     */
    public final void q(String floorText) {
        String floorStr = floorText;
        if (!TextUtils.isEmpty(floorStr)) {
            floorStr = floorStr.replace("F", "");
            try {
                Integer.parseInt(floorStr);
            } catch (Throwable e) {
                floorStr = null;
            }
        }
        this.floorText = floorStr;
    }

    private String y() {
        return this.poiId;
    }

    public final void r(String poiId) {
        this.poiId = poiId;
    }

    public final JSONObject e() {
        return this.extra;
    }

    public final void a(JSONObject extra) {
        this.extra = extra;
    }

    /**
     * True only for a positive accuracy; 0 and negative values count as absent.
     */
    private boolean z() {
        return this.accuracy > 0;
    }

    private int A() {
        return this.locType;
    }

    /**
     * Goes through s, so any value other than 0 or 1 is stored as -1.
     */
    private void a(int locType) {
        s(String.valueOf(locType));
    }

    /**
     * "1" gives 1, "0" gives 0, and "2", "" or null give -1.
     */
    public final void s(String locTypeStr) {
        int locType = -1;
        if (!TextUtils.isEmpty(locTypeStr)) {
            if (locTypeStr.equals("0")) {
                locType = 0;
            } else if (locTypeStr.equals("1")) {
                locType = 1;
            }
        }
        this.locType = locType;
    }
}
