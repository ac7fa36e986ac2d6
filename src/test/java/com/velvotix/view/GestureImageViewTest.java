/*
 * Checks GestureImageView's zoom by feeding it hand-built MotionEvents under Robolectric. A
 * two-finger pinch must scale by the ratio of finger spreads, skip a step that would pass the
 * upper limit, hold at the lower limit and return to the fitted scale on release. A double tap
 * must animate to four times the fitted scale, for a tall picture in portrait and a wide one in
 * landscape.
 */
package com.velvotix.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pager image zooms with a pinch, within its limits, and four times on a double tap. */
@RunWith(RobolectricTestRunner.class)
public class GestureImageViewTest {

    /**
     * Builds one event from x,y pairs: pointer i gets id i and the coordinates xy[2i] and
     * xy[2i+1], so (50, 100, 150, 100) makes two fingers 100 pixels apart on one row.
     */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both 0; the trailing arguments set meta and button state 0,
        // precision 1, and device, edge flags, source and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pinchZoomsWithinItsLimits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GestureImageView view = new GestureImageView(activity, null);
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        float fit = view.getScale();
        // A 100 by 100 bitmap in a 200 by 200 view fits at scale 2.
        assertEquals(2.0F, fit, 0.001F);

        touch(view, MotionEvent.ACTION_DOWN, 50, 100);
        // The index of the finger going down, 1, is packed into the action bits above
        // ACTION_POINTER_INDEX_SHIFT.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 150, 100);
        touch(view, MotionEvent.ACTION_MOVE, 50, 100, 150, 100);
        // The spread goes from 100 (50 to 150) to 150 (25 to 175), so the expected scale is 1.5
        // times the fit.
        touch(view, MotionEvent.ACTION_MOVE, 25, 100, 175, 100);
        assertEquals(1.5F * fit, view.getScale(), 0.001F);
        // past the largest scale the step is skipped
        touch(view, MotionEvent.ACTION_MOVE, 0, 100, 2000, 100);
        assertEquals(1.5F * fit, view.getScale(), 0.001F);
        // below the smallest scale it is held at the limit
        touch(view, MotionEvent.ACTION_MOVE, 99, 100, 100, 100);
        assertEquals(0.25F * fit, view.getScale(), 0.001F);
        // on release a picture that fits is shown whole again
        touch(view, MotionEvent.ACTION_UP, 99, 100);
        assertEquals(fit, view.getScale(), 0.001F);
    }

    /**
     * The view is laid out at twice the picture size in both directions, so the fitted scale is 2
     * whichever side limits it.
     */
    private static void doubleTapZoomsFourTimes(int imageWidth, int imageHeight) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GestureImageView view = new GestureImageView(activity, null);
        view.setImageBitmap(Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888));
        activity.setContentView(view, new ViewGroup.LayoutParams(2 * imageWidth, 2 * imageHeight));
        // Running the main looper's pending work lets the view be measured and laid out, which
        // gives it the fitted scale.
        shadowOf(Looper.getMainLooper()).idle();
        float fit = view.getScale();
        assertEquals(2.0F, fit, 0.001F);
        // The taps run 1000 to 1050 and 1150 to 1200. The 100 ms gap between the first up and the
        // second down is within Android's default double-tap window.
        for (long time : new long[] { 1000, 1150 }) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_DOWN, 50, 50, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, time + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        // The zoom is animated, so this idles the looper and sleeps up to 100 times, about two
        // seconds, until the scale reaches four times the fit.
        for (int i = 0; i < 100 && Math.abs(view.getScale() - 4 * fit) > 0.001F; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(4 * fit, view.getScale(), 0.001F);
    }

    @Test
    public void doubleTapZoomsAPictureThatFitsItsSideFourTimes() throws Exception {
        // a tall picture on an upright screen, then a wide one on a turned screen
        doubleTapZoomsFourTimes(100, 200);
        // The qualifier applies to the next activity built, so the second run sees a landscape
        // configuration.
        RuntimeEnvironment.setQualifiers("+land");
        doubleTapZoomsFourTimes(200, 100);
    }
}
