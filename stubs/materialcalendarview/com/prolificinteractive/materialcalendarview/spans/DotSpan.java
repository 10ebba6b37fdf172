// Stand-in for DotSpan of the material-calendarview library 2.x
// (com.prolificinteractive.materialcalendarview), written for this project because the real
// library is not available to the build.
package com.prolificinteractive.materialcalendarview.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Draws a small dot under the text it is set on, in the text colour.
 */
public class DotSpan implements LineBackgroundSpan {

    private static final float DEFAULT_RADIUS = 3f;

    public DotSpan() {
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lineNumber) {

        canvas.drawCircle((left + right) / 2f, bottom + DEFAULT_RADIUS, DEFAULT_RADIUS, paint);
    }
}
