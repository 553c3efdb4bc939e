/*
 * Runs the crop, quarter-turn, tilt and print screens under Robolectric. Each screen gets its
 * picture through a static bitmpainfo setter before the activity is built. Results are read from
 * the next screen's static receivedbit field. The 200x300 quadrant bitmap and the TL, BL and BR
 * colours come from EditActivityTest, so a pixel near (10, 10) shows which corner of the photo
 * ended up at the top left.
 */
package com.example.passportmaker;

import static com.example.passportmaker.EditActivityTest.BL;
import static com.example.passportmaker.EditActivityTest.BR;
import static com.example.passportmaker.EditActivityTest.TL;
import static com.example.passportmaker.EditActivityTest.idle;
import static com.example.passportmaker.EditActivityTest.quadrants;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.passportmaker.filters.FiltersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CropAcivity, RotateCropAtcivity, TiltActivity and PrintActivity. */
@RunWith(RobolectricTestRunner.class)
public class CropRotateTest {

    private static void assertStarted(Activity from, Class<?> to) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
        // next activity started since the last call.
        assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cropDoneHandsFiltersTheCrop() {
        Bitmap photo = quadrants();
        // The picture is handed over before setup(), so the activity has it from creation.
        CropAcivity.bitmpainfo(photo);
        CropAcivity activity = Robolectric.buildActivity(CropAcivity.class).setup().get();
        activity.findViewById(R.id.ll_done).performClick();
        // Runs any main-thread work queued by the click before the handed-over bitmap is compared.
        idle();
        // The frame starts at the view's scale 1, so the crop is the whole photo.
        assertTrue(photo.sameAs(FiltersActivity.receivedbit));
        assertStarted(activity, FiltersActivity.class);
    }

    @Test
    public void rotateTurnsQuarterWaysAndHandsCropTheTurn() {
        RotateCropAtcivity.bitmpainfo(quadrants());
        RotateCropAtcivity activity = Robolectric.buildActivity(RotateCropAtcivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.main_image);
        activity.findViewById(R.id.ll_rotate).performClick();
        // The click sets only the view's rotation property; the turned bitmap itself is checked
        // once done has been pressed.
        assertEquals(90f, image.getRotation(), 0);
        activity.findViewById(R.id.ll_done).performClick();
        Bitmap turned = CropAcivity.receivedbit;
        // A 200x300 portrait turned a quarter is 300 wide and 200 high.
        assertEquals(300, turned.getWidth());
        assertEquals(200, turned.getHeight());
        // A clockwise quarter turn brings the bottom-left corner to the top-left.
        assertEquals(BL, turned.getPixel(10, 10));
        assertStarted(activity, CropAcivity.class);

        // A second click makes 180 degrees in all, so the bottom-right corner sits at the top
        // left.
        activity.findViewById(R.id.ll_rotate).performClick();
        activity.findViewById(R.id.ll_done).performClick();
        assertEquals(BR, CropAcivity.receivedbit.getPixel(10, 10));
        // Two more clicks make four quarters, and the rotation reads 0 rather than 360, so the
        // count wraps.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.ll_rotate).performClick();
        }
        assertEquals(0f, image.getRotation(), 0);
        activity.findViewById(R.id.ll_done).performClick();
        assertEquals(TL, CropAcivity.receivedbit.getPixel(10, 10));
        // Upright again, the picture has its original width of 200.
        assertEquals(200, CropAcivity.receivedbit.getWidth());
    }

    @Test
    public void tiltBarRotatesTheBitmap() {
        TiltActivity.bitmpainfo(quadrants());
        TiltActivity activity = Robolectric.buildActivity(TiltActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.main_image);
        ((SeekBar) activity.findViewById(R.id.sb_bg)).setProgress(30);
        // The shown bitmap is the very object in TiltActivity.receivedbit, so the two never go out
        // of step.
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertSame(TiltActivity.receivedbit, shown);
        // The bounding box of a 200x300 picture turned by 30 degrees.
        double a = Math.toRadians(30);
        // At 30 degrees the box is 200 * 0.866 + 300 * 0.5 = 323.2 wide and 200 * 0.5 + 300 *
        // 0.866 = 359.8 high; the 1.5 delta allows for whole-pixel sizes.
        assertEquals(200 * Math.cos(a) + 300 * Math.sin(a), shown.getWidth(), 1.5);
        assertEquals(200 * Math.sin(a) + 300 * Math.cos(a), shown.getHeight(), 1.5);
        // A corner of the bounding box lies outside the turned picture, so it is transparent.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        // The tilted picture is shown at a view scale of 1.4, both here and after the bar returns
        // to 0.
        assertEquals(1.4f, image.getScaleX(), 1e-4);
    }

    @Test
    public void rotateWithoutPictureDoesNothing() {
        // With a null picture the rotate click changes nothing and does not crash, so the rotation
        // stays 0.
        RotateCropAtcivity.bitmpainfo(null);
        RotateCropAtcivity activity = Robolectric.buildActivity(RotateCropAtcivity.class).setup().get();
        activity.findViewById(R.id.ll_rotate).performClick();
        assertEquals(0f, ((ImageView) activity.findViewById(R.id.main_image)).getRotation(), 0);
    }

    @Test
    public void tiltBarSetsTheChosenAngleAndZoom() {
        TiltActivity.bitmpainfo(quadrants());
        TiltActivity activity = Robolectric.buildActivity(TiltActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.main_image);
        SeekBar bar = activity.findViewById(R.id.sb_bg);
        bar.setProgress(30);
        // Going from 30 back to 0 must give 200x300 again, so each move works from the untilted
        // picture and not from the last tilted bitmap.
        bar.setProgress(0);
        // Back at 0 degrees the picture is upright again, and the zoom did not grow twice.
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(300, shown.getHeight());
        assertEquals(TL, shown.getPixel(10, 10));
        assertEquals(1.4f, image.getScaleX(), 1e-4);
    }

    @Test
    public void tiltWithoutPictureCloses() {
        TiltActivity.bitmpainfo(null);
        // Unlike rotate, tilt with no picture finishes during setup.
        assertTrue(Robolectric.buildActivity(TiltActivity.class).setup().get().isFinishing());
    }

    @Test
    public void printOpens() {
        PrintActivity activity = Robolectric.buildActivity(PrintActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The title is the first child of the first child under the content frame, so this check
        // depends on that layout order.
        TextView title = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("Print", title.getText().toString());
    }
}
