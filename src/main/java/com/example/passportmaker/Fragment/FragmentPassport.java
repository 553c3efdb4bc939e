/*
 * Offers photo sizes per country read from a bundled spreadsheet, turns the chosen millimetre size
 * into pixel sizes, stores them with the country, and opens the editor on a photo from the camera
 * or a gallery picker. onCreateView fills four parallel lists from the sheet, so a country spinner
 * position is also the index of that country's sizes. Choosing a document type writes the sizes
 * and asks the host activity to open its dialog. Permission answers and camera or picker results
 * come back here, where the bitmap is loaded and EditActivity starts. It also hides a splash image
 * once a native ad reports loading.
 */
package com.example.passportmaker.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.example.passportmaker.EditActivity;
import com.example.passportmaker.HomeAcivity;
import com.example.passportmaker.LoadNativeAds;
import com.example.passportmaker.NativeListener;
import com.example.passportmaker.R;
import com.example.passportmaker.ResizeImage;
import com.example.passportmaker.SharedPreference.SharedPreference;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import static android.app.Activity.RESULT_OK;

public class FragmentPassport extends Fragment implements NativeListener {
    ResizeImage resizeImage = new ResizeImage();
    ImageView camera_button, gallery_button;
    String mcameraimagepath;
    Spinner spinner_select_country;
    Spinner spinner_select_document;
    /**
     * Static, so every instance shares it; onActivityResult sets it back to null at the start of
     * each call.
     */
    public static String selectedImagePath;

    /**
     * onRequestPermissionsResult switches on these two codes.
     */
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 2;
    public static final int REQUEST_CODE_READ_PERMISSION = 3;

//To display all country name in spinner
    public static ArrayList<String> country_name=new ArrayList<>();

    //To display all Visa type in spinner
    public static ArrayList<String> visa=new ArrayList<>();

    //To collect All the child size details for separate work

    ArrayList<String> child_passport=new ArrayList<>();

    //To collect All the passport size details for separate work

    ArrayList<String> passport=new ArrayList<>();

    /**
     * screenWidth comes from the display metrics, and 200 is added to it as the bound for
     * getBitmap.
     */
    int screenWidth, screenHeight;

    /**
     * Tags the capture intent so onActivityResult can tell its result from the picker's.
     */
    final int REQUEST_IMAGE_CAPTURE = 1;
    Dialog dialog;
    TextView title, document_title;

    /**
     * Static; holds the bitmap last loaded, which is also passed to EditActivity.bitmpainfo.
     */
    public static Bitmap resultimage;

    public SharedPreference sharedPreference = new SharedPreference();

    //Relative layout for both spinner select_country and select_document_type

    RelativeLayout rel_document;

    //layout for document details
    LinearLayout rel_document_type;

    /**
     * Must be set before openDialog runs, either by the constructor or by onCreate.
     */
    HomeAcivity homeActivity;

    /**
     * The country spinner's current index, set by its listener and used by the document listener
     * to index child_passport, passport and country_name.
     */
    int position;

    String country_name_string;

    /**
     * Kept so onNativeAdLoaded can find the splash image after onCreateView returns.
     */
    View view;



    /**
     * The fragment keeps the activity passed in here (onCreate takes the attached one); openDialog
     * calls back into it.
     */
    public FragmentPassport(HomeAcivity homeActivity) {

        this.homeActivity = homeActivity;
    }

    /** Required empty public constructor, used when the system recreates the fragment. */
    public FragmentPassport() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A recreated fragment was not handed the activity, so it takes the one it is attached to.
        homeActivity = (HomeAcivity) getActivity();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fragment_passport, container, false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        dialog = new Dialog(getContext());
        spinner_select_country = view.findViewById(R.id.spinner_country);
        spinner_select_document = view.findViewById(R.id.spinner_document_type);
        rel_document = view.findViewById(R.id.rel_document);
        rel_document_type = view.findViewById(R.id.rel_document_type);

        /*
        Adding native advanced ad at Home page
         */


        new LoadNativeAds(getContext(), view.findViewById(R.id.native_ad_container_linear),
                getString(R.string.admobmainnativeid), this);






           /*
        Country name shown from excel file
         */
        InputStream inputStream = null;
        try {
            // The workbook is opened and parsed again on every onCreateView.
            inputStream = getResources().getAssets().open("Passport_Photo_Size.xlsx");
        } catch (IOException e) {
            e.printStackTrace();
        }
        XSSFWorkbook myWorkBook = null;
        FormulaEvaluator evaluator = null;
        try {
            myWorkBook = new XSSFWorkbook(inputStream);
            // The evaluator lets formula cells be read as their computed values.
            evaluator = myWorkBook.getCreationHelper().createFormulaEvaluator();


        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Only the first sheet is read, and the row count covers only rows that exist in the
            // file.
            XSSFSheet mySheet = myWorkBook.getSheetAt(0);
            int rowcount = mySheet.getPhysicalNumberOfRows();

            Log.e("rowcount", "" + rowcount);
            // Start from empty lists so a recreated view does not append duplicates
            country_name.clear();
            child_passport.clear();
            passport.clear();
            visa.clear();
            // Each list gets a placeholder at index 0 in place of the sheet's header row, so list
            // index i matches sheet row i and country spinner position i.
            country_name.add("Select Country");
            child_passport.add("Childpassport");
            passport.add("passport");
            visa.add("visa");
            // Row 0 is skipped as the header. Index alignment across the lists holds only when
            // every row has at least three cells.
            for (int i = 1; i < rowcount; i++) {
                Row row = mySheet.getRow(i);
                int cellCount = row.getPhysicalNumberOfCells();

                // Column 0 goes to the countries, 1 to child sizes, 2 to passport sizes, and every
                // column from 3 on to visa. A row with five cells therefore adds two visa entries.
                for (int j = 0; j < cellCount; j++) {
                    Cell cell = row.getCell(j);
                    CellValue cellValue = evaluator.evaluate(cell);
                    String size = cellValue.getStringValue();
                    if (j == 0)
                        country_name.add(size);
              else if(j==1)
                    {
                        child_passport.add(size);
                    }
                 else if(j==2)
                    {
                        passport.add(size);
                    }
                    else{
                        visa.add(size);
                    }
                }



            }


        } catch (Exception r) {

        }

        // Any exception while reading the rows is swallowed, leaving the lists filled up to that
        // point; both the workbook and the stream are then closed here.
        try {
            myWorkBook.close();
            inputStream.close();
        } catch (Exception r) {
        }

        // The adapter reads country_name directly, so the spinner shows whatever was loaded,
        // placeholder first.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, country_name);

        // Specify the layout to use when the list of choices appears
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// Apply the adapter to the spinner
        spinner_select_country.setAdapter(spinnerAdapter);

        // Touching the country spinner while the document row is shown resets the document choice
        // and hides it, so a new country needs a new document choice.
        spinner_select_country.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if (rel_document_type.getVisibility() == View.VISIBLE) {
                    spinner_select_document.setSelection(0);
                    rel_document_type.setVisibility(View.GONE);
                }

                // Returning false leaves the touch to the spinner, so it still opens.
                return false;
            }
        });

        spinner_select_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {


                position = pos;


                // Position 0 is the placeholder, so the document row appears only for a real
                // country.
                if (position > 0) {

                    rel_document_type.setVisibility(View.VISIBLE);
                }

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(getContext(), R.array.document_type, android.R.layout.simple_list_item_1);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);



// Apply the adapter to the spinner
        spinner_select_document.setAdapter(adapter);


        spinner_select_document.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                // Index 0 is the placeholder and does nothing; index 2 takes the child size, and
                // every other index takes the passport size.
                if (i == 0) {

                } else if (i == 2) {

                    //To verify weather the child passport is not available for specified country

                    if(child_passport.get(position).equals("Nil"))
                    {
                        // The sheet marks a country without a child size with the text "Nil";
                        // nothing is stored then and no dialog opens.
                        Toast.makeText(getContext(),"Child Passport is not available for specified country",Toast.LENGTH_SHORT).show();
                    }

                    else {

                        // The size text is width, "*", then height and a space-separated tail:
                        // "35*45 mm" gives splitted ["35", "45 mm"] and size ["45", "mm"], so
                        // width 35 and height 45. The star is escaped because split takes a regex.
                        String[] splitted = child_passport.get(position).split("\\*", 0);
                        String[] size=splitted[1].split(" ");

                        // Stored values are cleared before the new ones are written, so the writes
                        // aren't wiped.
                        sharedPreference.clearValue(getContext());
                        sharedPreference.setTitle(getContext(),child_passport.get(position));
                        // applyDimension turns millimetres into device pixels using the screen's
                        // horizontal density; the int cast truncates.
                        int image_refer_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, Integer.parseInt(size[0]), getResources().getDisplayMetrics());
                        int image_refer_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, Integer.parseInt(splitted[0]), getResources().getDisplayMetrics());


                        sharedPreference.setFormalImageHeight(image_refer_height, getContext());


                        sharedPreference.setFormalImageWidth(image_refer_width, getContext());

                        // Millimetres times 500 times 0.03937008 inches per mm gives pixels at 500
                        // per inch, truncated: height 45 gives 885 and width 35 gives 688.
                        int image_actual_height = (int) (Integer.parseInt(size[0]) * 500 * .03937008f);
                        Log.e("height", "" + image_actual_height);


                        int image_actual_width = (int) (Integer.parseInt(splitted[0]) * 500 * .03937008f);
                        Log.e("height", "" + image_actual_width);

                        sharedPreference.setImageHeight(image_actual_height, getContext());
                        sharedPreference.setImageWidth(image_actual_width, getContext());

                        sharedPreference.setCountry(getContext(),country_name.get(position));

                        // Runs only after the sizes and country are stored, so they are in place
                        // before the photo dialog appears.
                        openDialog();
                    }
                } else {
                    // The same parsing and conversions as the child branch, applied to the
                    // passport column.
                    String[] splitted = passport.get(position).split("\\*", 0);
                    String[] size=splitted[1].split(" ");
                    sharedPreference.clearValue(getContext());
                    sharedPreference.setTitle(getContext(), passport.get(position));

                    int image_refer_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,Integer.parseInt(size[0]), getResources().getDisplayMetrics());
                    int image_refer_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,Integer.parseInt(splitted[0]),  getResources().getDisplayMetrics());

                    sharedPreference.setFormalImageHeight(image_refer_height, getContext());


                    sharedPreference.setFormalImageWidth(image_refer_width, getContext());



                    int image_actual_height = (int) (Integer.parseInt(size[0]) * 500 * .03937008f);
                    Log.e("height", "" + image_actual_height);


                    int image_actual_width = (int) (Integer.parseInt(splitted[0]) * 500 * .03937008f);
                    Log.e("height", "" + image_actual_width);


                    sharedPreference.setImageHeight(image_actual_height, getContext());
                    sharedPreference.setImageWidth(image_actual_width, getContext());


                    sharedPreference.setCountry(getContext(),country_name.get(position));

                    openDialog();


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;

    }

    /**
     * Hands this fragment to the host activity, which opens the dialog.
     */
    private void openDialog() {
        homeActivity.OpenDialog(this);

    }

    /**
     * Resets both spinners and hides the document row; country goes to 0 first, so its listener
     * does not show the row again.
     */
    public void dissMiss() {
        spinner_select_country.setSelection(0);
        rel_document_type.setVisibility(View.GONE);
        spinner_select_document.setSelection(0);


    }

    /**
     * Runs on each return, for example from EditActivity, so both spinners are back at their
     * placeholders and choosing the same size again fires a new selection.
     */
    @Override
    public void onStart() {
        super.onStart();
        spinner_select_country.setSelection(0);
        spinner_select_document.setSelection(0);
        dialog.dismiss();
    }

    /**
     * Returns false at the first permission not granted and true when all are held, which includes
     * an empty array.
     */
    public boolean isPermissionsGranted(String permissions[]) {
        for (String mPermission : permissions) {
            if (ActivityCompat.checkSelfPermission(getContext(), mPermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestForPermissions(String permissions[], int request_code) {
        // Uses the fragment's own requestPermissions, so the answer arrives in this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permissions, request_code);
    }

    /**
     * Starts only when some app can handle capture. The photo is written to the file passed as
     * EXTRA_OUTPUT, so the result carries no path and mcameraimagepath supplies it.
     */
    public void dispatchTakePictureIntent() {
        Log.e("Entering", "camera intent");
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
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        "com.example.passportmaker.provider",
                        photoFile);
                takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }


    /**
     * Makes a uniquely named ".jpg" in the app's external pictures folder and records its path in
     * mcameraimagepath for onActivityResult.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );

        mcameraimagepath = image.getAbsolutePath();

        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        Log.e("control", "OnActivityResult");

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_CAMERA_PERMISSION: {
                // grantResults can be empty when the request is interrupted. Only the first entry
                // is checked, since each request asks for one permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                }
                break;

            }

            // A granted read permission opens the picker; a refusal does nothing.
            case REQUEST_CODE_READ_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    previewGallery();
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cleared on each result so a path from an earlier pick is never reused.
        selectedImagePath = null;
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // The size was stored when the document was chosen, so this path writes no
            // preferences. mcameraimagepath isn't saved across recreation, so after one it is null
            // and the toast fires.
            selectedImagePath = mcameraimagepath;
            if (selectedImagePath == null) {
                Toast.makeText(getContext(), "please select image again", Toast.LENGTH_SHORT).show();
            } else {
                resultimage = resizeImage.getBitmap(selectedImagePath, screenWidth + 200);
                EditActivity.bitmpainfo(resultimage);
                startActivity(new Intent(getContext(), EditActivity.class));
            }


        }

            /*
        This code will check whether gallery activity call back or not
         */
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get a list of picked images
            ArrayList<Image> images = null;

            try {
                images = (ArrayList<Image>) ImagePicker.getImages(data);

                // The picker runs in single mode, so only the first image is checked and used.
                if (isImageSupported(images.get(0).getPath())) {
                    selectedImagePath = images.get(0).getPath();

                    if (selectedImagePath == null) {
                        Toast.makeText(getContext(), "please select image again", Toast.LENGTH_SHORT).show();
                    } else {
                        resultimage = resizeImage.getBitmap(selectedImagePath, screenWidth + 200);
                        EditActivity.bitmpainfo(resultimage);
                        startActivity(new Intent(getContext(), EditActivity.class));
                    }
                } else {
                    Toast.makeText(getContext(), "please select valid image", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception r) {
                // Any exception, such as an empty image list, ends here with the same message as
                // an unsupported file.
                Toast.makeText(getContext(), "please select valid image", Toast.LENGTH_SHORT).show();

            }


        }

    }

    public void previewGallery() {
        ImagePicker.create(this)
                .showCamera(false)
                .folderMode(true)
                .single()
                .theme(R.style.ImagePicker)
                .start();
    }

    private boolean isImageSupported(String path) {
        // Reads only the last three characters, so ".gif" is caught; a path shorter than three
        // characters throws, and the caller's catch shows "please select valid image".
        String imageExtension = path.substring(path.length() - 3, path.length());
        if (imageExtension.equalsIgnoreCase("gif")) {
            return false;
        }

        // The whole file is decoded only to test it; a null result means the image can't be
        // decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null)
            return true;
        else
            return false;

    }

    /*
   Interface in order to monitor weather all ads are loaded
     */
    @Override
    public void onNativeAdLoaded() {

        // Uses the view stored in onCreateView, so this works only after that has run.
        view.findViewById(R.id.image_splash).setVisibility(View.GONE);

    }
}
