/*
 * Checks the promotional content that MainActivity and ShareActivity fetch from the server run by
 * Backend.start: banner and app lists, rotating promo buttons, trending data, cached JSON keyed by
 * change tags, and the back-press exit dialog. Answers arrive on library threads, so every test
 * polls with waitFor. waitFor alternately idles the Robolectric main looper and sleeps until a
 * condition holds or 20 seconds pass. Images are compared by a single pixel against the image
 * files on disk. host() holds the setup MainActivity needs and is shared with MainActivityTest.
 */
package com.example.passportmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Promotions from the backend stand-in on MainActivity and ShareActivity, and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
    /**
     * The files the tests decode to get the expected image pixels.
     */
    private static final String FILES = "stubs/parse-server/files/";

    @Before
    public void setUp() throws Exception {
        host();
    }

    /** The host's part for MainActivity: the backend stand-in, Picasso's provider, the permissions. */
    static void host() throws Exception {
        Backend.start();
        // Registers PicassoProvider so that Picasso.get() has a context when activities load
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Granted up front so that no runtime permission request gets in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void mainShowsBannersAppsPromoIconsAndTrending() throws Exception {
        // The activity is only created here, so the clock can be moved before start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        // The promo rotation first runs 3 s on, before the promo list has come in.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 3000);
        // Runs whatever the 3 s jump made due, while the promo list is still empty.
        shadowOf(Looper.getMainLooper()).idle();
        controller.start().postCreate(null).resume().visible();
        RecyclerView banners = activity.findViewById(R.id.rv_banner_main);
        RecyclerView apps = activity.findViewById(R.id.moreappsrecycler);
        // All four sources must have answered: 2 banners, 3 apps, al_size reaching 2, and 2
        // trending entries.
        waitFor(() -> banners.getChildCount() == 2 && apps.getChildCount() == 3 && activity.al_size == 2
                && MainActivity.trendingData.size() == 2);
        assertEquals("Print ID photos at home", text(banners, 0, R.id.packageDesc));
        assertEquals("News from our studio", text(banners, 1, R.id.packageDesc));
        assertEquals("Photo Frames", text(apps, 0, R.id.apptext));
        assertEquals("Sticker Pack", text(apps, 2, R.id.apptext));
        awaitShows(banners.getChildAt(0).findViewById(R.id.icon), "bannericon1.png");

        // The promo buttons rotate every 3 s: entry 0 into the first, entry 1 into the second.
        ImageView promo = activity.findViewById(R.id.promotionbutton);
        ImageView promo1 = activity.findViewById(R.id.promotionbutton1);
        // Moves the looper's clock on by one rotation period, so the next rotation step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitShows(promo, "promo1.png");
        awaitShows(promo1, "promo2.png");

        // A banner with promoApp "1" opens its store page; one with "0" opens nothing.
        banners.getChildAt(1).findViewById(R.id.banner_layout).performClick();
        // null means the banner with promoApp "0" started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        banners.getChildAt(0).findViewById(R.id.banner_layout).performClick();
        assertView(activity, "https://play.google.com/store/apps/details?id=com.example.idphotos&hl=en");
        apps.getChildAt(1).performClick();
        assertView(activity, "https://play.google.com/store/apps/details?id=com.example.collagemaker");

        // Once the activity is destroyed, the rotation stops.
        controller.pause().stop().destroy();
        // count is read after destroy. If another 3 s still changes it, the rotation is still
        // scheduled.
        int shown = activity.count;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, activity.count);
    }

    @Test
    public void trendingIsDownloadedAgainWhenItsFirstDownloadFailed() throws Exception {
        // The tag was stored by a launch whose download then failed, so no file path was saved.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.MY_PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString("TRENDINGCHANGETAG", "trending-1").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // TRENDING being set shows that the stored tag alone did not stop the download.
        waitFor(() -> MainActivity.trendingData.size() == 2 && activity.sp.getString("TRENDING", null) != null);
        // The saved path must point at a downloaded file that is not empty.
        assertTrue(new java.io.File(activity.sp.getString("TRENDING", null)).length() > 0);
    }

    @Test
    public void cachedJsonIsReadWhileTheChangeTagMatches() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first launch downloads the app list and caches it under its tag.
        waitFor(() -> first.appGridData.size() == 3);
        // The download was cached under its tag; replace the cached text to see whether it is read.
        Context app = RuntimeEnvironment.getApplication();
        // Overwrites the private file "moreapps" with a one-entry list, so a read of the cache can
        // be told apart from a download.
        try (FileOutputStream out = app.openFileOutput("moreapps", Context.MODE_PRIVATE)) {
            out.write(("{\"iconUrl\":\"file:///none/\",\"appUrl\":\"x:\",\"promoAds\":"
                    + "[{\"name\":\"Cached\",\"icon\":\"c.png\",\"appId\":\"c\"}]}").getBytes());
        }
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits for any size, then idles fully, so a late download replacing the list
        // would show as 3 rather than 1.
        waitFor(() -> second.appGridData.size() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, second.appGridData.size());
        assertEquals("Cached", second.appGridData.get(0).getAppName());

        // A changed tag downloads again.
        app.getSharedPreferences(app.getPackageName() + ".PREFERENCE_FILE_KEY", Context.MODE_PRIVATE)
                .edit().putString("moreapps", "moreapps-0").commit();
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> third.appGridData.size() == 3);
        assertEquals("Photo Frames", third.appGridData.get(0).getAppName());
    }

    @Test
    public void backShowsExitGridOnlineAndConfirmOffline() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the app list has loaded, so the online exit dialog has entries to show.
        waitFor(() -> activity.appGridData.size() == 3);

        // Pointing the HTTP proxy at a port with no listener makes connections fail, which is how
        // this test puts the app offline.
        System.setProperty("http.proxyPort", String.valueOf(closedPort())); // offline
        try {
            activity.onBackPressed();
            Dialog confirm = ShadowDialog.getLatestDialog();
            // Offline, back shows a plain AlertDialog confirmation instead of the app grid.
            assertTrue(confirm instanceof androidx.appcompat.app.AlertDialog && confirm.isShowing());
            confirm.dismiss();
        } finally {
            // Backend.start is called again in finally, so a failed assertion still leaves the
            // backend setup in place for the rest of this test and later ones.
            Backend.start();
        }
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        RecyclerView grid = exit.findViewById(R.id.rv_exit);
        // The exit grid fills its three entries asynchronously.
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("Collage Maker", text(grid, 1, R.id.tv_exit));
        exit.findViewById(R.id.bt_ok).performClick();
        assertFalse(exit.isShowing());
        // bt_ok both dismisses the dialog and finishes MainActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareShowsItsAppsAndOpensTheStore() throws Exception {
        // bitmapInfo sets ShareActivity's static input before the activity is built; the second
        // bitmap is left null here.
        ShareActivity.bitmapInfo(Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888), null);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        RecyclerView apps = activity.findViewById(R.id.moreappsrecycler);
        waitFor(() -> apps.getChildCount() == 2);
        assertEquals("Photo Print", text(apps, 1, R.id.apptext));
        apps.getChildAt(0).performClick();
        // Here the store link uses the market scheme, unlike the web URLs opened from
        // MainActivity.
        assertView(activity, "market://details?id=com.example.photoframes");
    }

    /** Runs the main looper until the condition holds (Parse, Volley and Picasso answer from their own threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A zero step runs only tasks that are already due, without moving the clock.
        waitFor(Duration.ZERO, condition);
    }

    /** As waitFor, moving the clock on by step each round (Picasso delivers its results in delayed batches). */
    private static void waitFor(Duration step, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000; // the first test in a JVM loads slowly
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round idles the looper to deliver callbacks posted from other threads, then
            // sleeps 25 ms to give those threads time to work.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(25);
        }
        // The condition is checked once more after the loop, so a timeout fails with a message
        // instead of passing silently.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String text(RecyclerView list, int index, int id) {
        return ((TextView) list.getChildAt(index).findViewById(id)).getText().toString();
    }

    private static void awaitShows(ImageView view, String file) throws InterruptedException {
        // The centre pixel of the shown bitmap is compared with pixel (24, 24) of the source file.
        int expected = BitmapFactory.decodeFile(FILES + file).getPixel(24, 24);
        waitFor(Duration.ofMillis(100), () -> centre(view) == expected);
    }

    private static int centre(ImageView view) {
        // Returns 0 while nothing, or a drawable that is not a bitmap, is shown. The wait
        // therefore continues unless the expected pixel is itself 0.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    private static void assertView(android.app.Activity activity, String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static int closedPort() throws Exception {
        // Port 0 asks the OS for a free port. Once the socket closes, nothing listens there, so
        // connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
