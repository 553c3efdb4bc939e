// Stand-in for GPUImage 1.x's GPUImageVignetteFilter, not the real library.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Darkens towards black from vignetteStart to vignetteEnd, distances measured from the centre in
 * units of the image's width and height (as GPUImage's texture coordinates).
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    private float vignetteStart = 0.3f;
    private final float vignetteEnd = 0.75f;

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }

    @Override
    protected void draw(Canvas canvas, Bitmap source) {
        super.draw(canvas, source);
        float start = Math.max(0f, Math.min(vignetteStart / vignetteEnd, 1f));
        RadialGradient shade = new RadialGradient(0.5f, 0.5f, vignetteEnd,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.BLACK},
                new float[]{0f, start, 1f}, Shader.TileMode.CLAMP);
        Matrix toImage = new Matrix();
        toImage.setScale(source.getWidth(), source.getHeight());
        shade.setLocalMatrix(toImage);
        Paint paint = new Paint();
        paint.setShader(shade);
        canvas.drawRect(0, 0, source.getWidth(), source.getHeight(), paint);
    }
}
