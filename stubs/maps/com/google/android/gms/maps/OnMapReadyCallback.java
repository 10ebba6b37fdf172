// Stand-in for OnMapReadyCallback of the Google Maps Android API (com.google.android.gms.maps),
// written for this project because the real library needs Google Play services on a device.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
