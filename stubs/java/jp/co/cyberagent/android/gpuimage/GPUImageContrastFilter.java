// Stand-in for GPUImage 1.x's GPUImageContrastFilter, not the real library.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** Scales each colour channel around mid grey by contrast (0..4, 1 leaves the image as it is). */
public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        float c = contrast;
        float add = 127.5f * (1 - c);
        return new ColorMatrix(new float[]{
                c, 0, 0, 0, add,
                0, c, 0, 0, add,
                0, 0, c, 0, add,
                0, 0, 0, 1, 0});
    }
}
