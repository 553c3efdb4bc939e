package com.example.passportmaker.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.passportmaker.SeekBarProgress;

/**
 * One finger drags the view, two fingers pinch-scale and rotate it. Positions are taken in raw
 * screen coordinates, so they do not change while the view itself moves. Each gesture works from
 * the view's state when the finger count last changed.
 */
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * EditActivity's zoom bar covers 0.1 (progress 0) up to 4.0 (progress 20).
     */
    private static final float MIN_SCALE = 0.1f, MAX_SCALE = 4.0f;

    private final ImageView imageView;
    private final SeekBarProgress seekBarProgress;
    private float startX, startY, startSpan, startAngle;
    private float startTransX, startTransY, startScale, startRotation;

    /**
     * Moves whichever view it is set on; nothing is told about scale changes when null.
     */
    public MultiTouchListener(SeekBarProgress seekBarProgress) {
        this(null, seekBarProgress);
    }

    /**
     * Moves imageView and reports every new scale to seekBarProgress as seekBarValue(scale, 1).
     */
    public MultiTouchListener(ImageView imageView, SeekBarProgress seekBarProgress) {
        this.imageView = imageView;
        this.seekBarProgress = seekBarProgress;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View view = imageView != null ? imageView : v;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            // A lifted finger still appears in its POINTER_UP event, so it is left out here.
            int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            start(view, event, skip);
        } else if (action == MotionEvent.ACTION_MOVE) {
            float[] g = gesture(event, -1);
            view.setTranslationX(startTransX + g[0] - startX);
            view.setTranslationY(startTransY + g[1] - startY);
            if (g[2] > 0 && startSpan > 0) {
                float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, startScale * g[2] / startSpan));
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(startRotation + g[3] - startAngle);
                if (seekBarProgress != null) {
                    seekBarProgress.seekBarValue(scale, 1);
                }
            }
        }
        return true;
    }

    private void start(View view, MotionEvent event, int skip) {
        float[] g = gesture(event, skip);
        startX = g[0];
        startY = g[1];
        startSpan = g[2];
        startAngle = g[3];
        startTransX = view.getTranslationX();
        startTransY = view.getTranslationY();
        startScale = view.getScaleX();
        startRotation = view.getRotation();
    }

    /**
     * Centre x, centre y, distance and angle in degrees of the first two fingers (distance 0 when
     * only one is down), leaving out the pointer at index skip.
     */
    static float[] gesture(MotionEvent event, int skip) {
        float[] xs = new float[2], ys = new float[2];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i == skip) continue;
            xs[n] = event.getRawX(i);
            ys[n] = event.getRawY(i);
            n++;
        }
        if (n < 2) {
            return new float[]{xs[0], ys[0], 0, 0};
        }
        float dx = xs[1] - xs[0], dy = ys[1] - ys[0];
        return new float[]{(xs[0] + xs[1]) / 2, (ys[0] + ys[1]) / 2, (float) Math.hypot(dx, dy),
                (float) Math.toDegrees(Math.atan2(dy, dx))};
    }
}
