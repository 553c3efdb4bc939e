/*
 * Robolectric tests for the Passport tab's bottom sheet, where a gallery pick or a camera shot
 * must open EditActivity. Each test clears FileProvider's cached roots and builds HomeAcivity. It
 * picks Canada and Passport in the spinners to open the sheet (fragment tag "tag"), clicks a sheet
 * button, and returns a result through ShadowActivity. assertEditorGotPhoto then checks that the
 * editor was started with the photo scaled to the screen width plus 200, keeping the 300 by 400
 * aspect ratio. The idle and jpeg helpers are shared from HomeTabsTest.
 */
package com.example.passportmaker;

import static com.example.passportmaker.HomeTabsTest.idle;
import static com.example.passportmaker.HomeTabsTest.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Spinner;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** A photo from the gallery or the camera, chosen in the Passport tab's sheet, opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class HomePhotoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeAcivity home;
    private ShadowActivity shadow;

    @Before
    public void openHome() throws Exception {
        // The camera test creates a FileProvider, and roots cached by an earlier test would point
        // at that test's folders.
        HomeTabsTest.forgetFileProviderRoots();
        home = Robolectric.buildActivity(HomeAcivity.class).setup().get();
        shadow = shadowOf(home);
        idle();
    }

    /** Canada, Passport: opens the sheet. */
    private void chooseCanadaPassport() {
        ViewPager pager = home.findViewById(R.id.viewPager);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        ((Spinner) page.findViewById(R.id.spinner_country)).setSelection(2);
        idle();
        ((Spinner) page.findViewById(R.id.spinner_document_type)).setSelection(1);
        idle();
    }

    @Test
    public void galleryPhotoOpensEditorAndGifIsRefused() throws Exception {
        // Granted up front, so the gallery button goes straight to the picker without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The file holds JPEG data, so only its .gif name sets it apart from the accepted photo.
        pick(jpeg("photo.gif"));
        assertEquals("please select valid image", ShadowToast.getTextOfLatestToast());
        // A refused photo starts no editor.
        assertNull(shadow.getNextStartedActivity());

        pick(jpeg("photo.jpg"));
        assertEditorGotPhoto();
    }

    @Test
    public void cameraPhotoOpensEditorAfterPermissionIsGranted() throws Exception {
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the capture intent resolves to a
        // camera app.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Creates the FileProvider under the authority the app uses, so the capture output can be
        // a content URI.
        ProviderInfo files = new ProviderInfo();
        files.authority = "com.example.passportmaker.provider";
        files.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(files);

        chooseCanadaPassport();
        sheetButton(R.id.camera_button);
        // First use: the fragment asks for the camera and goes on once the user allows it.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // The first sheet click asks for CAMERA and starts nothing yet.
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Delivers the user's answer by hand, since Robolectric shows no permission dialog.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Writes the photo into the output URI as a camera app would. Since the result carries no
        // data, the editor's photo can only come from this URI.
        try (InputStream in = new FileInputStream(jpeg("shot.jpg"));
             OutputStream out = app.getContentResolver().openOutputStream(output)) {
            in.transferTo(out);
        }
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        assertEditorGotPhoto();
    }

    private void pick(File photo) {
        chooseCanadaPassport();
        sheetButton(R.id.gallery_button);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // Removes the picker from the started-activity queue, so the next read gives the editor,
        // or null when the photo was refused.
        shadow.getNextStartedActivity(); // the picker itself
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    private void sheetButton(int id) {
        // The sheet is found by its fragment tag "tag".
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("tag");
        sheet.getView().findViewById(id).performClick();
        idle();
    }

    private void assertEditorGotPhoto() {
        assertEquals(EditActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        DisplayMetrics metrics = new DisplayMetrics();
        home.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The editor's bitmap is the screen width plus 200 pixels wide.
        int width = metrics.widthPixels + 200;
        Bitmap photo = EditActivity.receivedbit;
        assertEquals(width, photo.getWidth());
        // The height keeps the 300 by 400 ratio: for a width of 500, round(400 × 500 / 300) =
        // round(666.67) = 667.
        assertEquals(Math.round(400f * width / 300), photo.getHeight());
        int pixel = photo.getPixel(width / 2, photo.getHeight() / 2);
        // Red near 200 and blue near 60 from the jpeg colour (200, 120, 60); the tolerance of 8
        // allows for JPEG loss and scaling.
        assertEquals(200, (pixel >> 16) & 0xff, 8);
        assertEquals(60, pixel & 0xff, 8);
    }
}
