/*
 * Runs NewEraseCropActivity under Robolectric with native graphics, so drawing into bitmaps and
 * reading pixels give real results. Each case opens EffectActivity with a flat or blocked bitmap
 * and clicks its edit item. It then builds the erase screen from the intent that click started and
 * drives EraseImageView with single-finger touch events. touch maps a bitmap point to view
 * coordinates through the view's zoom and translation, adding the offset bar's value to y for
 * strokes. Checks read the bitmap the erase view shows, and the result intent fed back to Effect.
 */
package com.example.passportmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.passportmaker.backgrondtasks.NewSaveBitmapTask;
import com.example.passportmaker.views.EraseImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Erase/crop, reached from EffectActivity's edit item, and the rules it rests on.
 * Points are given in pixels of the bitmap the erase view shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseCropTest {
    /**
     * GREY and MID differ by 40 in each channel: more than the 25 that compareColorRule shows as
     * the limit at tolerance 25, and less than 50.
     */
    private static final int GREY = Color.rgb(200, 200, 200), MID = Color.rgb(160, 160, 160);

    private EffectActivity effect;
    private Intent editIntent;
    private NewEraseCropActivity erase;

    @Test
    public void eraseUndoRedoDoneShowsPngInEffect() throws Exception {
        Bitmap photo = flat(640, 400, Color.BLUE);
        open(photo);
        // Fetched before the stroke, yet the later checks see each edit, so erasing, undo and redo
        // change this bitmap in place.
        Bitmap shown = shown();
        int w = shown.getWidth(), h = shown.getHeight();
        // A horizontal stroke across the middle 80% of the width, at half height.
        stroke(0.1f * w, h / 2f, 0.9f * w, h / 2f);
        assertEquals(0, Color.alpha(shown.getPixel(w / 2, h / 2)));
        assertEquals(Color.BLUE, shown.getPixel(w / 2, h / 20));
        click(R.id.undobtn);
        assertEquals(Color.BLUE, shown.getPixel(w / 2, h / 2));
        click(R.id.redobtn);
        assertEquals(0, Color.alpha(shown.getPixel(w / 2, h / 2)));

        click(R.id.donebtn);
        // Up to 500 rounds of idling and 10 ms sleeps, about 5 s, give the save time to complete
        // and the screen time to finish.
        for (int i = 0; i < 500 && !erase.isFinishing(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(erase).getResultCode());
        Intent result = shadowOf(erase).getResultIntent();
        String path = result.getStringExtra(EffectActivity.EXTRA_IMAGE_PATH);
        // The saved file sits under filesDir/main and is a PNG, so the erased transparency
        // survives.
        assertTrue(path, path.startsWith(new File(erase.getFilesDir(), "main").getPath()) && path.endsWith(".png"));
        // The result is delivered to Effect with the same intent Effect started, as Robolectric
        // does not pass it on by itself.
        shadowOf(effect).receiveResult(editIntent, Activity.RESULT_OK, result);
        Bitmap out = ((BitmapDrawable) ((ImageView) effect.findViewById(R.id.main_image)).getDrawable()).getBitmap();
        // The saved picture is at the photo's own size, erased where the stroke went.
        assertEquals(640, out.getWidth());
        assertEquals(400, out.getHeight());
        assertEquals(0, Color.alpha(out.getPixel(320, 200)));
        assertEquals(Color.BLUE, out.getPixel(320, 20));
    }

    @Test
    public void lassoKeepsOnlyInside() {
        open(flat(200, 100, Color.RED));
        click(R.id.lassobtn);
        // The outline runs round the rectangle (50, 25) to (150, 75) and closes at its start.
        stroke(50, 25, 150, 25, 150, 75, 50, 75, 50, 25);
        Bitmap shown = shown();
        // Inside the outline stays red; outside becomes 0, which is transparent with its colour
        // cleared as well.
        assertEquals(Color.RED, shown.getPixel(100, 50));
        assertEquals(0, shown.getPixel(20, 50));
        assertEquals(0, shown.getPixel(100, 90));
    }

    /** Magic erase and the flood fill: the tapped flat region goes, the fill stops at other colours. */
    @Test
    public void magicEraseClearsRegionAndThresholdReruns() {
        Bitmap bmp = flat(200, 100, GREY);
        // A grey background with a mid-grey 100x50 block and, at its centre, a black 20x10 block.
        fillRect(bmp, 50, 25, 150, 75, MID);
        fillRect(bmp, 90, 45, 110, 55, Color.BLACK);
        open(bmp);
        click(R.id.merasebtn);
        tap(20, 10);
        Bitmap shown = shown();
        assertEquals(0, shown.getPixel(20, 90));
        assertEquals(0, shown.getPixel(180, 50));
        // Both edge columns are cleared, so the fill reaches the bitmap borders.
        assertEquals(0, shown.getPixel(0, 50));
        assertEquals(0, shown.getPixel(shown.getWidth() - 1, 50));
        // At the starting tolerance, the fill stops at the mid-grey block and does not reach the
        // black one inside it.
        assertEquals(MID, shown.getPixel(60, 50));
        assertEquals(Color.BLACK, shown.getPixel(100, 50));

        SeekBar threshold = erase.findViewById(R.id.thresholdseekbar);
        assertEquals(25, threshold.getProgress());
        threshold.setProgress(50);
        // setProgress fires only onProgressChanged, so onStopTrackingTouch is called by hand to
        // start the re-run.
        shadowOf(threshold).getOnSeekBarChangeListener().onStopTrackingTouch(threshold);
        // Advances the looper clock 300 ms so that work posted with a delay runs as well.
        idleFor(300);
        assertEquals(0, shown.getPixel(20, 90));
        // At 50, the mid-grey block joins the cleared region, while black still stops the fill.
        assertEquals(0, shown.getPixel(60, 50));
        assertEquals(Color.BLACK, shown.getPixel(100, 50));
        // The re-run replaced the first fill: one undo brings the whole picture back.
        click(R.id.undobtn);
        assertEquals(GREY, shown.getPixel(20, 90));
        assertEquals(MID, shown.getPixel(60, 50));
    }

    /** A second finger cancels the lasso being drawn; the next lasso keeps only its own inside. */
    @Test
    public void lassoAfterCancelledLassoUsesOnlyTheNewOutline() {
        open(flat(200, 100, Color.RED));
        click(R.id.lassobtn);
        int offset = ((SeekBar) erase.findViewById(R.id.offsetseekbar)).getProgress();
        // The finger goes to (10, 10), then (190, 10), then (190, 90), laying out two sides of a
        // large outline.
        touch(offset, MotionEvent.ACTION_DOWN, 10, 10);
        touch(offset, MotionEvent.ACTION_MOVE, 190, 10);
        touch(offset, MotionEvent.ACTION_MOVE, 190, 90);
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // A second pointer goes down, with both pointers at (0, 0); here only the action matters.
        erase.findViewById(R.id.eraseimageview).dispatchTouchEvent(MotionEvent.obtain(0, 0,
                MotionEvent.ACTION_POINTER_DOWN, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        touch(offset, MotionEvent.ACTION_UP, 190, 90);
        stroke(50, 25, 150, 25, 150, 75, 50, 75, 50, 25);
        Bitmap shown = shown();
        assertEquals(Color.RED, shown.getPixel(100, 50));
        // (180, 20) lies inside the triangle of the cancelled outline but outside the new
        // rectangle, so it must be cleared.
        assertEquals(0, shown.getPixel(180, 20));
    }

    /** Recreated with no picture handed over, the screen closes instead of crashing. */
    @Test
    public void noHandedPictureCloses() {
        NewEraseCropActivity.setBitmapimage(null);
        ActivityController<NewEraseCropActivity> controller = Robolectric.buildActivity(NewEraseCropActivity.class).setup();
        assertTrue(controller.get().isFinishing());
        // Destroying afterwards also takes the finishing screen through its teardown with no
        // picture.
        controller.destroy();
    }

    @Test
    public void moveDragsTheImageWithoutErasing() {
        open(flat(200, 100, Color.RED));
        click(R.id.movebtn);
        EraseImageView view = erase.findViewById(R.id.eraseimageview);
        // In move mode, a drag from (100, 100) to (150, 140) moves the view by (50, 40) through
        // its translation properties.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 120));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 140));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 150, 140));
        assertEquals(50f, view.getTranslationX(), 0.01f);
        assertEquals(40f, view.getTranslationY(), 0.01f);
        // Bitmap point (100, 50) lay under the drag yet stays red.
        assertEquals(Color.RED, shown().getPixel(100, 50));
    }

    @Test
    public void resetAsksThenRestores() {
        open(flat(200, 100, Color.RED));
        stroke(20, 50, 180, 50);
        Bitmap shown = shown();
        click(R.id.resetbtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Progress will be lost. Are you sure?", shadowOf(dialog).getMessage().toString());
        // The neutral button keeps the erased stroke; the negative one restores the photo and
        // empties the undo history.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(0, shown.getPixel(100, 50));
        click(R.id.resetbtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Color.RED, shown.getPixel(100, 50));
        assertFalse(erase.findViewById(R.id.undobtn).isEnabled());
    }

    @Test
    public void compareColorRule() {
        open(flat(20, 20, Color.RED));
        // The tolerance is set directly, so the rule is checked at 25 whatever the threshold bar
        // holds.
        erase.TOLERANCE = 25;
        // A fully transparent colour never matches, not even itself, nor an opaque red.
        assertFalse(erase.compareColor(0, 0));
        assertFalse(erase.compareColor(0, Color.RED));
        assertTrue(erase.compareColor(Color.RED, Color.RED));
        // A nearly transparent colour matches an opaque one with the same RGB.
        assertTrue(erase.compareColor(Color.argb(16, 200, 100, 50), Color.rgb(200, 100, 50)));
        // Each channel may differ by up to 25 either way: +25, -25 and +25 all match, while a
        // difference of 26 in any single channel fails.
        assertTrue(erase.compareColor(Color.rgb(200, 100, 50), Color.rgb(225, 75, 75)));
        assertFalse(erase.compareColor(Color.rgb(200, 100, 50), Color.rgb(226, 100, 50)));
        assertFalse(erase.compareColor(Color.rgb(200, 100, 50), Color.rgb(200, 74, 50)));
        assertFalse(erase.compareColor(Color.rgb(200, 100, 50), Color.rgb(200, 100, 76)));
    }

    /** Past ten entries the oldest is baked into the base: undo can no longer bring it back. */
    @Test
    public void undoLimitBakesOldestStroke() {
        open(flat(220, 100, Color.RED));
        ((SeekBar) erase.findViewById(R.id.sizeseekbar)).setProgress(0);
        for (int i = 0; i < 11; i++) {
            // Eleven vertical strokes at x = 10, 30, ..., 210.
            stroke(10 + 20 * i, 30, 10 + 20 * i, 70);
        }
        // Eleven undo clicks against a history that holds ten entries.
        for (int i = 0; i < 11; i++) {
            click(R.id.undobtn);
        }
        Bitmap shown = shown();
        // The first stroke, at x = 10, stays erased, while strokes 1 to 10 come back.
        assertEquals(0, shown.getPixel(10, 50));
        for (int i = 1; i < 11; i++) {
            assertEquals("stroke " + i, Color.RED, shown.getPixel(10 + 20 * i, 50));
        }
        // With all ten kept entries undone, the undo button is disabled.
        assertFalse(erase.findViewById(R.id.undobtn).isEnabled());
    }

    /** NewSaveBitmapTask remembers its file per dir (path_key for "main", path_key_other else). */
    @Test
    public void saveTaskRemembersPath() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String first = save(ctx, "main", flat(10, 10, Color.RED));
        // The first save lands in filesDir/main, and its path is stored under path_key.
        assertEquals(new File(ctx.getFilesDir(), "main").getPath(), new File(first).getParent());
        assertEquals(first, prefs.getString(ctx.getString(R.string.path_key), null));
        String again = save(ctx, "main", flat(10, 10, Color.GREEN));
        // A second save to main reuses the remembered file and overwrites it with green.
        assertEquals(first, again);
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(first).getPixel(5, 5));

        String other = save(ctx, "other", flat(10, 10, Color.BLUE));
        assertEquals(new File(ctx.getFilesDir(), "other").getPath(), new File(other).getParent());
        assertEquals(other, prefs.getString(ctx.getString(R.string.path_key_other), null));
        // Saving to other records path_key_other and leaves path_key alone.
        assertEquals(first, prefs.getString(ctx.getString(R.string.path_key), null));

        // Once the remembered file is gone, the next main save writes a new file and records that
        // path.
        assertTrue(new File(first).delete());
        Thread.sleep(5);
        String fresh = save(ctx, "main", flat(10, 10, Color.RED));
        assertNotEquals(first, fresh);
        assertTrue(new File(fresh).exists());
        assertEquals(fresh, prefs.getString(ctx.getString(R.string.path_key), null));
    }

    private String save(Context ctx, String dir, Bitmap bmp) throws InterruptedException {
        AtomicReference<String> path = new AtomicReference<>();
        // The callback receives the saved path; the loop idles and sleeps for up to about 5 s
        // until it has been called.
        new NewSaveBitmapTask(ctx, dir, path::set).execute(bmp);
        for (int i = 0; i < 500 && path.get() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        assertNotNull(path.get());
        return path.get();
    }

    /** Effect shows the photo; its edit item hands it to NewEraseCropActivity, started for a result. */
    private void open(Bitmap photo) {
        EffectActivity.bitmpainfo(photo);
        effect = Robolectric.buildActivity(EffectActivity.class).setup().get();
        idle();
        // The edit item starts the erase screen for a result, and its intent is kept so the result
        // can be fed back later.
        effect.findViewById(R.id.edit).performClick();
        idle();
        editIntent = shadowOf(effect).getNextStartedActivityForResult().intent;
        assertEquals(NewEraseCropActivity.class.getName(), editIntent.getComponent().getClassName());
        erase = Robolectric.buildActivity(NewEraseCropActivity.class, editIntent).setup().get();
        idle();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) erase.findViewById(R.id.eraseimageview)).getDrawable()).getBitmap();
    }

    /** A finger drawn through bitmap points x0, y0, x1, y1, ...; strokes land offset above the finger. */
    private void stroke(float... p) {
        // The finger goes offset px lower than the point, so the mark falls on the bitmap point
        // given.
        int offset = ((SeekBar) erase.findViewById(R.id.offsetseekbar)).getProgress();
        touch(offset, MotionEvent.ACTION_DOWN, p[0], p[1]);
        // The loop starts at i = 0, so the first point is also sent as a move straight after the
        // down.
        for (int i = 0; i < p.length; i += 2) {
            touch(offset, MotionEvent.ACTION_MOVE, p[i], p[i + 1]);
        }
        touch(offset, MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1]);
        idle();
    }

    /** Fill taps land at the finger. */
    private void tap(float x, float y) {
        touch(0, MotionEvent.ACTION_DOWN, x, y);
        touch(0, MotionEvent.ACTION_UP, x, y);
        idleFor(300);
    }

    private void touch(int offset, int action, float x, float y) {
        EraseImageView view = erase.findViewById(R.id.eraseimageview);
        float zoom = view.getCurrentZoom();
        PointF t = view.getTransForm();
        // Bitmap (x, y) maps to view (trans.x + x * zoom, trans.y + y * zoom); for example, zoom 2
        // and trans (40, 10) put (100, 50) at (240, 110) before the offset is added.
        view.dispatchTouchEvent(event(action, t.x + x * zoom, t.y + y * zoom + offset));
    }

    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private void click(int id) {
        erase.findViewById(id).performClick();
        idle();
    }

    private static Bitmap flat(int w, int h, int color) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // eraseColor sets every pixel, alpha included, to the given colour.
        bmp.eraseColor(color);
        return bmp;
    }

    private static void fillRect(Bitmap bmp, int l, int t, int r, int b, int color) {
        for (int x = l; x < r; x++) {
            for (int y = t; y < b; y++) {
                // The right and bottom edges are exclusive, so (50, 25, 150, 75) fills a 100x50
                // block.
                bmp.setPixel(x, y, color);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // idleFor moves the paused looper's clock forward, so tasks posted with a delay of up to
        // ms also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
