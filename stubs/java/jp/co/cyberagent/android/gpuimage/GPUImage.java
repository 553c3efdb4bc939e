// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), not the real library. It has no GL
// renderer: nothing is drawn on the GLSurfaceView, and the filtered bitmap is made with Canvas.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;

public class GPUImage {
    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    private GLSurfaceView glSurfaceView;
    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        glSurfaceView = view;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** The stand-in renders nothing on screen. */
    public void requestRender() {
    }

    /** A new bitmap of the set image drawn through the current filter, or null with no image. */
    public Bitmap getBitmapWithFilterApplied() {
        if (image == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        filter.draw(new Canvas(result), image);
        return result;
    }
}
