/*
 * Robolectric tests for HomeAcivity's three tabs. Country and document spinners store sizes
 * through SharedPreference and open a sheet or dialog. The Custom tab caps typed sizes and passes
 * a picked photo on to EditActivity. Each test builds Home through an ActivityController so it can
 * pause, stop, restart or recreate it around a picked photo. Pages are reached as ViewPager
 * fragments, and stored values are read back with SharedPreference. InputFilterMinMax is also
 * tested directly. The static helpers type, jpeg, idle and forgetFileProviderRoots are shared with
 * HomePhotoTest.
 */
package com.example.passportmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannedString;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.passportmaker.SharedPreference.SharedPreference;
import com.example.passportmaker.Validation.InputFilterMinMax;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home: the three tabs, the Passport, Visa and Custom size choices, and the Custom size filter. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreference prefs = new SharedPreference();
    /**
     * Kept so tests can recreate Home or move it through pause, stop and restart.
     */
    private ActivityController<HomeAcivity> controller;
    private HomeAcivity home;

    @Before
    public void openHome() {
        controller = Robolectric.buildActivity(HomeAcivity.class).setup();
        home = controller.get();
        idle();
    }

    @Test
    public void homeShowsPassportVisaCustomTabs() {
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // String.valueOf turns each tab's CharSequence text into a comparable String.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("Passport", "Visa", "Custom"), titles);
    }

    @Test
    public void passportSizeOfCountryStoredAndSheetOpens() {
        View page = page(0);
        Spinner country = page.findViewById(R.id.spinner_country);
        List<String> countries = new ArrayList<>();
        SpinnerAdapter adapter = country.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            countries.add(String.valueOf(adapter.getItem(i)));
        }
        // Index 0 is the prompt, so countries start at index 1.
        assertEquals(Arrays.asList("Select Country", "Australia", "Canada", "China", "Germany", "India",
                "United Kingdom", "United States"), countries);

        choose(page, 2, 1); // Canada, Passport: 50*70 mm
        // The print sizes match millimetres converted at 500 dots per inch and truncated: 50 /
        // 25.4 × 500 = 984.25 gives 984, and 70 mm gives 1377.95, so 1377.
        assertSizes("Canada", "50*70 mm", 50, 70, 984, 1377);
        assertEquals("Canada\n(50*70 mm)", sheetText());

        // Rotated with the sheet open: Home is rebuilt with its pages and the sheet, and both still work.
        home = controller.recreate().get();
        idle();
        // After recreation, the restored sheet's gallery button must still start a picker.
        home.getSupportFragmentManager().findFragmentByTag("tag").getView().findViewById(R.id.gallery_button).performClick();
        idle();
        assertNotNull(shadowOf(home).getNextStartedActivityForResult());
        // The page is fetched again from the rebuilt Home; the earlier view belonged to the old
        // instance.
        choose(page(0), 4, 1); // Germany, Passport: 35*45 mm
        assertEquals("Germany\n(35*45 mm)", sheetText());
    }

    @Test
    public void childPassportUsesChildSizeOrToastsForNil() {
        View page = page(0);
        choose(page, 3, 2); // China, Child Passport: Nil
        assertEquals("Child Passport is not available for specified country", ShadowToast.getTextOfLatestToast());
        // With no size, no sheet is added, and the title stays empty.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("tag"));
        assertEquals("", prefs.getTitle(app));

        choose(page, 7, 2); // United States, Child Passport: 51*51 mm
        assertSizes("United States", "51*51 mm", 51, 51, 1003, 1003);
        assertEquals("United States\n(51*51 mm)", sheetText());
    }

    @Test
    public void visaSizeOfCountryStoredAndDialogOpens() {
        View page = page(1);
        Spinner country = page.findViewById(R.id.spinner_country);
        // Seven countries plus the prompt, the same list as on the Passport tab.
        assertEquals(8, country.getAdapter().getCount());
        // On the Visa tab, the country alone stores the visa size and opens a dialog; there is no
        // document choice.
        country.setSelection(2); // Canada: visa 35*45 mm, passport 50*70 mm
        idle();
        assertSizes("Canada", "35*45 mm", 35, 45, 688, 885);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Canada\n(35*45 mm)", ((TextView) dialog.findViewById(R.id.image_detail)).getText().toString());
    }

    @Test
    public void customSizeIsCappedAndPickedPhotoOpensEditor() throws Exception {
        View page = page(2);
        EditText height = page.findViewById(R.id.height_image);
        EditText width = page.findViewById(R.id.width_image);
        View select = page.findViewById(R.id.select_photo);

        type(height, "531");
        select.performClick();
        idle();
        // Height without width is refused before any dialog shows.
        assertEquals("Enter valid data", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        height.setText("");
        type(height, "1123"); // 1123 > 1122: the last digit is refused
        type(width, "794");   // 794 > 793
        // Each refused last digit leaves the field at its earlier value.
        assertEquals("112", height.getText().toString());
        assertEquals("79", width.getText().toString());

        height.setText("");
        width.setText("");
        type(height, "531");
        type(width, "413");
        select.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Custom sizes are shown as width*height in pixels.
        assertEquals("(413*531) px", ((TextView) dialog.findViewById(R.id.image_detail)).getText().toString());

        // Granted so the gallery button opens the picker at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.gallery_button).performClick();
        idle();
        ShadowActivity shadow = shadowOf(home);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        controller.pause().stop(); // the picker covers Home
        // Targeting 28, the result comes while Home is still stopped, before onRestart and onStart.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("pick.jpg"))));
        idle();
        // Only after Home restarts and resumes is the editor's start checked.
        controller.restart().resume();
        idle();

        assertEquals(EditActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // For Custom, the typed pixel sizes serve as both print and formal sizes.
        assertEquals(413, prefs.getImageWidth(app));
        assertEquals(531, prefs.getImageHeight(app));
        assertEquals(413, prefs.getFormalImageWidth(app));
        assertEquals(531, prefs.getFormalImageHeight(app));
        assertEquals("Custom", prefs.getCountry(app));
        assertEquals(screenWidth() + 200, EditActivity.receivedbit.getWidth());
    }

    @Test
    public void customSizeKeptWhenHomeIsRebuiltWhilePhotoIsPicked() throws Exception {
        View page = page(2);
        type(page.findViewById(R.id.height_image), "531");
        type(page.findViewById(R.id.width_image), "413");
        page.findViewById(R.id.select_photo).performClick();
        idle();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_button).performClick();
        idle();
        // Kept because the rebuilt Home gets the result through callOnActivityResult, which needs
        // the original request code.
        int request = shadowOf(home).getNextStartedActivityForResult().requestCode;
        // Rotated while picking: the rebuilt Home runs onStart, which empties the fields, before the photo comes back.
        home = controller.pause().stop().recreate().get();
        // The result goes straight to the new instance, after its onStart has cleared the fields.
        shadowOf(home).callOnActivityResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("pick.jpg"))));
        idle();
        assertEquals(EditActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(413, prefs.getImageWidth(app));
        // The sizes come from storage, not from the cleared fields.
        assertEquals(531, prefs.getFormalImageHeight(app));
    }

    @Test
    public void minMaxFilterKeepsOnlyNumbersInRange() {
        // A null result keeps the input; an empty string drops it.
        InputFilterMinMax filter = new InputFilterMinMax(0, 1122);
        // "112" plus "2" at the end makes 1122, the maximum, so it is kept.
        assertNull(filter.filter("2", 0, 1, new SpannedString("112"), 3, 3));
        assertNull(filter.filter("0", 0, 1, new SpannedString(""), 0, 0));
        // "112" plus "3" makes 1123, over the maximum.
        assertEquals("", filter.filter("3", 0, 1, new SpannedString("112"), 3, 3));
        assertEquals("", filter.filter("-", 0, 1, new SpannedString(""), 0, 0));
        assertEquals("", filter.filter("a", 0, 1, new SpannedString("1"), 1, 1));
        // Ten nines overflow int; the input is refused instead of throwing.
        assertEquals("", filter.filter("9", 0, 1, new SpannedString("999999999"), 9, 9)); // overflows int
        assertNull(filter.filter("0", 0, 1, new SpannedString("120"), 1, 1)); // 1020, typed inside the text
        // dstart 0 and dend 4 replace the whole text, so the result is just "5".
        assertNull(filter.filter("5", 0, 1, new SpannedString("1122"), 0, 4)); // 5 replaces the selected 1122
        // Bounds given as strings in reverse order still act as 0 to 793: 793 is kept and 794
        // refused.
        InputFilterMinMax reversed = new InputFilterMinMax("793", "0");
        assertNull(reversed.filter("793", 0, 3, new SpannedString(""), 0, 0));
        assertEquals("", reversed.filter("794", 0, 3, new SpannedString(""), 0, 0));
    }

    /**
     * The formal sizes follow the device's display metrics via applyDimension in millimetres,
     * truncated to int; the print sizes are fixed pixel counts.
     */
    private void assertSizes(String country, String title, int widthMm, int heightMm, int printWidth, int printHeight) {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        assertEquals(country, prefs.getCountry(app));
        assertEquals(title, prefs.getTitle(app));
        assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, widthMm, metrics), prefs.getFormalImageWidth(app));
        assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, heightMm, metrics), prefs.getFormalImageHeight(app));
        assertEquals(printWidth, prefs.getImageWidth(app));
        assertEquals(printHeight, prefs.getImageHeight(app));
    }

    /**
     * Switches without smooth scrolling and idles so the page's fragment has a view, then takes
     * that fragment from the adapter.
     */
    private View page(int index) {
        ViewPager pager = home.findViewById(R.id.viewPager);
        pager.setCurrentItem(index, false);
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /**
     * Idles after each spinner so its selection listener runs before the next choice.
     */
    private void choose(View passportPage, int country, int document) {
        ((Spinner) passportPage.findViewById(R.id.spinner_country)).setSelection(country);
        idle();
        ((Spinner) passportPage.findViewById(R.id.spinner_document_type)).setSelection(document);
        idle();
    }

    private String sheetText() {
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("tag");
        return ((TextView) sheet.getView().findViewById(R.id.image_detail)).getText().toString();
    }

    private int screenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        home.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Appends one character at a time, so the field's input filters judge each keystroke as typing
     * would.
     */
    static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            field.getText().append(key);
        }
    }

    /**
     * A 300 by 400 JPEG in solid (200, 120, 60) at quality 90 in the cache folder; the name only
     * sets the file name, not the format.
     */
    static File jpeg(String name) throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 60));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Runs every task queued on the main looper, such as posted listener calls and fragment
     * transactions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, while Robolectric gives every
     * test new folders: forget the roots of an earlier test.
     */
    static void forgetFileProviderRoots() throws Exception {
        // sCache is private, so it is reached by name through reflection and made accessible
        // before the static map is cleared.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }
}
