/*
 * Drives EditActivity's buttons, pinch gesture, reset dialog and done button under Robolectric.
 * Each case checks the main image view's scale, rotation, position and alpha, and the zoom bar's
 * progress. Each test gets a fresh activity from start(), which hands over the quadrant bitmap
 * before setup. The colour constants and the quadrants and idle helpers are shared with
 * CropRotateTest. The expected numbers fit a bar where progress p gives scale p / 5, a bottom of
 * 0.1 at progress 0 and a top of 20 steps.
 */
package com.example.passportmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Placing the photo in EditActivity, and the seekBarValue rule it rests on. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * Each quadrant gets its own colour, so a sampled pixel shows which part of the photo lies
     * there; BR differs from each of the other three in every channel.
     */
    static final int TL = Color.rgb(200, 60, 60), TR = Color.rgb(60, 200, 60),
            BL = Color.rgb(60, 60, 200), BR = Color.rgb(120, 120, 120);

    private EditActivity activity;
    private ImageView image;
    private SeekBar bar;

    /** A 200x300 bitmap with a distinct colour in each quadrant. */
    static Bitmap quadrants() {
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colours = {TL, TR, BL, BR};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            // i % 2 picks the column and i / 2 the row, so i = 0..3 paint 100x150 blocks top-left,
            // top-right, bottom-left and bottom-right; for example, i = 3 fills (100, 150) to
            // (200, 300).
            canvas.drawRect(i % 2 * 100, i / 2 * 150, i % 2 * 100 + 100, i / 2 * 150 + 150, paint);
        }
        return bitmap;
    }

    static void idle() {
        // Robolectric's paused main looper runs queued work only when idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void start() {
        // The photo goes in through the static setter before setup(), so the activity has it when
        // created.
        EditActivity.bitmpainfo(quadrants());
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        idle();
        image = activity.findViewById(R.id.main_image);
        bar = activity.findViewById(R.id.zoom_seekbar);
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
        // One idle after all the clicks lets queued main-thread work run before the checks.
        idle();
    }

    @Test
    public void buttonsZoomRotateMoveAndMask() {
        // The bar starts at 5 (scale 1), so one plus gives 6 and scale 1.2.
        click(R.id.plus, 1);
        assertEquals(6, bar.getProgress());
        assertEquals(1.2f, image.getScaleX(), 1e-4);
        click(R.id.minus, 3);
        assertEquals(3, bar.getProgress());
        assertEquals(0.6f, image.getScaleY(), 1e-4);
        // Four more minus clicks would go below 0, but the bar stops at 0, where the scale is 0.1
        // and not 0.
        click(R.id.minus, 4);
        assertEquals(0, bar.getProgress());
        assertEquals(0.1f, image.getScaleX(), 1e-6);
        // Twenty-five plus clicks from 0 would pass 20; the bar stops at 20, which is scale 4.
        click(R.id.plus, 25);
        assertEquals(20, bar.getProgress());
        assertEquals(4f, image.getScaleX(), 1e-4);

        // Each rotate click adds 45 degrees; the eighth click gives 360 and the ninth wraps to 0.
        click(R.id.rotate, 1);
        assertEquals(45f, image.getRotation(), 0);
        click(R.id.rotate, 7);
        assertEquals(360f, image.getRotation(), 0);
        click(R.id.rotate, 1);
        assertEquals(0f, image.getRotation(), 0);

        float x = image.getX(), y = image.getY();
        // Each arrow click moves the view 5 px. Two rights and an up give (+10, -5); then a left
        // and three downs give (+5, +10).
        click(R.id.right, 2);
        click(R.id.up, 1);
        assertEquals(x + 10, image.getX(), 1e-4);
        assertEquals(y - 5, image.getY(), 1e-4);
        click(R.id.left, 1);
        click(R.id.down, 3);
        assertEquals(x + 5, image.getX(), 1e-4);
        assertEquals(y + 10, image.getY(), 1e-4);

        Switch mask = activity.findViewById(R.id.mask_switch);
        // Turning the mask on halves the image's alpha and shows the mask image; turning it off
        // restores both.
        mask.setChecked(true);
        assertEquals(0.5f, image.getAlpha(), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mask_image).getVisibility());
        mask.setChecked(false);
        assertEquals(1f, image.getAlpha(), 0);
        assertEquals(View.GONE, activity.findViewById(R.id.mask_image).getVisibility());
    }

    @Test
    public void pinchMovesZoomBar() {
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 100, 200));
        // The second finger's index 1 is packed into the action's pointer-index bits, as a real
        // POINTER_DOWN carries it.
        image.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 200, 200, 200));
        // The centre stays at (150, 200). Spreading from 100 to 200 px apart doubles the span,
        // giving scale 2 and bar 10. Squeezing to 60 px gives 2 * 60 / 200 = 0.6 and bar 3.
        image.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, 50, 200, 250, 200));
        assertEquals(2f, image.getScaleX(), 1e-4);
        assertEquals(10, bar.getProgress());
        image.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, 120, 200, 180, 200));
        assertEquals(0.6f, image.getScaleX(), 1e-4);
        assertEquals(3, bar.getProgress());
    }

    private static MotionEvent event(long t, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so pointer i in the event is finger i.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both t; x and y precision are 1 and the remaining fields
        // are 0.
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void resetAsksAndRestarts() {
        // Refresh first shows an AlertDialog; the restart happens only on its positive button.
        click(R.id.refresh, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Yes finishes this instance and starts a fresh EditActivity.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void doneHandsCropTheContainer() {
        ((Switch) activity.findViewById(R.id.mask_switch)).setChecked(true);
        // The mask is on before done, so the colour checks below also show that the capture is not
        // taken at half alpha.
        click(R.id.done, 1);
        View container = activity.findViewById(R.id.container);
        Bitmap captured = CropAcivity.receivedbit;
        assertNotNull(captured);
        // The capture has the container's size, not the photo's 200x300.
        assertEquals(container.getWidth(), captured.getWidth());
        assertEquals(container.getHeight(), captured.getHeight());
        // The photo sits centred and at full opacity again: just above-left of the centre is its
        // top-left quadrant, just below-right its bottom-right one.
        int cx = captured.getWidth() / 2, cy = captured.getHeight() / 2;
        assertEquals(TL, captured.getPixel(cx - 5, cy - 5));
        assertEquals(BR, captured.getPixel(cx + 5, cy + 5));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropAcivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void seekBarValueSetsBarWithoutRescaling() {
        image.setScaleX(2.5f);
        // With 1 as the second argument, the call sets only the bar: trunc(2.5 * 5) = 12, while
        // the scale stays at 2.5.
        activity.seekBarValue(2.5f, 1);
        assertEquals(12, bar.getProgress());
        assertEquals(2.5f, image.getScaleX(), 0);
        // 0.1 maps to trunc(0.5) = 0, and 0.3 maps to trunc(1.5) = 1.
        activity.seekBarValue(0.1f, 1);
        assertEquals(0, bar.getProgress());
        activity.seekBarValue(0.3f, 1);
        assertEquals(1, bar.getProgress());
        assertEquals(2.5f, image.getScaleX(), 0);
        // The flag is cleared afterwards, so the user's own bar moves rescale again.
        bar.setProgress(7);
        assertEquals(1.4f, image.getScaleX(), 1e-4);
    }
}
