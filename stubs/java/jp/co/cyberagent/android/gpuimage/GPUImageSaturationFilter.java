// Stand-in for GPUImage 1.x's GPUImageSaturationFilter, not the real library.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** Saturation 0..2: 0 is grey, 1 leaves the image as it is. */
public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }
}
