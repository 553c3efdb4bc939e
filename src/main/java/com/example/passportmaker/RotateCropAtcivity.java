/*
 * Lets the user turn a picture in quarter steps before it goes on to cropping. The picture arrives
 * through the static bitmpainfo, which must run before this activity starts, because onCreate
 * reads receivedbit only once. Each rotate tap turns the preview view and rebuilds rotated_bitmap
 * from the unchanged original, so turns never stack and no quality is lost over repeated taps.
 * Done passes rotated_bitmap to CropAcivity through its static setter and then starts that screen.
 */
package com.example.passportmaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class RotateCropAtcivity extends AppCompatActivity {
    ImageView main_image;
    /**
     * Static so it outlives any single activity instance; only bitmpainfo writes it, and rotation
     * never changes it.
     */
    public static Bitmap receivedbit;
    /**
     * The picture at the angle now shown; this is what Done hands on.
     */
    Bitmap rotated_bitmap;
    LinearLayout rotate,done;
    /**
     * Reused on every tap; setRotate replaces the earlier angle instead of adding to it, so each
     * bitmap is built at one absolute angle.
     */
    Matrix matrix=new Matrix();

    BitmapDrawable drawable;

    int screenWidth,screenHeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate_crop_atcivity);

        main_image =findViewById(R.id.main_image);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // With no picture set, rotated_bitmap stays null, rotate does nothing and Done hands null
        // on to CropAcivity.
        if(receivedbit!=null) {
            main_image.setImageBitmap(receivedbit);
            rotated_bitmap=receivedbit;

        }
        rotate=findViewById(R.id.ll_rotate);
        done=findViewById(R.id.ll_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap is handed over before startActivity, the same static hand-off this
                // screen expects from its caller.
                CropAcivity.bitmpainfo(rotated_bitmap);
                startActivity(new Intent(view.getContext(),CropAcivity.class));
            }
        });
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (receivedbit == null) return;
                // Step the preview a quarter turn and rebuild the bitmap from the original at that angle
                if(main_image.getRotation()==0f){
                    main_image.setRotation(90);
                    matrix.setRotate(90);
                    // A quarter turn swaps the sides, so a 400x300 original gives a 300x400
                    // bitmap; filter true smooths the resampled pixels.
                    rotated_bitmap = Bitmap.createBitmap(receivedbit, 0, 0, receivedbit.getWidth(), receivedbit.getHeight(), matrix, true);
                }else if(main_image.getRotation()==90f){
                    main_image.setRotation(180);
                    matrix.setRotate(180);
                    rotated_bitmap = Bitmap.createBitmap(receivedbit, 0, 0, receivedbit.getWidth(), receivedbit.getHeight(), matrix, true);
                }else if(main_image.getRotation()==180f){
                    main_image.setRotation(270);
                    matrix.setRotate(270);
                    rotated_bitmap = Bitmap.createBitmap(receivedbit, 0, 0, receivedbit.getWidth(), receivedbit.getHeight(), matrix, true);
                }else if(main_image.getRotation()==270f){
                    // The fourth quarter turn brings the picture upright, back at 0.
                    main_image.setRotation(0);
                    matrix.setRotate(0);
                    rotated_bitmap = Bitmap.createBitmap(receivedbit, 0, 0, receivedbit.getWidth(), receivedbit.getHeight(), matrix, true);
                }else {
                    // Any other angle, such as one set elsewhere, puts both the view and the
                    // bitmap back upright.
                    main_image.setRotation(0);
                    matrix.setRotate(0);
                    rotated_bitmap = Bitmap.createBitmap(receivedbit, 0, 0, receivedbit.getWidth(), receivedbit.getHeight(), matrix, true);
                }
            }
        });
    }
    /**
     * Call before starting the activity; a later call does not refresh a screen that already
     * exists.
     */
    public static void bitmpainfo(Bitmap bitmap){
        receivedbit=bitmap;
    }
}
