// Stand-in for MarkerOptions of the Google Maps Android API (com.google.android.gms.maps.model),
// written for this project because the real library needs Google Play services on a device.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {

        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {

        this.title = title;
        return this;
    }

    public LatLng getPosition() {

        return position;
    }

    public String getTitle() {

        return title;
    }
}
