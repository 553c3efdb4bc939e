/*
 * Lets the user pick a country from FragmentPassport's static country_name list, reads the entry
 * at the same index of FragmentPassport.visa, and stores that document's title, country and pixel
 * sizes through SharedPreference. It then opens a photo dialog. The dialog starts either the
 * camera or the ImagePicker gallery, and asks for the runtime permission first when it is missing;
 * onRequestPermissionsResult resumes the action once the permission is granted. onActivityResult
 * decodes the returned path and hands the bitmap to EditActivity before starting it. Both static
 * lists must have matching indexes, because one spinner position is used to read both.
 */
package com.example.passportmaker.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.features.ImagePicker;
import com.example.passportmaker.EditActivity;
import com.example.passportmaker.R;
import com.example.passportmaker.ResizeImage;
import com.example.passportmaker.SharedPreference.SharedPreference;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import static android.app.Activity.RESULT_OK;

/**
 * The Visa tab: the countries and visa sizes FragmentPassport read from the spreadsheet (its
 * static lists, filled when the Passport page builds its view). Choosing a country stores that
 * visa size in pixels the way the Passport tab does, then a photo is taken or picked as on the
 * Custom tab and opened in EditActivity.
 */
public class FragmentVisa extends Fragment {

    /**
     * Decodes the chosen file at screenWidth + 200 pixels wide.
     */
    ResizeImage resizeImage = new ResizeImage();
    /**
     * Path of the temp file the camera writes to; it is set before the capture starts and read
     * when the result comes back.
     */
    String mcameraimagepath;
    /**
     * Static, so it outlives this instance; every onActivityResult first resets it to null.
     */
    public static String selectedImagePath;
    /**
     * The last decoded photo, or null when decoding failed.
     */
    public static Bitmap resultimage;
    Spinner spinner_select_country;
    ArrayAdapter<String> spinnerAdapter;
    int screenWidth;
    /**
     * One dialog reused for every choice; openDialog replaces its content on each call.
     */
    Dialog dialog;

    /**
     * The two permission codes differ so that onRequestPermissionsResult can tell which action to
     * resume.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 2;
    private static final int REQUEST_CODE_READ_PERMISSION = 3;
    /**
     * Camera results carry this code; gallery results are recognised by ImagePicker.shouldHandle
     * instead.
     */
    final int REQUEST_IMAGE_CAPTURE = 1;

    SharedPreference sharedPreference = new SharedPreference();

    public FragmentVisa() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The Passport layout, of which only the country spinner is used; the document row stays
        // hidden.
        View view = inflater.inflate(R.layout.fragment_fragment_passport, container, false);
        // Full display width in pixels; for example 1080 gives a decode width of 1280 later on.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // Created before the spinner exists, which is fine because the dismiss listener reads
        // spinner_select_country only when it runs, after the spinner is set.
        dialog = new Dialog(getContext());
        // Back to the prompt once the dialog closes, so the same country can be chosen again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                spinner_select_country.setSelection(0);
            }
        });

        spinner_select_country = view.findViewById(R.id.spinner_country);
        // The adapter is backed by the FragmentPassport.country_name list itself, so entries added
        // to it later appear once notifyDataSetChanged runs in onStart.
        spinnerAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, FragmentPassport.country_name);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_select_country.setAdapter(spinnerAdapter);

        // setSelection(0) calls from onStart and from the dismiss listener also reach
        // onItemSelected, and position 0 returns there at once.
        spinner_select_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "Select Country".
                if (position == 0) {
                    return;
                }
                // A "Nil" entry ends the choice with a toast, and nothing is stored.
                if (FragmentPassport.visa.get(position).equals("Nil")) {
                    Toast.makeText(getContext(), "Visa is not available for specified country", Toast.LENGTH_SHORT).show();
                    return;
                }
                // "W*H mm" to pixels with the Passport tab's formulas: formal size through the
                // display metrics, print size at 500 dots per inch.
                String[] splitted = FragmentPassport.visa.get(position).split("\\*", 0);
                // Example: "35*45 mm" splits into ["35", "45 mm"], then "45 mm" splits into ["45",
                // "mm"], giving width 35 and height 45. A part that is not an integer, such as
                // 3.5, throws NumberFormatException.
                String[] size = splitted[1].split(" ");
                int height_mm = Integer.parseInt(size[0]);
                int width_mm = Integer.parseInt(splitted[0]);

                // Clears every stored key first, so no value from an earlier choice survives.
                sharedPreference.clearValue(getContext());
                sharedPreference.setTitle(getContext(), FragmentPassport.visa.get(position));
                // applyDimension in millimetres uses the display's xdpi: 45 mm at 420 xdpi is 45 ×
                // 420 / 25.4 = 744.09, which is cast to 744.
                sharedPreference.setFormalImageHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, height_mm, getResources().getDisplayMetrics()), getContext());
                sharedPreference.setFormalImageWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, width_mm, getResources().getDisplayMetrics()), getContext());
                // 0.03937008 converts millimetres to inches: 45 × 500 × 0.03937008 = 885.83, cast
                // to 885; a width of 35 gives 688.98, cast to 688.
                sharedPreference.setImageHeight((int) (height_mm * 500 * .03937008f), getContext());
                sharedPreference.setImageWidth((int) (width_mm * 500 * .03937008f), getContext());
                sharedPreference.setCountry(getContext(), FragmentPassport.country_name.get(position));

                openDialog(FragmentPassport.country_name.get(position) + "\n(" + FragmentPassport.visa.get(position) + ")");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    /**
     * setContentView runs on every call, so the views looked up below belong to that call's
     * custom_dialog layout, and their click listeners are set anew each time.
     */
    private void openDialog(String detail) {
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle("Choose Photo");
        dialog.setCancelable(true);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.image_detail)).setText(detail);

        dialog.findViewById(R.id.camera_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first triggers the dismiss listener, which sets the spinner back to
                // position 0 before the camera or permission prompt appears.
                dialog.dismiss();
                if (isPermissionGranted(Manifest.permission.CAMERA)) {
                    dispatchTakePictureIntent();
                } else {
                    // The fragment's own requestPermissions is used, so the answer comes back to
                    // this fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
                }
            }
        });

        dialog.findViewById(R.id.gallery_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    previewGallery();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_PERMISSION);
                }
            }
        });
    }

    private boolean isPermissionGranted(String permission) {
        return ActivityCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request asks for a single permission; a
        // denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
                dispatchTakePictureIntent();
            } else if (requestCode == REQUEST_CODE_READ_PERMISSION) {
                previewGallery();
            }
        }
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can take a picture, nothing happens and no message is shown.
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            try {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // createTempFile adds its own characters between the prefix and the suffix, so two
                // captures in the same second still get distinct files.
                File photoFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg",
                        getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                mcameraimagepath = photoFile.getAbsolutePath();
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // paths configured for this authority.
                Uri photoURI = FileProvider.getUriForFile(getContext(), "com.example.passportmaker.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult.
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            } catch (IOException ex) {
                // No file for the photo: nothing is started.
            }
        }
    }

    public void previewGallery() {
        // Picks one image with folders shown and no camera tile; the result arrives in
        // onActivityResult.
        ImagePicker.create(this)
                .showCamera(false)
                .folderMode(true)
                .single()
                .theme(R.style.ImagePicker)
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared first so that a cancelled or unrecognised result never reuses the previous path.
        selectedImagePath = null;
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // The photo is already in the temp file, so data is not read.
            selectedImagePath = mcameraimagepath;
        } else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            try {
                // Only the first picked image is used; any exception, such as an empty list, ends
                // without a toast.
                selectedImagePath = ImagePicker.getImages(data).get(0).getPath();
            } catch (Exception r) {
                return;
            }
        } else {
            // Other request codes and a cancelled camera are ignored silently.
            return;
        }

        // A null path and a file that cannot be decoded both lead to the toast below.
        resultimage = selectedImagePath == null ? null : resizeImage.getBitmap(selectedImagePath, screenWidth + 200);
        if (resultimage == null) {
            Toast.makeText(getContext(), "please select image again", Toast.LENGTH_SHORT).show();
        } else {
            // The bitmap is handed over through a static call before EditActivity starts.
            EditActivity.bitmpainfo(resultimage);
            startActivity(new Intent(getContext(), EditActivity.class));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Passport page may fill the lists after this view was built; the prompt is chosen
        // again on every return, as on the Passport tab.
        spinnerAdapter.notifyDataSetChanged();
        spinner_select_country.setSelection(0);
        // Closes any dialog still open when the fragment comes back.
        dialog.dismiss();
    }
}
