// Stand-in for Circle of the Google Maps Android API (com.google.android.gms.maps.model), written
// for this project because the real library needs Google Play services on a device.
package com.google.android.gms.maps.model;

/**
 * A circle on the map. The stand-in only keeps it in the GoogleMap's list; it is not drawn.
 */
public final class Circle {

    private final CircleOptions options;
    private final Runnable onRemove;

    /**
     * Made by the GoogleMap stand-in, which passes what to do on remove().
     */
    public Circle(CircleOptions options, Runnable onRemove) {

        this.options = options;
        this.onRemove = onRemove;
    }

    public LatLng getCenter() {

        return options.getCenter();
    }

    public double getRadius() {

        return options.getRadius();
    }

    public void remove() {

        onRemove.run();
    }
}
