// Stand-in for MapsInitializer of the Google Maps Android API (com.google.android.gms.maps),
// written for this project because the real library needs Google Play services on a device.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Nothing to set up in the stand-in; returns 0 (success).
     */
    public static synchronized int initialize(Context context) {

        return 0;
    }
}
