/*
 * Downloads an image off the main thread and puts it into a placeholder LevelListDrawable shown
 * inside a TextView. execute must be given the relative image path and the placeholder drawable,
 * in that order. doInBackground keeps the drawable in a field, so onPostExecute can later add the
 * bitmap as level 1 on the main thread, size it and reset the TextView's text so the view measures
 * the new image.
 */
package ru.welderex.mydocapp.ui.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

import ru.welderex.mydocapp.RedocApi.Api.ApiServiceGenerator;

public class ImageLoader extends AsyncTask<Object, Void, Bitmap> {

    private LevelListDrawable drawable;
    private final String portalUrl;
    private final DisplayMetrics metrics;
    private final WeakReference<TextView> textViewReference;

    public ImageLoader(String portalUrl, DisplayMetrics metrics,
                       WeakReference<TextView> textViewReference) {
        this.portalUrl = portalUrl;
        this.metrics = metrics;
        this.textViewReference = textViewReference;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        String source = (String) params[0];
        drawable = (LevelListDrawable) params[1];
        try {
            // The path is appended to portalUrl, and the result goes through serverOverride before
            // the connection opens.
            try (InputStream is = new URL(ApiServiceGenerator.serverOverride(portalUrl + source)).openStream()) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A null result leaves the placeholder untouched, and decodeStream also gives null
            // when it cannot decode the data.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(bitmap);

            int[] scale = getScale(bd);

            drawable.addLevel(1, 1, bd);
            // setBounds takes the right and bottom edges, so the width is scale[1] and the height
            // is scale[0].
            drawable.setBounds(0, 0, scale[1], scale[0]);
            drawable.setLevel(1);
            // Пересчёт элементов (иначе не происходит обновление)
            if (textViewReference.get() != null) {
                CharSequence t = textViewReference.get().getText();
                textViewReference.get().setText(t);
            }
        }
    }

    private int[] getScale(BitmapDrawable bd) {
        int[] arr = new int[2];
        // Example: a 300x200 image at density 2 becomes 600x400, and on a 480-pixel-wide screen it
        // is refitted to 480 wide and 200*480/300 = 320 high, which keeps the aspect ratio with
        // integer truncation.
        arr[0] = (int) (bd.getIntrinsicHeight() * metrics.density);
        arr[1] = (int) (bd.getIntrinsicWidth() * metrics.density);

        if (isNeedScale(arr[1])) {
            arr[0] = bd.getIntrinsicHeight() * metrics.widthPixels / bd.getIntrinsicWidth();
            arr[1] = metrics.widthPixels;
        }

        return arr;
    }

    /*
     * Если ширина картинки больше, чем ширина экрана, вписываем по ширине
     * экрана
     */
    private boolean isNeedScale(int width) {
        return (width > metrics.widthPixels && (float) metrics.widthPixels / width < 2) ? true : false;
    }
}
