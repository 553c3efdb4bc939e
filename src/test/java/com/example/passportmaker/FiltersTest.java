/*
 * Robolectric tests that drive FiltersActivity through its tool list, seek bars, done and reset
 * buttons, and drive FilterPresenter directly against a recording Screen view. The activity tests
 * hand the photo in through the static FiltersActivity.bitmpainfo before the activity is built.
 * They read the filtered result from the static EffectActivity.receivedbit once done is clicked.
 * The presenter tests start background saves and then poll with await, which idles the main looper
 * so the results posted back reach the Screen. The tests share state through the app's files
 * folder, its shared preferences, the public Pictures folder and the static bitmaps.
 */
package com.example.passportmaker;

import static com.example.passportmaker.EditActivityTest.BR;
import static com.example.passportmaker.EditActivityTest.TL;
import static com.example.passportmaker.EditActivityTest.idle;
import static com.example.passportmaker.EditActivityTest.quadrants;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.passportmaker.filters.FilterPresenter;
import com.example.passportmaker.filters.FiltersActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** FiltersActivity, and FilterPresenter with SaveBitmapTask and SaveFinalBitmapTask. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
    /**
     * Ordered like the tools in rv_filters, so position 0 is brightness through position 3
     * vignette; the first test relies on bar index equalling tool position.
     */
    private static final int[] BARS = {R.id.sb_brightness, R.id.sb_contrast, R.id.sb_saturation, R.id.sb_vignette};

    @Before
    public void picasso() {
        // Runs before every test so the screens under test can use Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static FiltersActivity open() {
        // The photo is passed through a static setter, so it must be set before the activity is
        // built and set up.
        FiltersActivity.bitmpainfo(quadrants());
        FiltersActivity activity = Robolectric.buildActivity(FiltersActivity.class).setup().get();
        // Runs queued main-looper work so the tool list is laid out and
        // findViewHolderForAdapterPosition finds its holders.
        idle();
        return activity;
    }

    @Test
    public void eachToolShowsItsBarAndDoneHandsEffectTheFilteredPhoto() {
        // One progress per tool, in BARS order; vignette is checked at 0.
        int[] progress = {40, 70, 70, 0};
        Bitmap[] out = new Bitmap[4];
        // A fresh activity per tool means each output is one adjustment of the untouched
        // quadrants() photo, not a stack of earlier ones.
        for (int tool = 0; tool < 4; tool++) {
            FiltersActivity activity = open();
            RecyclerView tools = activity.findViewById(R.id.rv_filters);
            tools.findViewHolderForAdapterPosition(tool).itemView.performClick();
            for (int bar = 0; bar < 4; bar++) {
                // Only the chosen tool's bar is visible; the other three must be GONE, not just
                // INVISIBLE.
                assertEquals(bar == tool ? View.VISIBLE : View.GONE, activity.findViewById(BARS[bar]).getVisibility());
            }
            ((SeekBar) activity.findViewById(BARS[tool])).setProgress(progress[tool]);
            activity.findViewById(R.id.image_done).performClick();
            // Done publishes the filtered bitmap in a static field of EffectActivity, taken here
            // before the next iteration replaces it.
            out[tool] = EffectActivity.receivedbit;
            assertEquals(EffectActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Pixel (10, 10) lies in the top-left red quadrant and (190, 290) in the bottom-right grey
        // one.
        int[] lit = rgb(out[0].getPixel(10, 10)), contrast = rgb(out[1].getPixel(10, 10));
        int[] saturated = rgb(out[2].getPixel(10, 10)), grey = rgb(out[2].getPixel(190, 290));
        // Brightness: every channel of the red quadrant (200, 60, 60) goes up.
        assertTrue(lit[0] > 200 && lit[1] > 60 && lit[2] > 60);
        // Contrast: the high channel goes higher, the low ones lower, mid grey 120 a little lower.
        assertTrue(contrast[0] > 200 && contrast[1] < 60 && rgb(out[1].getPixel(190, 290))[0] < 120);
        // Saturation: red moves away from grey; the grey quadrant stays grey.
        assertTrue(saturated[0] - saturated[1] > 140);
        // Equal red, green and blue mean saturation left the grey quadrant without colour.
        assertEquals(grey[0], grey[1]);
        assertEquals(grey[1], grey[2]);
        // Vignette: the corner darkens, the middle keeps its colour.
        assertTrue(rgb(out[3].getPixel(0, 0))[0] < 100);
        // (95, 145) is still in the top-left quadrant, near the middle, and must keep TL exactly.
        assertEquals(TL, out[3].getPixel(95, 145));
    }

    /**
     * Splits a colour int into red, green and blue; alpha is dropped.
     */
    private static int[] rgb(int colour) {
        return new int[]{Color.red(colour), Color.green(colour), Color.blue(colour)};
    }

    @Test
    public void aToolChosenAgainDoesNotApplyTheLastAdjustmentTwice() {
        FiltersActivity activity = open();
        RecyclerView tools = activity.findViewById(R.id.rv_filters);
        tools.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets the brightness bar appear before its progress is set.
        idle();
        ((SeekBar) activity.findViewById(R.id.sb_brightness)).setProgress(40);
        activity.findViewById(R.id.image_done).performClick();
        int once = EffectActivity.receivedbit.getPixel(10, 10);
        // Switching to contrast without moving its bar must leave the photo as brightness alone
        // left it. If the brightness step ran again on the switch, the red pixel would be brighter
        // than once.
        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        activity.findViewById(R.id.image_done).performClick();
        assertEquals(once, EffectActivity.receivedbit.getPixel(10, 10));
    }

    @Test
    public void resetAsksAndRestarts() {
        FiltersActivity activity = open();
        // Reset opens an AlertDialog; nothing restarts until its positive button is pressed.
        activity.findViewById(R.id.reset).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming both finishes this instance and starts a new FiltersActivity.
        assertTrue(activity.isFinishing());
        assertEquals(FiltersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Records what FilterPresenter tells its view. */
    static class Screen implements FilterPresenter.View {
        /**
         * Each list keeps every message or path in call order, so tests can check both count and
         * order.
         */
        final List<String> progress = new ArrayList<>(), shared = new ArrayList<>(), saved = new ArrayList<>();
        /**
         * Counts dismissProgressDialog calls; a test expects exactly one per operation.
         */
        int dismissed;

        @Override
        public void showProgressDialog(String message) {
            progress.add(message);
        }

        @Override
        public void dismissProgressDialog() {
            dismissed++;
        }

        @Override
        public void openShareActivity(String path) {
            shared.add(path);
        }

        @Override
        public void onImageSavingFinished(String path) {
            saved.add(path);
        }
    }

    /** The n-th path reported, waiting a bounded time for the background task. */
    private static String await(List<String> paths, int n) throws InterruptedException {
        // Up to 500 rounds 10 ms apart, about five seconds. Each round idles the main looper so
        // callbacks posted by the background task get delivered.
        for (int i = 0; i < 500 && paths.size() < n; i++) {
            idle();
            Thread.sleep(10);
        }
        // If fewer than n paths arrived, get throws IndexOutOfBoundsException and the test fails.
        return paths.get(n - 1);
    }

    @Test
    public void cropClickSavesUnderFilesMainAndReusesTheRememberedFile() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Screen screen = new Screen();
        FilterPresenter presenter = new FilterPresenter(screen);
        // The crop path is reported through openShareActivity, so the test waits on the shared
        // list.
        presenter.onCropClick(context, quadrants());
        File first = new File(await(screen.shared, 1));
        assertEquals(new File(context.getFilesDir(), "main"), first.getParentFile());
        assertTrue(quadrants().sameAs(BitmapFactory.decodeFile(first.getPath())));
        // One progress message, then one dismiss, before the path is handed on.
        assertEquals("processing...", screen.progress.get(0));
        assertEquals(1, screen.dismissed);

        Bitmap blue = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // A second crop with a different 50 by 40 blue bitmap must overwrite the same file: same
        // path, a blue first pixel, and still only one file in the folder.
        presenter.onCropClick(context, blue);
        assertEquals(first.getPath(), await(screen.shared, 2));
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(first.getPath()).getPixel(0, 0));
        assertEquals(1, first.getParentFile().list().length);

        // A remembered file that was deleted gives way to a new one, which is remembered instead.
        assertTrue(first.delete());
        // The remembered file is gone, so this crop must write a new file and store its path under
        // path_key.
        presenter.onCropClick(context, blue);
        String third = await(screen.shared, 3);
        assertNotEquals(first.getPath(), third);
        assertTrue(new File(third).exists());
        assertEquals(third, context.getSharedPreferences(context.getString(R.string.preference_file_key), 0)
                .getString(context.getString(R.string.path_key), null));
    }

    @Test
    public void aFailedSaveEndsTheProgressAndSaysSo() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // A file stands where the app's folder in Pictures goes, so the save fails.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name)).createNewFile());
        Screen screen = new Screen();
        new FilterPresenter(screen).saveImage(quadrants(), context);
        // A failed save reports no path, so the loop waits for the dismiss instead of using await.
        for (int i = 0; i < 500 && screen.dismissed == 0; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(1, screen.dismissed);
        // The progress dialog was shown once, with this message, and dismissed once.
        assertEquals(Collections.singletonList("saving image..."), screen.progress);
        assertEquals("Failed to save image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSaveStillRunningWhenTheScreenGoesTellsItNothing() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // As in the MediaStore test below, the resolver records the insert instead of
        // Robolectric's media provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        Screen screen = new Screen(), next = new Screen();
        FilterPresenter presenter = new FilterPresenter(screen);
        presenter.saveImage(quadrants(), context);
        // The presenter is destroyed while its save may still be running.
        presenter.onDestroy();
        // The tasks run one after another, so this one ends after the save.
        new FilterPresenter(next).onCropClick(context, quadrants());
        // Once the next presenter's crop is reported, the earlier save has ended too.
        await(next.shared, 1);
        // The old view still sees its progress dismissed once, but never hears that saving
        // finished.
        assertEquals(1, screen.dismissed);
        assertEquals(Collections.singletonList("saving image..."), screen.progress);
        assertTrue(screen.saved.isEmpty());
    }

    @Test
    public void saveImageWritesWatermarkedPngToPicturesAndMediaStore() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The app registers the file by its path (_data), the legacy way its storage permissions
        // go with; Robolectric's scoped-storage FakeMediaProvider refuses that, so MediaStore here
        // is the resolver that records the insert.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        // Unlike the failing save, the Pictures folder must exist here so the app folder can be
        // made inside it.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        Screen screen = new Screen();
        new FilterPresenter(screen).saveImage(quadrants(), context);
        // The saved path is reported through onImageSavingFinished.
        String path = await(screen.saved, 1);
        assertEquals(new File(pictures, context.getString(R.string.app_name)), new File(path).getParentFile());
        assertTrue(path.endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(path);
        // The PNG keeps the photo's 200-pixel width.
        assertEquals(200, png.getWidth());
        assertEquals(TL, png.getPixel(10, 10));
        // The mark covers a third of the width in the bottom-right corner.
        boolean marked = false;
        // Scans x 134 to 199, about the last third of 200, and y 278 to 299. Any pixel differing
        // from BR there shows a mark was drawn.
        for (int x = 134; x < 200; x++) {
            for (int y = 278; y < 300; y++) {
                marked |= png.getPixel(x, y) != BR;
            }
        }
        assertTrue(marked);
        // A bottom-right pixel outside the mark area keeps the quadrant colour.
        assertEquals(BR, png.getPixel(110, 200));

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(context.getContentResolver()).getInsertStatements();
        // The last recorded insert is the one made by this save.
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        // The file is registered by its absolute path in the DATA column.
        assertEquals(path, values.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
    }
}
