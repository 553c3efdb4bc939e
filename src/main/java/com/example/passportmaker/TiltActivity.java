package com.example.passportmaker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lets the user rotate the photo with a seek bar. The bitmap is passed in beforehand through the
 * static bitmpainfo.
 */
public
class TiltActivity extends AppCompatActivity {
    public static Bitmap receivedbit;
    static Bitmap originalbit;
    private SeekBar tilt;
    Matrix matrix = new Matrix();
    Bitmap rotatedBitmap, scaledBitmap;
    private ImageView main_image;

    @Override
    protected
    void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_tilt );
        main_image = findViewById( R.id.main_image );
        tilt = findViewById( R.id.sb_bg );

        if (receivedbit != null) {
            main_image.setImageBitmap( receivedbit );
        } else {
            Toast.makeText( this, "Image is null", Toast.LENGTH_SHORT ).show();
            finish();
            return;
        }

        // Reads the bitmap back from the ImageView, which was set just above.
        receivedbit = ( (BitmapDrawable) main_image.getDrawable() ).getBitmap();

        tilt.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
            @Override
            public
            void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {

                // Each change rotates the bitmap passed in by the new progress value, so the
                // picture shows the chosen angle.
                matrix.setRotate( progress );

                receivedbit = Bitmap.createBitmap( originalbit, 0, 0, originalbit.getWidth(), originalbit.getHeight()
                        , matrix, true );
                main_image.setImageBitmap( receivedbit );

                // The view is zoomed to 1.4 once the bar moves; it does not grow on later changes.
                main_image.setScaleX( 1.4f );
                main_image.setScaleY( 1.4f );
                Log.e( "progress",progress+"" );

            }

            @Override
            public
            void onStartTrackingTouch( SeekBar seekBar ) {

            }

            @Override
            public
            void onStopTrackingTouch( SeekBar seekBar ) {

            }
        } );


    }


    /**
     * Keeps the bitmap in a static field until TiltActivity's onCreate reads it; originalbit keeps
     * it unrotated for every later turn.
     */
    public static
    void bitmpainfo( Bitmap receivedbitmap ) {
        receivedbit = receivedbitmap;
        originalbit = receivedbitmap;
    }
}
