// Stand-in for MapView of the Google Maps Android API (com.google.android.gms.maps), written for
// this project because the real library needs Google Play services on a device. It holds only
// what the app calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A plain grey view holding one GoogleMap. getMapAsync posts onMapReady to the main looper (run
 * it in a Robolectric test with shadowOf(Looper.getMainLooper()).idle()); a callback still
 * pending when onDestroy is called is dropped. Markers appear as child TextViews (see GoogleMap);
 * clicking the MapView itself is a map click. The lifecycle methods only track onDestroy.
 */
public class MapView extends FrameLayout {

    private GoogleMap map;
    private boolean destroyed;
    private float lastTouchX = -1;
    private float lastTouchY = -1;

    public MapView(Context context) {

        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {

        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        super.setOnClickListener(v -> {
            getMap().onMapViewClick(lastTouchX, lastTouchY);
            lastTouchX = -1;
            lastTouchY = -1;
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {

        destroyed = true;
    }

    public void getMapAsync(OnMapReadyCallback callback) {

        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                callback.onMapReady(getMap());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_UP) {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
        if (map != null) {
            map.layoutMarkers();
        }
    }

    private GoogleMap getMap() {

        if (map == null) {
            map = new GoogleMap(this);
        }
        return map;
    }
}
