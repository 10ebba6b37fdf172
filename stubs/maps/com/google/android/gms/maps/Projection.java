// Part of the stand-in for the Google Maps Android API (com.google.android.gms.maps), written for
// this project because the real library needs Google Play services on a device. Not an API class.
package com.google.android.gms.maps;

/**
 * Web Mercator arithmetic used to place markers in the MapView and to fit bounds.
 */
final class Projection {

    static final double TILE_SIZE = 256.0;
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.05112878;

    private Projection() {
    }

    static double worldSize(float zoom) {

        return TILE_SIZE * Math.pow(2.0, zoom);
    }

    static double worldX(double longitude, double worldSize) {

        return (longitude + 180.0) / 360.0 * worldSize;
    }

    static double worldY(double latitude, double worldSize) {

        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    static double longitude(double worldX, double worldSize) {

        return worldX / worldSize * 360.0 - 180.0;
    }

    static double latitude(double worldY, double worldSize) {

        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize))));
    }

    static float clampZoom(float zoom) {

        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
