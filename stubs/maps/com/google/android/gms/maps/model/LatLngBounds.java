// Stand-in for LatLngBounds of the Google Maps Android API (com.google.android.gms.maps.model),
// written for this project because the real library needs Google Play services on a device.
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude rectangle. The constructor throws IllegalArgumentException when the
 * southern latitude is above the northern one.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {

        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * The middle of the rectangle; the longitude span may cross the 180th meridian.
     */
    public LatLng getCenter() {

        double east = northeast.longitude;
        if (east < southwest.longitude) {
            east += 360.0;
        }
        return new LatLng((southwest.latitude + northeast.latitude) / 2.0, (southwest.longitude + east) / 2.0);
    }

    @Override
    public String toString() {

        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
