// Stand-in for CircleOptions of the Google Maps Android API (com.google.android.gms.maps.model),
// written for this project because the real library needs Google Play services on a device.
package com.google.android.gms.maps.model;

public final class CircleOptions {

    private LatLng center;
    private double radius;
    private int strokeColor;
    private int fillColor;

    public CircleOptions() {
    }

    public CircleOptions center(LatLng center) {

        this.center = center;
        return this;
    }

    /**
     * In metres.
     */
    public CircleOptions radius(double radius) {

        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {

        this.strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {

        this.fillColor = color;
        return this;
    }

    public LatLng getCenter() {

        return center;
    }

    public double getRadius() {

        return radius;
    }
}
