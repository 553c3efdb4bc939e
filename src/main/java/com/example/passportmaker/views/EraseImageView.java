package com.example.passportmaker.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the bitmap through an image matrix of one zoom and one translation only, so a touch at
 * (x, y) in this view lies on bitmap pixel ((x - trans.x) / zoom, (y - trans.y) / zoom), the
 * mapping NewEraseCropActivity uses. resetZoom fits the bitmap into the view, centred; pinching
 * zooms about the fingers' centre and moving the fingers pans.
 */
public class EraseImageView extends ImageView {
    private static final float MIN_ZOOM = 0.1f, MAX_ZOOM = 10f;

    private float zoom = 1f, transX, transY;
    private float lastX, lastY, lastSpan;
    /**
     * True until the fit asked for by resetZoom has been done; it waits for a bitmap and a size.
     */
    private boolean fitPending = true;

    public EraseImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public EraseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void resetZoom() {
        fitPending = true;
        fit();
    }

    public float getCurrentZoom() {
        return zoom;
    }

    public PointF getTransForm() {
        return new PointF(transX, transY);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        // Also reached from the super constructor, before the fields are set.
        if (!fitPending || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        zoom = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        transX = (getWidth() - d.getIntrinsicWidth() * zoom) / 2;
        transY = (getHeight() - d.getIntrinsicHeight() * zoom) / 2;
        fitPending = false;
        applyMatrix();
    }

    private void applyMatrix() {
        Matrix matrix = new Matrix();
        matrix.postScale(zoom, zoom);
        matrix.postTranslate(transX, transY);
        setImageMatrix(matrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A lifted finger is still in its POINTER_UP event, so it is left out of the new start.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0, span = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) continue;
            x += event.getX(i);
            y += event.getY(i);
            n++;
        }
        x /= n;
        y /= n;
        if (n > 1) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (i != skip) span += Math.hypot(event.getX(i) - x, event.getY(i) - y);
            }
            span /= n;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            float newZoom = zoom;
            if (span > 0 && lastSpan > 0) {
                newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * span / lastSpan));
            }
            // The bitmap point that was under the old centre ends up under the new one.
            transX = x - (lastX - transX) * newZoom / zoom;
            transY = y - (lastY - transY) * newZoom / zoom;
            zoom = newZoom;
            applyMatrix();
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
