/*
 * Plain holder that the handler fills and passes to the listener. Every field starts at zero.
 * Angle has no setter; resetAngle only writes 0, so getAngle always returns 0, and floor stays 0
 * unless setFloor is called.
 */
package com.umeng.commonsdk.location;

public class UMLocationObject {
    private double longitude;
    private double latitude;
    private int floor;
    private float accuracy;
    private float angle;

    public final double getLongitude() {
        return this.longitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final int getFloor() {
        return this.floor;
    }

    public final void setFloor(int floor) {
        this.floor = floor;
    }

    public final float getAccuracy() {
        return this.accuracy;
    }

    public final void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public final float getAngle() {
        return this.angle;
    }

    public final void resetAngle() {
        this.angle = 0;
    }
}
