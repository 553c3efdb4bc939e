/*
 * Covers the print-sheet path. Choosing the copy item and then a paper size in EffectActivity
 * hands a print bitmap and a smaller preview to PrevActivity through static fields. PrevActivity
 * lays out rows of copies in a container of LinearLayouts, and its save button builds the full
 * sheet and passes it to ShareActivity through ShareActivity.received_image. The other tests call
 * PrevActivity.bitmpainfo directly before building the activity, then count rows and columns with
 * assertGrid. Each expected count is the paper's size at 500 dpi divided by one print plus MARGIN
 * on both sides.
 */
package com.example.passportmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Effect's copy item, the paper dialog, PrevActivity's sheet, and its grid arithmetic. */
@RunWith(RobolectricTestRunner.class)
public class PrintSheetTest {
    /** 2 mm at 500 dpi, the margin on each side of every print on the sheet. */
    static final int MARGIN = 39;

    @Test
    public void copyA6OpensSheetAndSaveHandsShareTheFullSheet() {
        EffectActivity effect = EffectActivityTest.openEffect(EffectActivityTest.photo());
        effect.bottomNavigationViewEx.setSelectedItemId(R.id.copy);
        EffectActivityTest.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.A6).performClick();
        EffectActivityTest.idle();
        Intent next = shadowOf(effect).getNextStartedActivity();
        assertEquals(PrevActivity.class.getName(), next.getComponent().getClassName());
        // The bitmaps travel in static fields, so they can be read straight after the click,
        // before PrevActivity exists.
        assertEquals(688, PrevActivity.receivedbit.getWidth());
        assertEquals(885, PrevActivity.receivedbit.getHeight());
        assertEquals(220, PrevActivity.formal_receivedbit.getWidth());

        // Built from the captured intent, so PrevActivity starts with what EffectActivity sent.
        PrevActivity sheet = Robolectric.buildActivity(PrevActivity.class, next).setup().get();
        EffectActivityTest.idle();
        // A6 is 105x148 mm: 2066x2913 px, room for 3 rows of 2.
        assertGrid(sheet, 3, 2);
        sheet.save.performClick();
        EffectActivityTest.idle();
        assertEquals(ShareActivity.class.getName(),
                shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
        Bitmap full = ShareActivity.received_image;
        // Sheet width is 2 columns of (688 + 78) = 2 × 766 = 1532 px. Sheet height is 3 × (885 +
        // 78) = 2889 px.
        assertEquals(2 * (688 + 2 * MARGIN), full.getWidth());
        assertEquals(3 * (885 + 2 * MARGIN), full.getHeight());
        // MARGIN / 2 = 19 px from the corner lies inside the first print's margin, so this pixel
        // must be white.
        assertEquals(Color.WHITE, full.getPixel(MARGIN / 2, MARGIN / 2));
        // MARGIN + 344 is the horizontal middle of the first print (688 / 2 = 344), and 300 px
        // down is where the face colour is expected.
        assertTrue(EffectActivityTest.near(EffectActivityTest.FACE, full.getPixel(MARGIN + 344, MARGIN + 300)));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void gridFitsEachPaper() {
        Bitmap print = Bitmap.createBitmap(688, 885, Bitmap.Config.ARGB_8888);
        Bitmap formal = Bitmap.createBitmap(220, 283, Bitmap.Config.ARGB_8888);
        // {paper mm, rows, columns}: columns = sheet / (w + 2 * 39) at 500 dpi; rows alike.
        int[][] papers = {{210, 297, 6, 5}, {148, 210, 4, 3}, {105, 148, 3, 2}, {74, 105, 2, 1}};
        for (int[] paper : papers) {
            // bitmpainfo must run before the activity is built, so that its setup sees this paper.
            PrevActivity.bitmpainfo(print, formal, paper[0], paper[1]);
            PrevActivity sheet = Robolectric.buildActivity(PrevActivity.class).setup().get();
            assertGrid(sheet, paper[2], paper[3]);
        }
    }

    @Test
    public void rowOfCopiesFitsTheSheetWidth() {
        // 100 mm is 1968 px: five 360 px photos with 39 px on each side would need 2190 px.
        PrevActivity sheet = open(360, 460, 100, 148).get();
        // Rows: 148 mm is 2913 px, and 2913 / (460 + 78) = 2913 / 538 gives 5. Columns: 1968 / 438
        // gives 4.
        assertGrid(sheet, 5, 4);
        sheet.save.performClick();
        // The saved width follows the column count: 4 × 438 = 1752 px.
        assertEquals(4 * (360 + 2 * MARGIN), ShareActivity.received_image.getWidth());
    }

    @Test
    public void recreatedSheetKeepsItsGrid() {
        // Recreating rebuilds the activity from the same static inputs, and the grid must again be
        // 3 rows of 2.
        assertGrid(open(688, 885, 105, 148).recreate().get(), 3, 2);
    }

    @Test
    public void photoLargerThanPaperSavesNothing() {
        // 30 mm is about 590 px, smaller than one padded print in both directions, so no row fits.
        PrevActivity sheet = open(688, 885, 30, 30).get();
        assertGrid(sheet, 0, 0);
        sheet.save.performClick();
        // Nothing is started, and a toast gives the reason instead.
        assertNull(shadowOf(sheet).getNextStartedActivity());
        assertEquals("The photo does not fit on this paper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sheetWithoutPhotoCloses() {
        // With null bitmaps, PrevActivity finishes itself during setup instead of laying out a
        // grid.
        PrevActivity.bitmpainfo(null, null, 105, 148);
        assertTrue(Robolectric.buildActivity(PrevActivity.class).setup().get().isFinishing());
    }

    /** The sheet for a print of w x h px (preview copy 220 x 283 px) on a paper of the given mm. */
    private static ActivityController<PrevActivity> open(int w, int h, int paperWidth, int paperHeight) {
        PrevActivity.bitmpainfo(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(220, 283, Bitmap.Config.ARGB_8888), paperWidth, paperHeight);
        return Robolectric.buildActivity(PrevActivity.class).setup();
    }

    /**
     * Each direct child of container is one row LinearLayout, and a row's child count is its
     * column count. When rows is 0, only the empty container is checked.
     */
    static void assertGrid(PrevActivity sheet, int rows, int columns) {
        LinearLayout container = sheet.findViewById(R.id.container);
        assertEquals(rows, container.getChildCount());
        for (int i = 0; i < rows; i++) {
            assertEquals(columns, ((LinearLayout) container.getChildAt(i)).getChildCount());
        }
    }
}
