// Stand-in for CameraUpdate of the Google Maps Android API (com.google.android.gms.maps), written
// for this project because the real library needs Google Play services on a device.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera change made by CameraUpdateFactory and applied by GoogleMap.moveCamera/animateCamera.
 */
public final class CameraUpdate {

    interface Change {

        /**
         * width and height are the map view's size in pixels.
         */
        CameraPosition apply(CameraPosition current, int width, int height);
    }

    final Change change;

    CameraUpdate(Change change) {

        this.change = change;
    }
}
