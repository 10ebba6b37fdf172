// Stand-in for Marker of the Google Maps Android API (com.google.android.gms.maps.model), written
// for this project because the real library needs Google Play services on a device.
package com.google.android.gms.maps.model;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * A marker shown as a TextView inside the MapView: the text is the title, the icon (if any) is
 * drawn above it, and the view is GONE while the marker is invisible or after remove(). Markers
 * are compared by identity, so they work as HashMap keys.
 */
public final class Marker {

    private final TextView view;
    private final Runnable onRemove;
    private final LatLng position;
    private final String title;
    private boolean visible = true;

    /**
     * Made by the GoogleMap stand-in, which passes the marker's view and what to do on remove().
     */
    public Marker(MarkerOptions options, TextView view, Runnable onRemove) {

        this.view = view;
        this.onRemove = onRemove;
        this.position = options.getPosition();
        this.title = options.getTitle();
        view.setText(title);
    }

    public LatLng getPosition() {

        return position;
    }

    public String getTitle() {

        return title;
    }

    public void setIcon(BitmapDescriptor icon) {

        view.setCompoundDrawablesWithIntrinsicBounds(null,
                icon == null ? null : new BitmapDrawable(view.getResources(), icon.bitmap), null, null);
    }

    public void setVisible(boolean visible) {

        this.visible = visible;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible() {

        return visible;
    }

    public void remove() {

        onRemove.run();
    }
}
