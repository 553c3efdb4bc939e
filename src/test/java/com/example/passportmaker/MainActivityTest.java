/*
 * Drives MainActivity under Robolectric: after the shared host setup it clicks the start button
 * and then the frame button, drains the main looper after each click so posted work runs, and
 * checks that each click started HomeAcivity and set its static mode flag.
 */
package com.example.passportmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start: MainActivity's start and frame buttons lead to HomeAcivity through Addialogmain. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        // Reuses PromotionsTest's setup, because MainActivity needs the backend, Picasso's
        // provider and the granted permissions before it is created.
        PromotionsTest.host();
    }

    @Test
    public void startAndFrameButtonsOpenHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.startbutton).isShown());
        assertTrue(activity.findViewById(R.id.framebutton).isShown());

        activity.findViewById(R.id.startbutton).performClick();
        // Click handlers may post work, so the looper is idled before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertHomeStarted(activity);
        // manmode is static and is not cleared by the next click, so the frame check below proves
        // only that framebuttonmode was also set.
        assertTrue(MainActivity.manmode);

        activity.findViewById(R.id.framebutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertHomeStarted(activity);
        assertTrue(MainActivity.framebuttonmode);
    }

    private static void assertHomeStarted(MainActivity activity) {
        // getNextStartedActivity removes the oldest unread started intent, so the second call sees
        // the frame click's start and not the start click's again.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeAcivity.class.getName(), next.getComponent().getClassName());
    }
}
