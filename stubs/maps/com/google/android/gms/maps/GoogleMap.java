// Stand-in for GoogleMap of the Google Maps Android API (com.google.android.gms.maps), written for
// this project because the real library needs Google Play services on a device. It holds only
// what the app calls.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map of one MapView. It draws no tiles: it keeps the camera, the circles and the markers, and
 * shows each marker as a clickable TextView (text = title, tag = the Marker) placed in the MapView
 * at the marker's Web Mercator position relative to the camera. A click on a marker's view calls
 * the OnMarkerClickListener; without one, or when it returns false, the camera moves to the
 * marker. A click on the MapView itself calls the OnMapClickListener with the point under the
 * last touch, or the camera target when there was no touch (performClick in a test).
 * animateCamera changes the camera at once, like moveCamera.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {

        /**
         * Return true to consume the click.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng latLng);
    }

    private final MapView mapView;
    private final Map<Marker, TextView> markers = new LinkedHashMap<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), Projection.MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;

    GoogleMap(MapView mapView) {

        this.mapView = mapView;
    }

    public void setMapType(int type) {

        this.mapType = type;
    }

    public Marker addMarker(MarkerOptions options) {

        TextView view = new TextView(mapView.getContext());
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setClickable(true);
        Marker[] holder = new Marker[1];
        Marker marker = new Marker(options, view, () -> {
            mapView.removeView(view);
            markers.remove(holder[0]);
        });
        holder[0] = marker;
        view.setTag(marker);
        view.setOnClickListener(v -> onMarkerViewClick(marker));
        markers.put(marker, view);
        mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        layoutMarkers();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {

        Circle[] holder = new Circle[1];
        Circle circle = new Circle(options, () -> circles.remove(holder[0]));
        holder[0] = circle;
        circles.add(circle);
        return circle;
    }

    public void moveCamera(CameraUpdate update) {

        CameraPosition next = update.change.apply(cameraPosition, mapView.getWidth(), mapView.getHeight());
        cameraPosition = new CameraPosition(next.target, Projection.clampZoom(next.zoom));
        layoutMarkers();
    }

    public void animateCamera(CameraUpdate update) {

        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {

        return cameraPosition;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {

        this.onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {

        this.onMapClickListener = listener;
    }

    private void onMarkerViewClick(Marker marker) {

        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), cameraPosition.zoom));
    }

    /**
     * x and y are in MapView pixels, or negative when unknown.
     */
    void onMapViewClick(float x, float y) {

        if (onMapClickListener == null) {
            return;
        }
        LatLng point = cameraPosition.target;
        if (x >= 0 && y >= 0 && mapView.getWidth() > 0 && mapView.getHeight() > 0) {
            double size = Projection.worldSize(cameraPosition.zoom);
            double worldX = Projection.worldX(point.longitude, size) + x - mapView.getWidth() / 2.0;
            double worldY = Projection.worldY(point.latitude, size) + y - mapView.getHeight() / 2.0;
            point = new LatLng(Projection.latitude(worldY, size), Projection.longitude(worldX, size));
        }
        onMapClickListener.onMapClick(point);
    }

    /**
     * Places every marker view so that its bottom centre is on the marker's point.
     */
    void layoutMarkers() {

        double size = Projection.worldSize(cameraPosition.zoom);
        double centreX = Projection.worldX(cameraPosition.target.longitude, size);
        double centreY = Projection.worldY(cameraPosition.target.latitude, size);
        for (Map.Entry<Marker, TextView> entry : markers.entrySet()) {
            LatLng position = entry.getKey().getPosition();
            TextView view = entry.getValue();
            if (position == null) {
                continue;
            }
            double x = Projection.worldX(position.longitude, size) - centreX + mapView.getWidth() / 2.0;
            double y = Projection.worldY(position.latitude, size) - centreY + mapView.getHeight() / 2.0;
            view.setTranslationX((float) (x - view.getMeasuredWidth() / 2.0));
            view.setTranslationY((float) (y - view.getMeasuredHeight()));
        }
    }
}
