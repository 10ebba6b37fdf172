// Stand-in for LatLng of the Google Maps Android API (com.google.android.gms.maps.model), written
// for this project because the real library needs Google Play services on a device.
package com.google.android.gms.maps.model;

/**
 * A point in degrees. The latitude is clamped to -90..90 and the longitude wrapped into
 * -180..180 (180 itself becomes -180).
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {

        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        if (-180.0 <= longitude && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
    }

    @Override
    public boolean equals(Object o) {

        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
    }

    @Override
    public int hashCode() {

        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {

        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
