/*
 * Shows the edited portrait and lets the user tint a border and a background with colour swatches
 * and pad each one with a seek bar. It hands the current image to the suit and erase/crop screens
 * and takes their results back. It exports the framed picture to the share or print-preview
 * screens. Bitmaps move between screens through static fields and static setters, not intent
 * extras, so each setter must run before the matching activity starts or result arrives. Every
 * export draws rl_border into bitmaps, resizes them to sizes read from SharedPreference, passes
 * one through a JPEG round trip with five patched bytes, and starts the next screen.
 */
package com.example.passportmaker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.passportmaker.SharedPreference.SharedPreference;
import com.example.passportmaker.filters.FiltersActivity;
import com.example.passportmaker.paint.CircleImageView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Panel visibility and the checkable state of the bottom navigation items together show which tool
 * is open; the listeners below keep the two in step.
 */
public class EffectActivity extends AppCompatActivity {

    BottomNavigationViewEx bottomNavigationViewEx;

    /**
     * Extra key under which the erase/crop result carries a file path; onActivityResult decodes
     * the image from that path.
     */
    public static final String EXTRA_IMAGE_PATH = "android.intent.extra.IMAGE_PATH";
    /**
     * Request codes that let onActivityResult tell the two sub-screen results apart, so they must
     * stay distinct.
     */
    private static final int ERASE_CROP_ACTIVITY = 1;
    private static final int SUIT_ACTIVITY = 2;

    RelativeLayout background;
    CardView cardView, cardView_back;
    SeekBar padding_seekbar, padding_seekbar_back;
    LinearLayout l1_done;
    /**
     * The view drawn into every exported bitmap; its padding and background colour form the border
     * around the picture.
     */
    RelativeLayout rl_border;
    TextView tool_bar_title, A4, A5, A6, A7;
    ImageView refresh, main_image, suit_image;
    Intent intent_erase_crop, intent_suit;
    SharedPreference sharedPreference = new SharedPreference();
    Dialog dialog;
    RelativeLayout.LayoutParams layout_rel;

    /**
     * Static, so these outlive any one instance and stay null until the setters below run;
     * receivedbit is read only in onCreate, and the other two only when a SUIT_ACTIVITY result
     * arrives.
     */
    public static Bitmap receivedbit, received_image, received_suit;
    public static RelativeLayout.LayoutParams layout_rel_static;

    private RecyclerView mRvHairColors, mRvHairColors_back;

    AddDialogEffect adialog;

    int background_mode = 0;

    /**
     * Swatch colours, indexed by adapter position in step with mArrColors; both arrays need at
     * least as many entries as R.array.color_names, because getItemCount uses the name count.
     */
    @ColorRes
    private final int[] mArrThumbnailColors = {
            R.color.colorBrownThumbnail,
            R.color.colorCoffeeThumbnail,
            R.color.colorMochaThumbnail,
            R.color.colorPeanutThumbnail,
            R.color.colorCarobThumbnail,
            R.color.colorHickoryThumbnail,
            R.color.colorWoodThumbnail,
            R.color.colorPecanThumbnail,
            R.color.colorWalnutThumbnail,
            R.color.colorCaramelThumbnail,
            R.color.colorGingerBreadThumbnail,
            R.color.colorSyrupThumbnail,
            R.color.colorChocolateThumbnail,
            R.color.colorTortillaThumbnail,
            R.color.colorUmberThumbnail,
            R.color.colorTawnyThumbnail,
            R.color.colorBrunetteThumbnail,
            R.color.colorCinnamonThumbnail,
            R.color.colorPennyThumbnail,
            R.color.colorCedarThumbnail
    };
    /**
     * Colours applied to the border or background when a swatch is tapped, matched by index to the
     * thumbnail shown for it.
     */
    @ColorRes
    private final int[] mArrColors = {
            R.color.colorBrown,
            R.color.colorCoffee,
            R.color.colorMocha,
            R.color.colorPeanut,
            R.color.colorCarob,
            R.color.colorHickory,
            R.color.colorWood,
            R.color.colorPecan,
            R.color.colorWalnut,
            R.color.colorCaramel,
            R.color.colorGingerBread,
            R.color.colorSyrup,
            R.color.colorChocolate,
            R.color.colorTortilla,
            R.color.colorUmber,
            R.color.colorTawny,
            R.color.colorBrunette,
            R.color.colorCinnamon,
            R.color.colorPenny,
            R.color.colorCedar
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);

        main_image = findViewById(R.id.main_image);
        suit_image = findViewById(R.id.suit_image);

        // When no bitmap was handed over, main_image keeps its layout drawable; the suit and edit
        // tabs later cast that drawable to BitmapDrawable.
        if (receivedbit != null) {

            main_image.setImageBitmap(receivedbit);

        }

        // Custom Dialog Box with 4 Options
        dialog = new Dialog(EffectActivity.this);


        bottomNavigationViewEx = findViewById(R.id.bottom_navigation);

        bottomNavigationViewEx.enableAnimation(false);
        bottomNavigationViewEx.enableItemShiftingMode(false);

        // Making item 0 uncheckable keeps any tab from looking selected at start; each tab case
        // makes its own item checkable to mark it, and onStart and the toggles clear it again.
        bottomNavigationViewEx.getMenu().getItem(0).setCheckable(false);

        l1_done = findViewById(R.id.ll_done);

        refresh = findViewById(R.id.image_refresh);

        tool_bar_title = findViewById(R.id.toolbar_title);

        // Two-line title, with the stored country on the first line and the stored title on the
        // second.
        tool_bar_title.setText(sharedPreference.getCountry(this) + "\n" + sharedPreference.getTitle(this));
        padding_seekbar = findViewById(R.id.padding_seekbar);
        padding_seekbar_back = findViewById(R.id.padding_seekbar_back);
        rl_border = findViewById(R.id.border);

        adialog = new AddDialogEffect(EffectActivity.this);
        adialog.setCancelable(false);
        background = findViewById(R.id.background);

        cardView = findViewById(R.id.cardview);
        // Both colour panels and their seek bars start hidden; only the background and border tabs
        // toggle them.
        cardView.setVisibility(View.GONE);
        cardView_back = findViewById(R.id.cardview_back);
        cardView_back.setVisibility(View.GONE);
        padding_seekbar.setVisibility(View.GONE);
        padding_seekbar_back.setVisibility(View.GONE);

        mRvHairColors = findViewById(R.id.rv_hair_colors);
        mRvHairColors.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvHairColors.setAdapter(new EffectActivity.RvHairColorsAdapter());

        mRvHairColors_back = findViewById(R.id.rv_hair_colors_back);
        mRvHairColors.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvHairColors_back.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvHairColors_back.setAdapter(new EffectActivity.RvHairColorsAdapterBack());

        // Seek bar progress is used directly as pixel padding on all four sides of rl_border, so
        // progress 12 leaves a 12 px border of rl_border's background colour around the content.
        padding_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                rl_border.setPadding(progress, progress, progress, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same as the border bar, but pads the background layout, widening the band of background
        // colour.
        padding_seekbar_back.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                background.setPadding(progress, progress, progress, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Built once and reused each time the suit or edit tab starts its screen for a result.
        intent_erase_crop = new Intent(EffectActivity.this, NewEraseCropActivity.class);
        intent_suit = new Intent(EffectActivity.this, SelectSuit.class);

        // Returning true for every id lets the tapped item become selected; whether it shows as
        // checked depends on the setCheckable calls in each case.
        bottomNavigationViewEx.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.suit:

                        bottomNavigationViewEx.getMenu().getItem(0).setCheckable(true);

                        menuItem.setCheckable(true);
                        // The current bitmap reaches SelectSuit through its static setter before
                        // the activity starts; the cast throws if main_image holds something other
                        // than a BitmapDrawable.
                        SelectSuit.setBitmapimage(((BitmapDrawable) main_image.getDrawable()).getBitmap());
                        startActivityForResult(intent_suit, SUIT_ACTIVITY);
                        break;
                    case R.id.edit:
                        bottomNavigationViewEx.getMenu().getItem(1).setCheckable(true);
                        NewEraseCropActivity.setBitmapimage(((BitmapDrawable) main_image.getDrawable()).getBitmap());

                        Log.e("control", "inside on paint");
                        startActivityForResult(intent_erase_crop, ERASE_CROP_ACTIVITY);
                        break;

                    case R.id.background:
                        bottomNavigationViewEx.getMenu().getItem(2).setCheckable(true);

                        // A second tap on the same tab hides the panel and unchecks the item;
                        // opening either panel always hides the other, so at most one is visible.
                        if (cardView_back.getVisibility() == View.GONE) {
                            cardView_back.setVisibility(View.VISIBLE);
                            padding_seekbar_back.setVisibility(View.VISIBLE);
                        } else {
                            cardView_back.setVisibility(View.GONE);
                            padding_seekbar_back.setVisibility(View.GONE);
                            bottomNavigationViewEx.getMenu().getItem(2).setCheckable(false);

                        }

                        cardView.setVisibility(View.GONE);
                        padding_seekbar.setVisibility(View.GONE);

                        break;
                    case R.id.border:
                        bottomNavigationViewEx.getMenu().getItem(3).setCheckable(true);

                        background_mode = 0;

                        // Same toggle as the background tab, applied to the border panel and
                        // padding_seekbar.
                        if (cardView.getVisibility() == View.GONE) {
                            cardView.setVisibility(View.VISIBLE);
                            padding_seekbar.setVisibility(View.VISIBLE);
                        } else {
                            cardView.setVisibility(View.GONE);
                            padding_seekbar.setVisibility(View.GONE);
                            bottomNavigationViewEx.getMenu().getItem(3).setCheckable(false);
                        }

                        cardView_back.setVisibility(View.GONE);
                        padding_seekbar_back.setVisibility(View.GONE);

                        break;
                    case R.id.copy:
                        bottomNavigationViewEx.getMenu().getItem(4).setCheckable(true);
                        // Item 4 is unchecked again by the dialog's dismiss listener, not by
                        // onStart.
                        openDialog();

                        break;
                }

                return true;
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alerDialog();
            }
        });


        l1_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showad();
            }
        });

    }

    /**
     * Confirmation before a reset; setCancelable(false) means only Yes or No closes it, and Yes
     * replaces this screen with FiltersActivity, dropping the current edits.
     */
    private void alerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EffectActivity.this);
        builder.setIcon(R.mipmap.launcher);
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure you want to reset?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {

                EffectActivity.this.finish();
                startActivity(new Intent(getApplicationContext(), FiltersActivity.class));
                EffectActivity.this.finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * True only when an active network exists and reports connected; this does not prove that the
     * internet can be reached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(EffectActivity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Makes a blocking HTTP request, so it must run off the main thread, where Android throws
     * NetworkOnMainThreadException. Returns true only for a 204 response with an empty body; any
     * IOException or missing network gives false. Only the connect timeout of 1500 ms is set.
     */
    public boolean hasInternetAccess() {
        if (isNetworkAvailable()) {
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL("http://clients3.google.com/generate_204").openConnection();
                urlConnection.setRequestProperty("User-Agent", "Android");
                urlConnection.setRequestProperty("Connection", "close");
                urlConnection.setConnectTimeout(1500);
                urlConnection.connect();
                return (urlConnection.getResponseCode() == 204 && urlConnection.getContentLength() == 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * With a network, the export runs only after adialog is dismissed; adialog is not cancelable,
     * so it closes only through its own dismiss path. Without a network, the same export runs at
     * once. The listener is attached before show so it is in place for that dismissal.
     */
    public void showad() {
        adialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // rl_border must already be laid out, because Bitmap.createBitmap throws
                // IllegalArgumentException for a zero width or height.
                Bitmap to_scale_bitmap = Bitmap.createBitmap(rl_border.getWidth(), rl_border.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(to_scale_bitmap);
                rl_border.draw(canvas);


                // Stretched to the stored image size without keeping the aspect ratio; for
                // example, a 600×900 render with a stored 300×400 becomes 300×400, squashed
                // vertically.
                Bitmap scaled_bitmap = getResizedBitmap(to_scale_bitmap, sharedPreference.getImageWidth(getBaseContext()), sharedPreference.getImageHeight(getBaseContext()));
                scaled_bitmap = Bitmap.createBitmap(scaled_bitmap);

                // A second render of the same view, resized to the stored formal size; it goes to
                // ShareActivity unencoded as the second bitmap.
                Bitmap to_share_bitmap = Bitmap.createBitmap(rl_border.getWidth(), rl_border.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas_share = new Canvas(to_share_bitmap);
                rl_border.draw(canvas_share);

                Bitmap resized_share_bitmap = getResizedBitmap(to_share_bitmap, sharedPreference.getFormalImageWidth(getBaseContext()), sharedPreference.getFormalImageHeight(getBaseContext()));

                // Encoded at quality 100, then five bytes at fixed offsets 13 to 17 are
                // overwritten before decoding back. The array must be at least 18 bytes long, and
                // if decoding fails, bmp is null and createBitmap throws.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                scaled_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                byteArray[13] = 1;
                byteArray[14] = 1;
                byteArray[15] = -12;
                byteArray[16] = 1;
                byteArray[17] = -12;
                Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                Bitmap pass_bitmap = Bitmap.createBitmap(bmp);
                // Both bitmaps are handed over statically before the start, so ShareActivity must
                // read them from its static fields.
                ShareActivity.bitmapInfo(pass_bitmap, resized_share_bitmap);
                startActivity(new Intent(getBaseContext(), ShareActivity.class));

            }
        });
        if (isNetworkAvailable()) {

            adialog.show();
        } else {

            // Offline path; it repeats the dismiss-listener export step for step, reading
            // preferences through this activity instead of the base context.
            Bitmap to_scale_bitmap = Bitmap.createBitmap(rl_border.getWidth(), rl_border.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(to_scale_bitmap);
            rl_border.draw(canvas);


            Bitmap scaled_bitmap = getResizedBitmap(to_scale_bitmap, sharedPreference.getImageWidth(this), sharedPreference.getImageHeight(this));
            scaled_bitmap = Bitmap.createBitmap(scaled_bitmap);

            Bitmap to_share_bitmap = Bitmap.createBitmap(rl_border.getWidth(), rl_border.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas_share = new Canvas(to_share_bitmap);
            rl_border.draw(canvas_share);

            Bitmap resized_share_bitmap = getResizedBitmap(to_share_bitmap, sharedPreference.getFormalImageWidth(this), sharedPreference.getFormalImageHeight(this));

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            scaled_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            byteArray[13] = 1;
            byteArray[14] = 1;
            byteArray[15] = -12;
            byteArray[16] = 1;
            byteArray[17] = -12;
            Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            Bitmap pass_bitmap = Bitmap.createBitmap(bmp);
            ShareActivity.bitmapInfo(pass_bitmap, resized_share_bitmap);
            startActivity(new Intent(getBaseContext(), ShareActivity.class));
        }

    }

    /**
     * Runs on return from the suit or edit screen and unchecks items 0 to 3. The background or
     * border panel may stay open even though its item is no longer marked.
     */
    @Override
    protected void onStart() {
        super.onStart();
        bottomNavigationViewEx.getMenu().getItem(0).setCheckable(false);
        bottomNavigationViewEx.getMenu().getItem(1).setCheckable(false);
        bottomNavigationViewEx.getMenu().getItem(2).setCheckable(false);
        bottomNavigationViewEx.getMenu().getItem(3).setCheckable(false);
    }


    /**
     * The dialog object is created once in onCreate; each call resets its content view, so views
     * are looked up and listeners attached afresh every time.
     */
    private void openDialog() {
        dialog.setContentView(R.layout.custom_page_dialog);
        A4 = dialog.findViewById(R.id.A4);
        A5 = dialog.findViewById(R.id.A5);
        A6 = dialog.findViewById(R.id.A6);
        A7 = dialog.findViewById(R.id.A7);
        A4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option passes a width and height matching an ISO 216 sheet in millimetres
                // (A4 to A7); sheetInfo forwards them unchanged.
                sheetInfo(210, 297);
            }
        });

        A5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetInfo(148, 210);
            }
        });

        A6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetInfo(105, 148);
            }
        });

        A7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetInfo(74, 105);
            }
        });
        // Fires on any dismissal, including the one at the end of sheetInfo, so the copy tab is
        // always unchecked once the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomNavigationViewEx.getMenu().getItem(4).setCheckable(false);
            }
        });
        dialog.setTitle("Choose Media Size");
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Reverses the pairing used in showad: here the formal-size render goes unencoded as the
     * second argument, and the stored-image-size render is the one passed through the JPEG byte
     * patch and sent first. Like showad, it needs a laid-out rl_border.
     */
    private void sheetInfo(int paperWidth, int paperHeight) {

        Bitmap to_scale_bitmap = Bitmap.createBitmap(rl_border.getWidth(), rl_border.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(to_scale_bitmap);
        rl_border.draw(canvas);


        Bitmap scaled_bitmap = getResizedBitmap(to_scale_bitmap, sharedPreference.getFormalImageWidth(this), sharedPreference.getFormalImageHeight(this));

        Bitmap to_share_bitmap = Bitmap.createBitmap(rl_border.getWidth(), rl_border.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas_share = new Canvas(to_share_bitmap);
        rl_border.draw(canvas_share);

        Bitmap resized_share_bitmap = getResizedBitmap(to_share_bitmap, sharedPreference.getImageWidth(this), sharedPreference.getImageHeight(this));

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resized_share_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        // Same fixed five-byte overwrite as in showad; it needs at least 18 encoded bytes, and a
        // failed decode makes the next line throw.
        byteArray[13] = 1;
        byteArray[14] = 1;
        byteArray[15] = -12;
        byteArray[16] = 1;
        byteArray[17] = -12;
        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        Bitmap pass_bitmap = Bitmap.createBitmap(bmp);

        // Paper dimensions pass through untouched. The dialog is dismissed after startActivity,
        // which triggers the listener that unchecks item 4.
        PrevActivity.bitmpainfo(pass_bitmap, scaled_bitmap, paperWidth, paperHeight);
        startActivity(new Intent(EffectActivity.this, PrevActivity.class));
        dialog.dismiss();
    }

    /**
     * Scales to exactly newWidth×newHeight with filtering on, stretching each axis independently;
     * both sizes must be above zero or createScaledBitmap throws.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    /**
     * Must be called before this activity is started, because the bitmap is only picked up in
     * onCreate.
     */
    public static void bitmpainfo(Bitmap bitmap) {

        receivedbit = bitmap;
    }

    /**
     * Stores the edited portrait and the suit image for the next SUIT_ACTIVITY result to display.
     */
    public static void bitmFromSuit(Bitmap bitmap_final, Bitmap bitmap_suit) {

        received_image = bitmap_final;
        received_suit = bitmap_suit;
    }

    /**
     * With received_suit null, onActivityResult leaves suit_image showing whatever it held before.
     */
    public static void bitmFromSuit(Bitmap bitmap_final) {

        received_image = bitmap_final;
        received_suit = null;
    }

    /**
     * Results other than RESULT_OK, and null data, are ignored for both request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ERASE_CROP_ACTIVITY && resultCode == RESULT_OK) {
            if (data != null) {
                // decodeFile returns null for a missing or undecodable path, and
                // setImageBitmap(null) then clears main_image.
                String imagePath = data.getStringExtra(EXTRA_IMAGE_PATH);

                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                main_image.setImageBitmap(bitmap);
            }
        }

        if (requestCode == SUIT_ACTIVITY && resultCode == RESULT_OK) {
            if (data != null) {

                // A suit result zeroes both paddings and resets both colours to white, but the
                // seek bars keep their progress; the next swatch tap reapplies that progress as
                // padding.
                rl_border.setPadding(0, 0, 0, 0);
                background.setPadding(0, 0, 0, 0);

                rl_border.setBackgroundResource(R.color.white);
                background.setBackgroundResource(R.color.white);

                // Each static bitmap is applied only when set, so a null leaves that view
                // unchanged.
                if (received_image != null) {

                    main_image.setImageBitmap(received_image);

                }

                if (received_suit != null) {

                    suit_image.setImageBitmap(received_suit);

                }

            }
        }
    }

    // Adapter for Border Color
    private class RvHairColorsAdapter extends RecyclerView.Adapter<EffectActivity.RvHairColorsAdapter.ViewHolder> {

        private int mViewPosition = 0;
        /**
         * Loaded when the adapter is built in onCreate; the length of this array sets the swatch
         * count.
         */
        private final String[] mArrColorNames = getResources().getStringArray(R.array.color_names);

        @NonNull
        @Override
        public EffectActivity.RvHairColorsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for correct layout params but not attached, because
            // RecyclerView attaches item views itself.
            return new EffectActivity.RvHairColorsAdapter.ViewHolder(getLayoutInflater().inflate(R.layout.item_rv_colors, parent, false));

        }

        @Override
        public void onBindViewHolder(@NonNull EffectActivity.RvHairColorsAdapter.ViewHolder holder, final int position) {

            // The thumbnail colour is blended onto the circle in SCREEN mode; position indexes the
            // thumbnail colours, the applied colours and the names alike.
            holder.mCiv.setColorFilter(ContextCompat.getColor(EffectActivity.this, mArrThumbnailColors[position]), PorterDuff.Mode.SCREEN);
            holder.mTextName.setText(mArrColorNames[position]);

            // A fresh listener is attached on every bind and captures that bind's position.
            holder.mLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The seek bar's padding is reapplied before colouring, since a suit result
                    // may have zeroed it.
                    rl_border.setPadding(padding_seekbar.getProgress(), padding_seekbar.getProgress(), padding_seekbar.getProgress(), padding_seekbar.getProgress());
                    rl_border.setBackgroundResource(mArrColors[position]);
                    Log.e("position", "" + position);
                    Log.e("color name", "" + mArrColorNames[position]);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The name count sets the swatch count, so both colour arrays must be at least this
            // long.
            return mArrColorNames.length;
        }

        /**
         * Caches the three item views so a bind needs no lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {


            private final LinearLayout mLl;
            private final CircleImageView mCiv;
            private final TextView mTextName;

            /**
             * The ids come from R.layout.item_rv_colors; the casts must match the view types
             * declared there.
             */
            ViewHolder(@NonNull View itemView) {
                super(itemView);

                mLl = (LinearLayout) itemView.findViewById(R.id.ll);
                mCiv = (CircleImageView) itemView.findViewById(R.id.civ_color);
                mTextName = (TextView) itemView.findViewById(R.id.text_name);
            }
        }
    }

    // Adapter for Background Color
    private class RvHairColorsAdapterBack extends RecyclerView.Adapter<EffectActivity.RvHairColorsAdapterBack.ViewHolder> {

        private int mViewPosition = 0;
        private final String[] mArrColorNames = getResources().getStringArray(R.array.color_names);

        @NonNull
        @Override
        public EffectActivity.RvHairColorsAdapterBack.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EffectActivity.RvHairColorsAdapterBack.ViewHolder(getLayoutInflater().inflate(R.layout.item_rv_colors, parent, false));

        }

        @Override
        public void onBindViewHolder(@NonNull EffectActivity.RvHairColorsAdapterBack.ViewHolder holder, final int position) {

            // Same swatch rendering as the border adapter, sharing the same colour and name
            // arrays.
            holder.mCiv.setColorFilter(ContextCompat.getColor(EffectActivity.this, mArrThumbnailColors[position]), PorterDuff.Mode.SCREEN);
            holder.mTextName.setText(mArrColorNames[position]);

            holder.mLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Applies padding_seekbar_back's progress to the background layout, then the
                    // chosen colour, leaving the border untouched.
                    background.setPadding(padding_seekbar_back.getProgress(), padding_seekbar_back.getProgress(), padding_seekbar_back.getProgress(), padding_seekbar_back.getProgress());
                    background.setBackgroundResource(mArrColors[position]);
                    Log.e("position", "" + position);
                    Log.e("color name", "" + mArrColorNames[position]);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Same count rule as the border adapter: the name array length must not exceed either
            // colour array.
            return mArrColorNames.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {


            private final LinearLayout mLl;
            private final CircleImageView mCiv;
            private final TextView mTextName;

            /**
             * Same lookups as the border adapter's holder, on the same item layout.
             */
            ViewHolder(@NonNull View itemView) {
                super(itemView);

                mLl = (LinearLayout) itemView.findViewById(R.id.ll);
                mCiv = (CircleImageView) itemView.findViewById(R.id.civ_color);
                mTextName = (TextView) itemView.findViewById(R.id.text_name);
            }
        }
    }
}
