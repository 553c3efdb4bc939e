package com.example.passportmaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads a picked or captured photo at the width the editor works with.
 */
public class ResizeImage {

    /**
     * The photo at path scaled to width, keeping its aspect; null if it cannot be decoded. Large
     * photos are subsampled while decoding so they never load at full size.
     */
    public Bitmap getBitmap(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
