/*
 * Opens PrintActivity under Robolectric only to host three checks. AdsDialog shows with one
 * content child and closes on dismiss, while Addialogedit is closed once the main looper has run.
 * SizeUtils converts at a 420dpi density. SaveJson reports a stored JSON as reusable only when
 * asked with the tag it was saved under.
 */
package com.example.passportmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.telrania.babytotsie.baseutils.SizeUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AdsDialog and Addialogedit show and close; SizeUtils; and SaveJson's tag check. */
@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {
    @Test
    public void adDialogsShowAndClose() {
        Activity activity = Robolectric.buildActivity(PrintActivity.class).setup().get();
        AdsDialog ads = new AdsDialog(activity);
        ads.show();
        assertTrue(ads.isShowing());
        assertEquals(1, ((ViewGroup) ads.findViewById(android.R.id.content)).getChildCount());
        ads.dismiss();
        assertFalse(ads.isShowing());

        // No ad is ever loaded, so the edit dialog closes itself as soon as it is attached.
        Addialogedit edit = new Addialogedit(activity);
        edit.show();
        // Queued main-thread work runs only when the paused looper is idled, so this must come
        // before the isShowing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isShowing());
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void sizeUtilsUsesDisplayDensity() {
        Activity activity = Robolectric.buildActivity(PrintActivity.class).setup().get();
        // 420dpi is a density of 420 / 160 = 2.625, so 10 dp is 26.25 px and 56 dp is exactly 147
        // px.
        assertEquals(26, SizeUtils.INSTANCE.convertDpToPx(10, activity)); // 26.25 truncated
        assertEquals(147, SizeUtils.INSTANCE.getActionBarHeight(activity)); // 56dp
    }

    @Test
    public void saveJsonReusesOnlyUnderTheSameTag() throws Exception {
        Activity activity = Robolectric.buildActivity(PrintActivity.class).setup().get();
        SaveJson saveJson = new SaveJson();
        // Nothing is stored under "moreapps" yet, so the check is false before the first save.
        assertFalse(saveJson.checkJsonChangeTag("moreapps", "t1", activity));
        saveJson.saveJsonToInternalStorage("moreapps", "t1", new JSONObject("{\"a\":1}"), activity);
        assertTrue(saveJson.checkJsonChangeTag("moreapps", "t1", activity));
        assertFalse(saveJson.checkJsonChangeTag("moreapps", "t2", activity));
        // The payload is still readable after the check with tag t2, so a tag mismatch does not
        // remove what was stored.
        assertEquals(1, saveJson.getJsonFromInternalStorage("moreapps", activity).getInt("a"));
    }
}
