// Stand-in for GPUImage 1.x's GPUImageFilter, not the real library: filters draw with Canvas, not GL.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** The identity filter; subclasses give a colour matrix or draw more on top. */
public class GPUImageFilter {

    /** The colour transform of this filter, or null for none. */
    protected ColorMatrix getColorMatrix() {
        return null;
    }

    /** Draws source onto a canvas of the same size through this filter. */
    protected void draw(Canvas canvas, Bitmap source) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix matrix = getColorMatrix();
        if (matrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        canvas.drawBitmap(source, 0, 0, paint);
    }
}
