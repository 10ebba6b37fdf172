// Stand-in for BitmapDescriptorFactory of the Google Maps Android API
// (com.google.android.gms.maps.model), written for this project because the real library needs
// Google Play services on a device.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {

        return new BitmapDescriptor(image);
    }
}
