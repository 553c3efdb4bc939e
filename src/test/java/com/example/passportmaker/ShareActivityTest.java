/*
 * Runs ShareActivity end to end on one photo with two Robolectric shadows in place. Scanner
 * replaces the media scanner and posts its completion callback to the main looper. Printer records
 * the print job name instead of printing. The test checks the saved JPEG's folder, name, label
 * text, JFIF density header and content, then the share chooser's content URI and finally the
 * print job name.
 */
package com.example.passportmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Share saves the JPEG (500 dpi) under passport/, names it, shares it and prints it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShareActivityTest.Scanner.class, ShareActivityTest.Printer.class})
public class ShareActivityTest {

    /** The media scanner answers later on another thread, as on a device. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // Posting instead of calling directly holds the callback until the looper is idled.
            // Only the first path is reported back.
            new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(paths[0], null));
        }
    }

    /** Records the job handed to the platform's print service. */
    @Implements(PrintManager.class)
    public static class Printer {
        /**
         * Static so the test can read it after the click. Nothing in this class resets it, so it
         * keeps the last job name.
         */
        static String job;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            job = name;
            return null;
        }
    }

    @Test
    public void savesSharesAndPrints() throws Exception {
        Backend.start();
        HomeTabsTest.forgetFileProviderRoots();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Bitmap picture = EffectActivityTest.photo();
        // The second bitmap is a 50 × 65 scaled copy of the same photo.
        ShareActivity.bitmapInfo(picture, Bitmap.createScaledBitmap(picture, 50, 65, true));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // Idling lets the save and the posted scanner callback run before savedFile and the label
        // are read.
        EffectActivityTest.idle();

        File jpeg = share.savedFile;
        // The JPEG goes straight into the passport folder at the root of external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "passport"), jpeg.getParentFile());
        assertTrue(jpeg.getName().endsWith(".jpg"));
        assertEquals("Saved to Gallery\n" + jpeg.getPath(), ((TextView) share.findViewById(R.id.file_name)).getText().toString());
        byte[] bytes = Files.readAllBytes(jpeg.toPath());
        // JFIF header: density unit 1 (dots per inch), X and Y density 0x01F4 = 500.
        assertEquals("JFIF", new String(bytes, 6, 4, StandardCharsets.US_ASCII));
        // In a JFIF file, byte 13 is the density unit, followed by X and Y density as big-endian
        // 16-bit values at bytes 14 to 17.
        assertArrayEquals(new byte[]{1, 0x01, (byte) 0xF4, 0x01, (byte) 0xF4}, Arrays.copyOfRange(bytes, 13, 18));
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(200, decoded.getWidth());
        assertTrue(EffectActivityTest.near(EffectActivityTest.SHIRT, decoded.getPixel(100, 200)));

        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent is wrapped inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority rather than a file path,
        // and its last segment is the JPEG's file name.
        assertEquals("content", uri.getScheme());
        assertEquals("com.example.passportmaker.provider", uri.getAuthority());
        assertEquals(jpeg.getName(), uri.getLastPathSegment());

        share.findViewById(R.id.print).performClick();
        // Printer recorded the name that the print button passed to PrintManager.print.
        assertEquals("droids.jpg - test print", Printer.job);
    }
}
