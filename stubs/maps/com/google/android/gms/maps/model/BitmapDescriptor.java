// Stand-in for BitmapDescriptor of the Google Maps Android API (com.google.android.gms.maps.model),
// written for this project because the real library needs Google Play services on a device.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image. Made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {

        this.bitmap = bitmap;
    }
}
