// Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview), not the real library:
// it has no movable frame; the crop is a centred frame of the initial frame scale.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private float initialFrameScale = 1f;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The frame's share of the image's width and height, 0.01..1. */
    public void setInitialFrameScale(float initialFrameScale) {
        this.initialFrameScale = Math.max(0.01f, Math.min(initialFrameScale, 1f));
    }

    /** The shown bitmap cut to the centred frame, or null when no bitmap is shown. */
    public Bitmap getCroppedBitmap() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        int width = Math.max(1, Math.round(source.getWidth() * initialFrameScale));
        int height = Math.max(1, Math.round(source.getHeight() * initialFrameScale));
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
    }
}
