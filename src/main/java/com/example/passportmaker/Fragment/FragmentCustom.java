/*
 * Collects a custom photo size in pixels, gets a photo from the camera or a gallery picker, and
 * opens EditActivity with it. A tap on the select button checks that both fields hold text, then
 * opens a dialog whose camera and gallery buttons either start capture or the picker, or first ask
 * for the missing permission. onActivityResult finds the image path, loads a bitmap, hands it to
 * EditActivity through a static method, rewrites the stored title, sizes and country, and starts
 * the editor. The size strings and the camera file path sit in fields that must be set before the
 * result arrives.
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
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.example.passportmaker.EditActivity;
import com.example.passportmaker.R;
import com.example.passportmaker.ResizeImage;
import com.example.passportmaker.SharedPreference.SharedPreference;
import com.example.passportmaker.Validation.InputFilterMinMax;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static android.app.Activity.RESULT_OK;

public class FragmentCustom extends Fragment {

    /**
     * Used only in onActivityResult, to load the chosen file as a bitmap.
     */
    ResizeImage resizeImage = new ResizeImage();
    ImageView camera_button,gallery_button;
    String mcameraimagepath;
    /**
     * Static, so every instance shares it; onActivityResult sets it back to null at the start of
     * each call.
     */
    public static String selectedImagePath;
    Button select_photo;
    EditText editText_height,editText_width;
    // The size typed when the photo dialog opened. onStart empties the fields, and it may run before
    // the picked photo comes back, so onActivityResult reads these.
    String width,height;
    /**
     * screenWidth comes from the display metrics in onCreateView, and onActivityResult adds 200 to
     * it for getBitmap.
     */
    int screenWidth,screenHeight;

    /**
     * Request codes: 1 tags the capture intent whose result onActivityResult checks, and 2 and 3
     * tag the camera and storage permission requests.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION=2;
    private static final int REQUEST_CODE_READ_PERMISSION=3;
    final int REQUEST_IMAGE_CAPTURE=1;
    /**
     * Created once in onCreateView and reused; openDialog sets its content again on each open, and
     * onStart dismisses it.
     */
    Dialog dialog;

    TextView title;

    /**
     * Static; holds the bitmap last loaded, which is also passed to EditActivity.bitmpainfo.
     */
    public static Bitmap resultimage;

    SharedPreference sharedPreference=new SharedPreference();

    public FragmentCustom() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=  inflater.inflate(R.layout.fragment_fragment_custom, container, false);
        // Display metrics are read only to get the screen width in pixels.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels ;

        editText_height=view.findViewById(R.id.height_image);

        editText_width=view.findViewById(R.id.width_image);

        select_photo=view.findViewById(R.id.select_photo);

        dialog=new Dialog(getContext());
        // After recreation this restores the size that onSaveInstanceState saved, so a photo
        // result reaching the new instance can still parse it.
        if (savedInstanceState!=null) {
            width=savedInstanceState.getString("width");
            height=savedInstanceState.getString("height");
        }

        // Height gets an InputFilterMinMax with bounds 0 and 1122, width one with 0 and 793;
        // setFilters replaces any filters set by the layout.
        editText_height.setFilters(new InputFilter[]{new InputFilterMinMax(0, 1122)});
        editText_width.setFilters(new InputFilter[]{new InputFilterMinMax(0, 793)});

        select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty fields are refused here; the text is parsed as an int later, in
                // onActivityResult.
                if (editText_height.length()<1 || editText_width.length()<1)
                {
                    Toast.makeText(getContext(),"Enter valid data",Toast.LENGTH_SHORT).show();
                }
                else {

                openDialog();

                }
            }
        });
        return view;
    }

    private void openDialog() {

        // Setting the content on every open rebuilds the dialog's views, so the buttons are looked
        // up and their listeners attached after this, each time.
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle("Choose Photo");
        dialog.setCancelable(true);
        dialog.show();



        camera_button=dialog.findViewById(R.id.camera_button);
        gallery_button=dialog.findViewById(R.id.gallery_button);
        title=dialog.findViewById(R.id.image_detail);

        // The size is copied here while the fields still hold text, because dismissing the dialog
        // empties them.
        width=editText_width.getText().toString();
        height=editText_height.getText().toString();
        // With width 600 and height 800 typed, the title reads "(600*800) px".
        title.setText("("+editText_width.getText().toString()+"*"+editText_height.getText().toString()+") px");
        camera_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With the camera permission held, capture starts at once; otherwise the request
                // goes out with code 2.
                if(isPermissionsGranted(new String[]{Manifest.permission.CAMERA})){
                    dispatchTakePictureIntent();
                }
                else
                {
                    requestForPermissions(new String[]{Manifest.permission.CAMERA},REQUEST_CODE_CAMERA_PERMISSION);
                }

            }
        });

        gallery_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With read permission held, the picker opens at once; otherwise the request goes
                // out with code 3.
                if(isPermissionsGranted(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})){
                    previewGallery();
                }
                else
                {
                    requestForPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_CODE_READ_PERMISSION);
                }
            }
        });

        // The dialog is cancelable, so closing it any way, including back, empties both fields and
        // the next photo needs a size typed again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                editText_height.setText("");
                editText_width.setText("");
            }
        });

    }

    /**
     * Returns false at the first permission not granted and true when all are held, which includes
     * an empty array.
     */
    private boolean isPermissionsGranted(String permissions[])
    {
        for (String mPermission : permissions) {
            if (ActivityCompat.checkSelfPermission(getContext(), mPermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The request goes through the host activity with ActivityCompat, so the answer reaches the
     * activity's callback and not this fragment's.
     */
    private void requestForPermissions(String permissions[],int request_code){
        ActivityCompat.requestPermissions(getActivity(),permissions,request_code);
    }

    /**
     * Starts only when some app can handle capture. The photo is written to the file passed as
     * EXTRA_OUTPUT, so the result carries no path and mcameraimagepath supplies it.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // If the file can't be created, photoFile stays null and nothing is launched, with no
            // message to the user.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The file is wrapped in a content URI from the FileProvider with this authority,
                // so the camera app can write to a file private to this app.
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        "com.example.passportmaker.provider",
                        photoFile);
                takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }




    /**
     * Makes the output file for a capture in the app's external pictures folder, named "JPEG_"
     * plus a second-resolution timestamp. createTempFile adds a unique part and ".jpg", so two
     * shots in the same second don't collide. It also records the path in mcameraimagepath for
     * onActivityResult.
     */
    private File createImageFile() throws IOException{
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );

        mcameraimagepath= image.getAbsolutePath();

        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cleared on each result so a path from an earlier pick is never reused.
        selectedImagePath=null;

        if (requestCode==REQUEST_CODE_CAMERA_PERMISSION && resultCode== RESULT_OK)
        {
            if(isPermissionsGranted(new String[]{Manifest.permission.CAMERA})){
                dispatchTakePictureIntent();
            }
            else
            {
                Toast.makeText(getContext(),"Application Requires Camera Permission",Toast.LENGTH_SHORT).show();
            }

        }

        // A successful capture takes the path that createImageFile recorded. That field isn't
        // saved in onSaveInstanceState, so after recreation it is null and the toast below asks
        // again.
        if(requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK)
        {
            selectedImagePath=mcameraimagepath;
        }

        /*
        This code will check whether gallery activity call back or not
         */
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get a list of picked images
            ArrayList<Image> images = null;

            // The picker runs in single mode, so only the first image is taken. Any exception,
            // such as an empty list, returns with no toast and no navigation.
            try
            {
                images = (ArrayList<Image>) ImagePicker.getImages(data);
                selectedImagePath=images.get(0).getPath();

            }
            catch (Exception r)
            {
                return;
            }

        }

        // Null when no branch matched, for example a capture cancelled with a result other than
        // RESULT_OK.
        if (selectedImagePath==null)
        {
            Toast.makeText(getContext(),"please select image again",Toast.LENGTH_SHORT).show();
        }
        else {
            // The bound given is the screen width plus 200, so a 1080 px wide screen passes 1280.
            resultimage = resizeImage.getBitmap(selectedImagePath, screenWidth + 200);
            EditActivity.bitmpainfo(resultimage);
            // Stored values are cleared before the new ones are written, so the writes aren't
            // wiped. The title becomes, say, "600*800 px".
            sharedPreference.clearValue(getContext());
            sharedPreference.setTitle(getContext(),width+"*"+height+" px");
            // Both the plain and the formal sizes get the same typed pixel numbers; parseInt
            // throws if the saved strings are not whole numbers.
            sharedPreference.setImageHeight(Integer.parseInt(height),getContext());
            sharedPreference.setImageWidth(Integer.parseInt(width),getContext());
            sharedPreference.setFormalImageHeight(Integer.parseInt(height),getContext());
            sharedPreference.setFormalImageWidth(Integer.parseInt(width),getContext());
            // The fixed text "Custom" is stored as the country for this path.
            sharedPreference.setCountry(getContext(),"Custom");
            startActivity(new Intent(getContext(),EditActivity.class));
        }

    }

    /**
     * Opens the picker for one image in folder view with no camera tile; ImagePicker.shouldHandle
     * recognises its result in onActivityResult.
     */
    public void previewGallery()
    {
        ImagePicker.create(this)
                .showCamera(false)
                .folderMode(true)
                .single()
                .theme(R.style.ImagePicker)
                .start();
    }

    /**
     * Saves the size taken in openDialog so a recreated fragment can still use it when the photo
     * comes back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("width",width);
        outState.putString("height",height);
    }

    /**
     * Runs on each return to this fragment, such as back from the camera, picker or editor, so the
     * dialog is closed and the fields start empty.
     */
    @Override
    public void onStart() {
        super.onStart();
        dialog.dismiss();
        editText_height.setText("");
        editText_width.setText("");

    }
}
