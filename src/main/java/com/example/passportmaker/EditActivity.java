/*
 * Lets the user place a photo inside the container view and then captures that view for cropping.
 * The photo comes in through the static receivedbit field, which bitmpainfo must set before this
 * activity starts. Touch gestures, the zoom seek bar, the arrow buttons and the rotate button
 * change only the ImageView's scale, position or rotation, never the bitmap itself. seekBarValue
 * keeps the seek bar in step with scale changes made elsewhere. On done, the container is drawn
 * into a new bitmap, handed statically to CropAcivity, and that activity is started, after the
 * Addialogmain dialog closes when a network is connected.
 */
package com.example.passportmaker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.passportmaker.utils.MultiTouchListener;

public class EditActivity extends AppCompatActivity implements SeekBarProgress {
    /**
     * Static hand-off slot that outlives any one instance, so a restarted EditActivity shows the
     * same photo again.
     */
    public static  Bitmap receivedbit;
    /**
     * Must be called before EditActivity is started; onCreate reads the field once.
     */
    public static void bitmpainfo(Bitmap bitmap) {
        receivedbit=bitmap;
    }
    Switch mask_switch;
    Addialogmain addialogmain;
    RelativeLayout container;
    ImageView mask_image,main_image,rotate,refresh,done;
    Matrix  matrix=new Matrix( );
    float initial_rotation;
    ImageButton plus,minus,down,up,left,right;
    Bitmap rotated_bitmap,resizedbitmap;
    private SeekBar mSeekBar;
    float initial_scaleX,initial_scaleY;
    /**
     * Set to 1 only while seekBarValue runs; onProgressChanged then skips rescaling so a scale set
     * by a gesture is not overwritten.
     */
    int flag_value;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        main_image=findViewById(R.id.main_image);
        // With no bitmap the image stays empty and no gesture listener is attached, but the
        // buttons and seek bar still move and scale the empty view.
        if(receivedbit!=null)
        {
            main_image.setImageBitmap(receivedbit);
            main_image.setOnTouchListener(new MultiTouchListener(main_image,EditActivity.this));
        }
        // Non-cancelable, so it closes only through its own controls, and that dismissal is what
        // triggers the capture in showad.
        addialogmain = new Addialogmain(this);
        addialogmain.setCancelable(false);
        initial_rotation=main_image.getRotation();
        initial_scaleX=main_image.getScaleX();
        initial_scaleY=main_image.getScaleY();

        rotate=findViewById(R.id.rotate);
        refresh=findViewById(R.id.refresh);
        mSeekBar=findViewById(R.id.zoom_seekbar);
        plus=findViewById(R.id.plus);
        minus=findViewById(R.id.minus);
        down=findViewById(R.id.down);
        up=findViewById(R.id.up);
        left=findViewById(R.id.left);
        right=findViewById(R.id.right);
        container=findViewById(R.id.container);
        done=findViewById(R.id.done);
        mask_switch=findViewById(R.id.mask_switch);
        mask_image=findViewById(R.id.mask_image);
        // Starts every session at scale 1, which matches seek bar progress 5 under the progress
        // times 0.2 mapping.
        main_image.setScaleX(1f);
        main_image.setScaleY(1f);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress 20 is treated as the upper bound, which is a scale of 4.0.
                if (mSeekBar.getProgress()==20){
                    // already at maximum zoom
                }
                else {
                    mSeekBar.setProgress(mSeekBar.getProgress() + 1);
                }
            }
        });

        mask_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Half transparency lets the mask overlay be seen through the photo; unchecking
                // restores full opacity and removes the mask from layout.
                if(isChecked)
                {
                    main_image.setAlpha(0.50f);
                    mask_image.setVisibility(View.VISIBLE);

                }
                else
                {
                    main_image.setAlpha(1f);
                    mask_image.setVisibility(View.GONE);
                }
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress 0 is the lower bound, shown as scale 0.1 rather than 0.
                if (mSeekBar.getProgress()==0){
                    // already at minimum zoom
                }
                else {
                    mSeekBar.setProgress(mSeekBar.getProgress() - 1);
                }
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showad();
            }
        });

        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap moves the view 5 pixels relative to its parent; only one axis changes
                // per button, and the unused coordinate is just read.
                float x=main_image.getX();
                float y=main_image.getY();
                main_image.setY(y+5);

            }
        });

        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float x=main_image.getX();
                float y=main_image.getY();
                main_image.setY(y-5);
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float x=main_image.getX();
                float y=main_image.getY();
                main_image.setX(x-5);
            }
        });


        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float x=main_image.getX();
                float y=main_image.getY();
                main_image.setX(x+5);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // Skips rescaling while seekBarValue is syncing the bar, since setProgress calls
                // this listener back synchronously.
                if(flag_value!=1){
                    Log.i("progress value",""+progress);
                    // Progress maps linearly to scale, for example 3 gives 0.6 and 20 gives 4.0.
                    if (progress>0){
                        main_image.setScaleX((float) ((double)progress*0.2));
                        main_image.setScaleY((float) ((double)progress*0.2));
                    }
                    else {

                        // Progress 0 would mean scale 0 and an invisible image, so 0.1 is used
                        // instead.
                        main_image.setScaleX(0.1f);
                        main_image.setScaleY(0.1f);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alerDialog();
            }
        });

        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap adds 45 degrees: 0, 45, up to 360, then the next tap returns to 0. Only
                // an exact value of 360 triggers the reset.
                if (main_image.getRotation()==360)
                {
                    main_image.setRotation(0);
                }
                else
                    {
                    main_image.setRotation(main_image.getRotation()+45);
                }
            }
        });
    }

    @Override
    public void seekBarValue(float scale, int flag) {
        flag_value=flag;
        // An exact 0.1 is the floor used for progress 0, so it maps back to 0 instead of (int)0.5.
        if (Float.compare(scale,0.1f)==0)
        {
            mSeekBar.setProgress(0);
        }
        else {
            mSeekBar.setProgress((int) (scale * 5));
        }
        // Cleared afterwards so later user drags on the bar rescale the image again.
        flag_value=0;
    }

    /**
     * Reset asks for confirmation first; the dialog can only be closed with Yes or No.
     */
    private void alerDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.launcher);
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure you want to reset?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // Starts a fresh EditActivity and closes this one; the static receivedbit is
                    // kept, so the new instance shows the original photo with default scale,
                    // position and rotation.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //close previous activity
                        finish();
                        //create new activity
                        startActivity(new Intent(getApplicationContext(),EditActivity.class));
                        finish();
                    }
                })
                .setNegativeButton("No" ,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }



    /**
     * The dismiss listener is set before the dialog can be shown, so the capture always runs after
     * the dialog closes.
     */
    public void showad()
    {
        addialogmain.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {


                main_image.setAlpha(1f);
                mask_image.setVisibility(View.GONE);
                // Clears the mask and transparency first so neither appears in the snapshot. The
                // bitmap takes the container's current size, so the container must already be laid
                // out with a non-zero width and height.
                Bitmap mbitmap = Bitmap.createBitmap(container.getWidth(),container.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas bitmap_canvas = new Canvas(mbitmap);
                container.draw(bitmap_canvas);
                // The copy is what CropAcivity receives through its static hand-off before it is
                // started.
                CropAcivity.bitmpainfo(Bitmap.createBitmap(mbitmap));

                startActivity(new Intent(getBaseContext(),CropAcivity.class));
            }
        });
        // With no connection the dialog is skipped and the same capture runs immediately.
        if (isNetworkAvailable()){
            addialogmain.show();
        }

        else {

            main_image.setAlpha(1f);
            mask_image.setVisibility(View.GONE);
            Bitmap mbitmap = Bitmap.createBitmap(container.getWidth(),container.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmap_canvas = new Canvas(mbitmap);
            container.draw(bitmap_canvas);
            CropAcivity.bitmpainfo(Bitmap.createBitmap(mbitmap));

            startActivity(new Intent(EditActivity.this,CropAcivity.class));

        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as unavailable, as
     * does an active network that is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
