// Stand-in for CameraSource of the Google Mobile Vision API (com.google.android.gms.vision),
// written for this project because the real library needs Google Play services and a camera on a
// device. It holds only what the app calls.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A camera whose picture is an image file. start() reads the PNG or JPEG named by the Java system
 * property "mydocapp.camera.image" (BitmapFactory.decodeFile) and throws IOException when the
 * property is unset or the file cannot be decoded. A daemon thread then hands that frame to the
 * detector every 100 ms until stop() or release(), or until the detector is released. Nothing is
 * drawn on the SurfaceHolder.
 */
public class CameraSource {

    public static final String IMAGE_PROPERTY = "mydocapp.camera.image";

    private static final long FRAME_INTERVAL_MILLIS = 100L;

    private final Detector<?> detector;
    private Thread frameThread;

    private CameraSource(Detector<?> detector) {

        this.detector = detector;
    }

    public static class Builder {

        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {

            if (context == null || detector == null) {
                throw new IllegalArgumentException("No context or detector supplied.");
            }
            this.detector = detector;
        }

        /**
         * Has no effect in the stand-in.
         */
        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {

            return this;
        }

        /**
         * Has no effect in the stand-in: the frame has the image file's size.
         */
        public Builder setRequestedPreviewSize(int width, int height) {

            return this;
        }

        public CameraSource build() {

            return new CameraSource(detector);
        }
    }

    public synchronized CameraSource start(SurfaceHolder surfaceHolder) throws IOException {

        if (frameThread != null) {
            return this;
        }
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            throw new IOException("No camera image: set the system property " + IMAGE_PROPERTY + " to a PNG or JPEG file");
        }
        // The file's bytes are decoded rather than the file, which native graphics can't open on Java 17.
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (frame == null) {
            throw new IOException("Cannot decode camera image " + path);
        }
        Thread thread = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted() && !detector.isReleased()) {
                    detector.receiveFrame(frame);
                    Thread.sleep(FRAME_INTERVAL_MILLIS);
                }
            } catch (InterruptedException e) {
                // Stopped.
            }
        }, "CameraSource frames");
        thread.setDaemon(true);
        frameThread = thread;
        thread.start();
        return this;
    }

    public synchronized void stop() {

        if (frameThread != null) {
            frameThread.interrupt();
            frameThread = null;
        }
    }

    public void release() {

        stop();
    }
}
