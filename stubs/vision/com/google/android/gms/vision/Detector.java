// Stand-in for Detector of the Google Mobile Vision API (com.google.android.gms.vision), written
// for this project because the real library needs Google Play services on a device. It holds only
// what the app calls.
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * Finds items in camera frames and hands them to its Processor. CameraSource feeds it frames on
 * the camera thread; after release() frames are ignored and the processor is released.
 */
public abstract class Detector<T> {

    public interface Processor<T> {

        void receiveDetections(Detections<T> detections);

        void release();
    }

    /**
     * The items found in one frame.
     */
    public static class Detections<T> {

        private final SparseArray<T> detectedItems;

        Detections(SparseArray<T> detectedItems) {

            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {

            return detectedItems;
        }
    }

    private volatile Processor<T> processor;
    private volatile boolean released;

    public void setProcessor(Processor<T> processor) {

        this.processor = processor;
    }

    public boolean isOperational() {

        return true;
    }

    public void release() {

        Processor<T> current;
        synchronized (this) {
            if (released) {
                return;
            }
            released = true;
            current = processor;
            processor = null;
        }
        if (current != null) {
            current.release();
        }
    }

    /**
     * Finds the items in one frame.
     */
    protected abstract SparseArray<T> detect(Bitmap frame);

    boolean isReleased() {

        return released;
    }

    /**
     * Called by CameraSource on its own thread for each frame.
     */
    void receiveFrame(Bitmap frame) {

        Processor<T> current = processor;
        if (released || current == null) {
            return;
        }
        current.receiveDetections(new Detections<>(detect(frame)));
    }
}
