/*
 * Runs EffectActivity with a stored 35x45 mm passport size and a two-colour photo. It follows the
 * border and background pickers, the done path to ShareActivity, the reset dialog back to
 * FiltersActivity, and the suit round trip through SelectSuit. Settings go in through
 * SharedPreference and the picture through Effect's static setter, both before setup. Results are
 * read from static fields of the next screen or delivered back by hand with receiveResult. near
 * compares colours per channel within 11, so pixels that went through scaling may differ slightly
 * from their source.
 */
package com.example.passportmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.passportmaker.SharedPreference.SharedPreference;
import com.example.passportmaker.filters.FiltersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Effect (title, border, background, done, reset) and Suit. */
@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {
    /**
     * Face and shirt differ widely in every channel, so near never mistakes one for the other.
     */
    static final int FACE = Color.rgb(230, 190, 160), SHIRT = Color.rgb(40, 90, 200);

    private EffectActivity activity;

    /** A 200x260 photo: face colour on top, shirt colour on the lower half. */
    static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(200, 260, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(FACE);
        // Clipping to the lower half before the second fill leaves rows 0-129 in the face colour
        // and rows 130-259 in the shirt colour.
        canvas.clipRect(0, 130, 200, 260);
        canvas.drawColor(SHIRT);
        return bitmap;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a 35x45 mm passport (print 688x885 px at 500 dpi, formal 220x283) and opens Effect. */
    static EffectActivity openEffect(Bitmap bitmap) {
        SharedPreference prefs = new SharedPreference();
        android.content.Context context = RuntimeEnvironment.getApplication();
        prefs.setCountry(context, "India");
        prefs.setTitle(context, "Passport");
        // At 500 dpi, 35 mm is 35 / 25.4 * 500 = 688.98 and 45 mm is 885.83, stored as 688 and
        // 885.
        prefs.setImageWidth(688, context);
        prefs.setImageHeight(885, context);
        // The formal size is stored separately; Share later receives a second bitmap at 220x283.
        prefs.setFormalImageWidth(220, context);
        prefs.setFormalImageHeight(283, context);
        EffectActivity.bitmpainfo(bitmap);
        EffectActivity effect = Robolectric.buildActivity(EffectActivity.class).setup().get();
        idle();
        return effect;
    }

    static boolean near(int expected, int actual) {
        // Each of red, green and blue must differ by less than 12; alpha is not compared.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    @Before
    public void start() {
        activity = openEffect(photo());
    }

    private void tapSwatch(int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so only visible
        // swatch positions can be tapped this way.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll).performClick();
        idle();
    }

    @Test
    public void titleBorderBackgroundDoneAndReset() {
        // The title joins the stored country and title with a newline.
        assertEquals("India\nPassport", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

        // The border item shows the card with the border controls; the background item hides it
        // again.
        activity.bottomNavigationViewEx.setSelectedItemId(R.id.border);
        idle();
        assertEquals(View.VISIBLE, activity.cardView.getVisibility());
        // Border padding takes the bar's progress in px, and swatch 1 of the border list is
        // colorCoffee.
        activity.padding_seekbar.setProgress(20);
        tapSwatch(R.id.rv_hair_colors, 1);
        int coffee = activity.getColor(R.color.colorCoffee);
        assertEquals(20, activity.rl_border.getPaddingLeft());
        assertEquals(coffee, ((ColorDrawable) activity.rl_border.getBackground()).getColor());

        activity.bottomNavigationViewEx.setSelectedItemId(R.id.background);
        idle();
        assertEquals(View.GONE, activity.cardView.getVisibility());
        // The background list starts with colorBrown at position 0, and choosing it leaves the
        // border colour as it was.
        activity.padding_seekbar_back.setProgress(9);
        tapSwatch(R.id.rv_hair_colors_back, 0);
        assertEquals(9, activity.background.getPaddingTop());
        assertEquals(activity.getColor(R.color.colorBrown), ((ColorDrawable) activity.background.getBackground()).getColor());
        assertEquals(coffee, ((ColorDrawable) activity.rl_border.getBackground()).getColor());
        idle();

        // Done: the ad dialog closes itself and the framed picture goes to Share at both sizes.
        activity.l1_done.performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        Bitmap print = ShareActivity.received_image;
        assertEquals(688, print.getWidth());
        assertEquals(885, print.getHeight());
        assertEquals(220, ShareActivity.formalbitmap.getWidth());
        assertEquals(283, ShareActivity.formalbitmap.getHeight());
        // (5, 5) lies in the coffee border; (344, 200) and (344, 700) are on the centre column
        // (688 / 2), in the face half and the shirt half of the scaled photo.
        assertTrue(near(coffee, print.getPixel(5, 5)));
        assertTrue(near(FACE, print.getPixel(344, 200)));
        assertTrue(near(SHIRT, print.getPixel(344, 700)));

        // Reset asks, and Yes goes back to Filters.
        activity.refresh.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(FiltersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void suitGoesOverThePhotoAndComesBack() {
        // Kept so the check below can show that SelectSuit receives the very bitmap Effect shows.
        Bitmap shown = ((BitmapDrawable) activity.main_image.getDrawable()).getBitmap();
        activity.bottomNavigationViewEx.setSelectedItemId(R.id.suit);
        idle();
        // The suit item starts SelectSuit for a result, so its intent is kept for receiveResult
        // later.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectSuit.class.getName(), request.intent.getComponent().getClassName());
        assertSame(shown, SelectSuit.myBitamp);

        // SelectSuit is built from Effect's own intent, as the system would start it.
        ActivityController<SelectSuit> controller = Robolectric.buildActivity(SelectSuit.class, request.intent).setup();
        SelectSuit suit = controller.get();
        idle();
        ImageView overlay = suit.findViewById(R.id.suit_image);
        // One finger drags the photo under the suit.
        ImageView photo = suit.findViewById(R.id.main_image);
        long t = SystemClock.uptimeMillis();
        // A finger moved from (50, 50) to (44, 62) shifts the photo by (-6, +12).
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 44, 62, 0));
        assertEquals(-6f, photo.getTranslationX(), 0.01f);
        assertEquals(12f, photo.getTranslationY(), 0.01f);
        RecyclerView men = suit.findViewById(R.id.recyclerView_men_suit);
        men.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.suit_thumnail).performClick();
        // Men's position 0 is drawable ps01 and women's position 1 is psw02; sameAs compares them
        // pixel by pixel.
        Bitmap menSuit = BitmapFactory.decodeResource(suit.getResources(), R.drawable.ps01);
        assertTrue(menSuit.sameAs(((BitmapDrawable) overlay.getDrawable()).getBitmap()));

        suit.bottomNavigationViewEx.setSelectedItemId(R.id.women_suit);
        idle();
        // Switching tabs shows the women's card and hides the men's.
        assertEquals(View.VISIBLE, suit.cardView_women.getVisibility());
        assertEquals(View.GONE, suit.cardView_men.getVisibility());
        RecyclerView women = suit.findViewById(R.id.recyclerView_women_suit);
        women.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.suit_thumnail).performClick();
        Bitmap womenSuit = ((BitmapDrawable) overlay.getDrawable()).getBitmap();
        assertTrue(BitmapFactory.decodeResource(suit.getResources(), R.drawable.psw02).sameAs(womenSuit));
        idle();

        suit.bottomNavigationViewEx.setSelectedItemId(R.id.done);
        idle();
        // The done item returns RESULT_OK and finishes SelectSuit.
        assertEquals(Activity.RESULT_OK, shadowOf(suit).getResultCode());
        assertTrue(suit.isFinishing());

        // Robolectric does not pass one activity's result to another, so Effect is handed it with
        // the request's intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(suit).getResultIntent());
        idle();
        Bitmap composed = ((BitmapDrawable) activity.main_image.getDrawable()).getBitmap();
        // Effect shows the same suit bitmap that was chosen and composes it over the photo in
        // main_image.
        assertSame(womenSuit, ((BitmapDrawable) activity.suit_image.getDrawable()).getBitmap());
        // The composed photo keeps the face on top and carries the suit's opaque lower part.
        int w = composed.getWidth(), h = composed.getHeight();
        assertTrue(near(FACE, composed.getPixel(w / 2, h / 10)));
        // The suit is sampled at its centre, 9/10 down. That pixel must be opaque and not the
        // shirt colour, so finding it in the composed photo shows the suit was drawn over the
        // shirt.
        int suitColour = womenSuit.getPixel(womenSuit.getWidth() / 2, womenSuit.getHeight() * 9 / 10);
        assertEquals(255, Color.alpha(suitColour));
        assertNotEquals(SHIRT, suitColour);
        assertTrue(near(suitColour, composed.getPixel(w / 2, h * 9 / 10)));
    }
}
