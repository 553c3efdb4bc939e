/*
 * Crop screen for a bitmap handed in through the static bitmpainfo before the activity starts. It
 * shows that bitmap in a crop view, or a toast if none was set. On Done, it passes the cropped
 * bitmap to the filters screen through that screen's own static setter, then starts it. Bitmaps
 * travel between these screens in static fields rather than in intent extras.
 */
package com.example.passportmaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.passportmaker.filters.FiltersActivity;
import com.isseiaoki.simplecropview.CropImageView;

public class CropAcivity extends AppCompatActivity {

    CropImageView main_image;

    LinearLayout done;

    /**
     * Static, so it outlives any one activity instance and keeps the last bitmap until bitmpainfo
     * replaces it.
     */
    public static Bitmap receivedbit;
    public static Bitmap newreceuvednitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_acivity);

        main_image = findViewById(R.id.main_image);
        main_image.setInitialFrameScale(main_image.getScaleX());
        done=findViewById(R.id.ll_done);


        DisplayMetrics dmt = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmt);


        // With no bitmap, the crop view stays empty and Done crops from whatever the view holds.
        if (receivedbit != null) {
            main_image.setImageBitmap(receivedbit);
        } else {
            Toast.makeText(this, "Image is null", Toast.LENGTH_SHORT).show();
        }



        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before startActivity so the filters screen has the bitmap when it opens.
                // Each tap crops again and starts another filters screen on top.
                FiltersActivity.bitmpainfo(main_image.getCroppedBitmap());
                startActivity(new Intent(v.getContext(), FiltersActivity.class));
            }
        });


    }



    /**
     * Must be called before this activity starts, since onCreate reads receivedbit only once.
     */
    public static void bitmpainfo(Bitmap bitmap) {

        receivedbit = bitmap;


    }
}
