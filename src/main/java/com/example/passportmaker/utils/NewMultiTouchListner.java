/*
 * Moves and scales the touched view using MultiTouchListener.gesture. Each change in finger count
 * records the fingers' centre and spread along with the view's translation and scale, and each
 * move applies the change since that point. Unlike MultiTouchListener, the scale has no bounds and
 * the view is not rotated.
 */
package com.example.passportmaker.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the view it is set on with one finger and pinch-scales it with two, without rotation.
 */
public class NewMultiTouchListner implements View.OnTouchListener {
    /**
     * The baseline is set on DOWN, POINTER_DOWN and POINTER_UP; MOVE reads it but never changes
     * it.
     */
    private float startX, startY, startSpan, startTransX, startTransY, startScale;

    /**
     * The context is not needed: everything is read from the touched view.
     */
    public NewMultiTouchListner(Context context) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            float[] g = MultiTouchListener.gesture(event,
                    action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
            startX = g[0];
            startY = g[1];
            startSpan = g[2];
            startTransX = view.getTranslationX();
            startTransY = view.getTranslationY();
            startScale = view.getScaleX();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float[] g = MultiTouchListener.gesture(event, -1);
            view.setTranslationX(startTransX + g[0] - startX);
            view.setTranslationY(startTransY + g[1] - startY);
            // With one finger the span is 0, so only the translation changes.
            if (g[2] > 0 && startSpan > 0) {
                // Example: fingers 200 px apart at the start and 300 px apart now give 1.5 times
                // the starting scale.
                float scale = startScale * g[2] / startSpan;
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
        // Returning true keeps the rest of the gesture's events coming to this listener.
        return true;
    }
}
