// Stand-in for GPUImage 1.x's GPUImageBrightnessFilter, not the real library.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** Adds brightness (-1..1, 0 leaves the image as it is) to each colour channel. */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        float add = brightness * 255f;
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, add,
                0, 1, 0, 0, add,
                0, 0, 1, 0, add,
                0, 0, 0, 1, 0});
    }
}
