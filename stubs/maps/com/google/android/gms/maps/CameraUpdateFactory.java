// Stand-in for CameraUpdateFactory of the Google Maps Android API (com.google.android.gms.maps),
// written for this project because the real library needs Google Play services on a device.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {

        return new CameraUpdate((current, width, height) -> new CameraPosition(latLng, zoom));
    }

    /**
     * Centres on the bounds and takes the largest zoom at which they fit in the map view, less
     * padding pixels on every side. Before the view has a size a 512x512 view is assumed.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {

        return new CameraUpdate((current, width, height) -> {
            int w = width > 0 ? width : 512;
            int h = height > 0 ? height : 512;
            double availableWidth = Math.max(1, w - 2 * padding);
            double availableHeight = Math.max(1, h - 2 * padding);
            double east = bounds.northeast.longitude;
            if (east < bounds.southwest.longitude) {
                east += 360.0;
            }
            // Spans as fractions of the whole world at zoom 0.
            double widthFraction = (east - bounds.southwest.longitude) / 360.0;
            double heightFraction = Projection.worldY(bounds.southwest.latitude, 1.0)
                    - Projection.worldY(bounds.northeast.latitude, 1.0);
            double zoom = Projection.MAX_ZOOM;
            if (widthFraction > 0) {
                zoom = Math.min(zoom, log2(availableWidth / (Projection.TILE_SIZE * widthFraction)));
            }
            if (heightFraction > 0) {
                zoom = Math.min(zoom, log2(availableHeight / (Projection.TILE_SIZE * heightFraction)));
            }
            return new CameraPosition(bounds.getCenter(), (float) zoom);
        });
    }

    private static double log2(double value) {

        return Math.log(value) / Math.log(2.0);
    }
}
