/*
 * Drives an image carousel: a ViewPager with one fragment per bitmap, a row of dot markers, and a
 * countdown timer that advances to the next page. createCarousel must be called once before
 * anything is shown; it wires the pager listeners, sets the adapter, then builds the markers and
 * highlights the first. The timer runs once per interval; it is cancelled and restarted on every
 * page selection, touch and window attach, which keeps the pages cycling and delays auto-advance
 * after user input. currentItem is shared between the pager listener and the timer's finish
 * callback.
 */
package ru.welderex.mydocapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ru.welderex.mydocapp.Fragments.CarouselViewFragment;

public class CarouselView {
    private Context context;

    private ConstraintLayout carouselView;
    private ViewPager pager;
    private List<Bitmap> images;
    private FragmentManager fragmentManager;
    private int currentItem = 0;
    /**
     * Marker drawables are read when markers are built and highlighted, so the setters below only
     * affect markers if called before createCarousel.
     */
    private Drawable notSelectedmarker;
    private Drawable selectedMarker;
    private CountDownTimer timer;
    /**
     * Interval in seconds; a new value applies to the next timer started, not the running one.
     */
    private int changeImageInterval = 2;
    private List<View> markers = new ArrayList<View>();

    public CarouselView(Context context, List<Bitmap> images, ConstraintLayout carouselView, FragmentManager fragmentManager) {
        this.context = context;
        this.images = images;
        this.carouselView = carouselView;
        this.fragmentManager = fragmentManager;
        this.pager = carouselView.findViewById(R.id.image_carousel_fragment_view_pager);
        this.notSelectedmarker = context.getDrawable(R.drawable.not_selected_carousel_marker_drawable);
        this.selectedMarker = context.getDrawable(R.drawable.selected_carousel_marker_drawable);
    }

    public void createCarousel() {
        CarouselViewPagerAdapater adapater = new CarouselViewPagerAdapater(fragmentManager);

        for (Bitmap image : images) {
            adapater.setFragment(new CarouselViewFragment(), image, context);
        }

        // Started before the listeners are added, so timer is non-null whenever any listener
        // cancels it.
        timer = setItemChangeTimer(changeImageInterval);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Tracks the page under a drag so the timer advances from where the user is.
                currentItem = position;
            }

            @Override
            public void onPageSelected(int position) {
                // Each timer finishes only once; restarting it here, when the timer itself changes
                // the page, is what keeps the carousel advancing.
                timer.cancel();
                timer = setItemChangeTimer(changeImageInterval);
                currentItem = position;
                setMarkerSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pager.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                timer.cancel();
                                timer = setItemChangeTimer(changeImageInterval);
                                // Returning false leaves the touch to the pager so swiping still
                                // works.
                                return false;
                            }
        });

        // Off the window, as when its screen is closed, the pager stops the timer; back on it, the
        // timer starts again.
        pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                timer.cancel();
                timer = setItemChangeTimer(changeImageInterval);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                timer.cancel();
            }
        });

        pager.setAdapter(adapater);
        createMarkers();
        setMarkerSelected(0);
    }

    public void setSelectedMarker(Drawable selectedMarker) {
        this.selectedMarker = selectedMarker;
    }

    public void setNotSelectedmarker(Drawable notSelectedmarker) {
        this.notSelectedmarker = notSelectedmarker;
    }

    /**
     * Builds and starts a one-shot timer of intervalSec seconds, e.g. 2 gives 2000 ms with ignored
     * 1 s ticks, and returns it so callers can cancel it.
     */
    private CountDownTimer setItemChangeTimer(int intervalSec) {
        CountDownTimer timer = new CountDownTimer(intervalSec * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Wraps to the first page after the last one: with 3 images on page 2, 2 + 1 >= 3
                // selects page 0.
                if (currentItem + 1 >= images.size()) {
                    pager.setCurrentItem(0);
                } else {
                    pager.setCurrentItem(currentItem + 1);
                }

            }

        };

        timer.start();
        return timer;

    }


    private void setMarkerSelected (int currentItem) {
        // Does nothing until markers exist and there is one per image, which keeps the index
        // lookup in range and skips the call made before createMarkers.
        if (markers.size() > 0) {
            if (markers.size() == images.size()) {
                for (View view: markers) {
                    view.setBackground(notSelectedmarker);
                }
                View currentView = markers.get(currentItem);
                currentView.setBackground(selectedMarker);
            }
        }
    }


    private void createMarkers () {
        LinearLayout markersLayout = carouselView.findViewById(R.id.image_carousel_fragment_indicators_layout);
        for (int i = 0; i < images.size(); i++) {
            View marker = new View(context);
            marker.setBackground(notSelectedmarker);
            // The fixed 30 px width and height set below override the MATCH_PARENT sizes, and 5 px
            // margins separate the dots.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(5, 5, 5, 5);
            params.width = 30;
            params.height = 30;
            marker.setLayoutParams(params);
            markersLayout.addView(marker);
            markers.add(marker);
        }
    }

    public void setChangeImageInterval(int changeImageInterval) {
        this.changeImageInterval = changeImageInterval;
    }
}
