/*
 * Lays out repeated copies of a photo on a print sheet. bitmpainfo must pass in the full photo, a
 * reduced photo and the sheet size in millimetres before this activity starts. onCreate converts
 * the sheet size and margins to pixels, works out how many rows and columns fit, and shows an
 * on-screen preview grid built from the reduced photo. save builds a second, off-screen sheet with
 * full-size photos, draws it to a bitmap, snapshots the preview too, and passes both bitmaps to
 * ShareActivity.
 */
package com.example.passportmaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class PrevActivity extends AppCompatActivity  {
static final String TAG="PrevActivity";
    Button save;
    GridView gridview;
    LinearLayout container,output_container;
    Bitmap orginal_bitmap,final_bitmap,bitmap;
    public static Bitmap receivedbit,formal_receivedbit;
    int image_orginal_width,image_original_height,screenHeight ,screenWidth,final_margin=2,formal_margin=1;
    static int paper_width,paper_height;
    int sheet_width,sheet_height;
    int formal_width,formal_height;
    int column_count,row_count;
    final int dpi=72;
    /**
     * Static hand-off read in onCreate; without both bitmaps (as after the process was gone) the
     * screen closes at once.
     */
    public  static void bitmpainfo(Bitmap intent_bit,Bitmap intent_formal,int intent_sheetwidth,int intent_sheetheight) {
        receivedbit=intent_bit;
        paper_width=intent_sheetwidth;
        paper_height=intent_sheetheight;
        formal_receivedbit=intent_formal;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prev);
        if (receivedbit == null || formal_receivedbit == null) {
            finish();
            return;
        }
        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        orginal_bitmap = receivedbit;
        Log.e("bitmap width",""+ receivedbit.getWidth());
        Log.e("bitmap  height",""+ receivedbit.getHeight());
        Log.e("formalbitmap width",""+ formal_receivedbit.getWidth());
        Log.e("formalbitmap  height",""+ formal_receivedbit.getHeight());
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        save=findViewById(R.id.save);
        container=findViewById(R.id.container);

        image_orginal_width = receivedbit.getWidth();
        Log.e("orginal image width",""+ image_orginal_width);

        image_original_height = receivedbit.getHeight();
        // millimetres to pixels at 500 dots per inch
        sheet_height=(int) (paper_height*500*0.03937008f);
        // The static millimetre sizes stay as bitmpainfo set them, so a recreated instance
        // converts them again. For example, 100 mm becomes (int)1968.5, which is 1968 pixels.
        sheet_width=(int) (paper_width*500*0.03937008f);
        Log.e("sheet height",""+sheet_height);
        Log.e("sheet width",""+sheet_width);


        // The 2 mm print margin becomes 39 pixels at 500 dpi. The 1 mm preview margin is converted
        // at 72 dpi, giving (int)2.83, which is 2 pixels.
        final_margin=(int)(final_margin*500*0.03937008f);
        formal_margin=(int)(formal_margin*dpi*0.03937008f);
        Log.e(TAG,"formal margin"+formal_margin);

        Log.e("final marigin",""+final_margin);
        Log.e("sheet height",""+sheet_height);
        Log.e("sheet width",""+sheet_width);

        //finding number of columns
        //divide into grid columns, each photo with its margin on both sides
        column_count = sheet_width / (image_orginal_width + 2*final_margin);
        // Worked example: a 1968-pixel sheet and a 360-pixel photo give 1968/(360+78)=4 columns.
        // Integer division truncates, and a photo wider than the sheet gives 0 columns.
        Log.e("margin width",""+column_count);

        // Rows use the same step on heights.
        //divide into grid rows, each photo with its margin above and below
        row_count = sheet_height / (image_original_height + 2*final_margin);
        Log.e("margin height",""+row_count);




        // Each side of the preview copy is capped at 390 pixels independently. A 600 by 450 photo
        // becomes 390 by 390, so its aspect ratio can change.
        int height = formal_receivedbit.getHeight( )>=390 ? 390:formal_receivedbit.getHeight() ;
        int width = formal_receivedbit.getWidth( )<390 ? formal_receivedbit.getWidth() :390;
        bitmap = getResizedBitmap(formal_receivedbit, width, height);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams margins = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // One horizontal row layout per grid row, each with column_count image views, stacked in
        // the preview container.
        for (int i=0;i<row_count;i++)
        {
            LinearLayout linearLayout=new LinearLayout(PrevActivity.this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j=0;j<column_count;j++)
            {
                Log.e("j value",""+j);
                ImageView imageView= new ImageView(PrevActivity.this);
                linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
                // One margins object is shared by every preview image view and set to
                // formal_margin on all sides.
                margins.setMargins(formal_margin,formal_margin,formal_margin,formal_margin);
                imageView.setLayoutParams(margins);
                imageView.setImageBitmap(bitmap);
                try {
                    linearLayout.addView(imageView);
                }
                catch (Exception e)
                {
                    Log.e("Error",e.toString());
                }
            }
            container.addView(linearLayout);
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
                Log.e("sucesss","sucess");
            }
        });


    }

    /**
     * Multiplies both values by the horizontal density xdpi, which is pixels per inch, rounds
     * them, and applies them as RelativeLayout parameters.
     */
    private void setViewWidthInInches(float widthInches, float heightInches,GridView  gridView) {
        //get DisplayMetrics for device
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //get xdpi
        float xDpi = dm.xdpi;

        //width and height in pixels
        int widthPixels = Math.round(widthInches * xDpi);
        int heightPixels = Math.round(heightInches * xDpi);

        //set the width and height in pixels of the view
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
        gridView.setLayoutParams(lp);
        //call request layout
        gridView.requestLayout();
    }

    /**
     * Scales by independent x and y factors; for example, 600 by 450 to 390 by 390 uses 0.65 and
     * about 0.867. Passing false for filtering samples without bilinear smoothing.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width=0,height=0;
        width = bm.getWidth();
        height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0,width,height,matrix,false);
    }
    /**
     * Grid adapter that shows the reduced photo in every cell.
     */
    public class ImageAdapter extends BaseAdapter {

        Context mContext;
        ImageView imageView;

        ImageAdapter(Context context){
            mContext=context;
        }
        @Override
        public int getCount() {

            // One cell per sheet slot, rows times columns.
            return row_count*column_count;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new cell view is inflated on every call and the recycled view is not reused; the
            // imageView field keeps only the last one.
            View view_row=inflater.inflate(R.layout.custom_gridlayout, null);
            imageView=view_row.findViewById(R.id.formal_main_image);
            imageView.setImageBitmap(bitmap);

            return view_row;
        }
    }

    /**
     * Rebuilds the grid off-screen at print scale, with full-size photos and 500 dpi margins,
     * rather than capturing the preview.
     */
    public void save()
{
    // With no copy on the sheet there is nothing to draw; a zero-sized bitmap would throw.
    if (column_count == 0 || row_count == 0) {
        Toast.makeText(this, "The photo does not fit on this paper", Toast.LENGTH_SHORT).show();
        return;
    }
    output_container=new LinearLayout(PrevActivity.this);
    // These parameters sit on a view with no parent, so the later measure pass does not use them.
    output_container.setLayoutParams(new LinearLayout.LayoutParams(sheet_width,sheet_height));
    output_container.setOrientation(LinearLayout.VERTICAL);
    output_container.setBackgroundColor(getResources().getColor(R.color.white));
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    RelativeLayout.LayoutParams each_image_margins = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    for (int i=0;i<row_count;i++)
    {
        LinearLayout linearLayout=new LinearLayout(PrevActivity.this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
        Log.e("i value",""+i);
        for (int j=0;j<column_count;j++)
        {
            Log.e("j value",""+j);
            ImageView imageView= new ImageView(PrevActivity.this);
            // As in the preview, one margins object is shared by every image view in the sheet.
            each_image_margins.setMargins(final_margin,final_margin,final_margin,final_margin);
            imageView.setLayoutParams(each_image_margins);
            imageView.setImageBitmap(receivedbit);
            try {
                linearLayout.addView(imageView);

            }
            catch (Exception e)
            {
                Log.e("Error",e.toString());
            }
        }
        output_container.addView(linearLayout);
    }


    Log.e("number of child","" +output_container.getChildCount());
    // lay out the off-screen sheet so it can be drawn to a bitmap
    output_container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    // Measuring with UNSPECIFIED specs lets the sheet size itself to its rows of photos and
    // margins, and layout fixes the size that the next line reads.
    output_container.layout(0, 0, output_container.getMeasuredWidth(), output_container.getMeasuredHeight());
    final_bitmap = Bitmap.createBitmap(output_container.getWidth(), output_container.getHeight(),Bitmap.Config.ARGB_8888);
    Canvas bitmap_canvas = new Canvas(final_bitmap);
    output_container.draw(bitmap_canvas);
    // Also captures the on-screen preview at its current size, so that view must already be laid
    // out.
    Bitmap mbitmap = Bitmap.createBitmap(container.getWidth(),container.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas viewbitmap_canvas = new Canvas(mbitmap);
    container.draw(viewbitmap_canvas);

    if (final_bitmap!= null) {
        // The print-size sheet and the preview snapshot go to ShareActivity through its static
        // hand-off before it starts.
        ShareActivity.bitmapInfo(final_bitmap,mbitmap);
        startActivity(new Intent(PrevActivity.this, ShareActivity.class));
        // Finishing removes this screen from the back stack, so Back from ShareActivity does not
        // return here.
        finish();
    }

    else
    {
        Log.e("final Bitmap",""+final_bitmap);
    }
}
}
