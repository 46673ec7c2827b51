/*
 * Stand-in for Google Play services' LocationRequest (com.google.android.gms.location): how often
 * and how precisely fixes are wanted. The stand-in's fused provider reads interval and smallest
 * displacement; the priority picks the providers it listens to.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    /**
     * Play services gives these 100 and 102; this stub uses 1 and 2.
     */
    public static final int PRIORITY_HIGH_ACCURACY = 1;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 2;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 60000;
    private long fastestInterval = 10000;
    private float smallestDisplacement;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
