// Stand-in for CameraPosition of the Google Maps Android API (com.google.android.gms.maps.model),
// written for this project because the real library needs Google Play services on a device.
package com.google.android.gms.maps.model;

/**
 * Where the map camera looks (target) and how close (zoom, 2..21 in this stand-in).
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {

        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {

        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
