/*
 * Shows a received photo on a GL surface and lets the user adjust brightness, contrast, saturation
 * and vignette one at a time, then passes the result on. The source image comes through the static
 * receivedbit, which bitmpainfo sets before launch, and onCreate loads it into the GPUImage. A
 * horizontal list picks which seek bar is visible, and each pick bakes the current filter into the
 * bitmap so that later adjustments stack. Moving a seek bar installs that bar's filter on the
 * GPUImage, adjusts it and re-renders. Done hands the filtered bitmap to EffectActivity through a
 * static call, and reset relaunches this activity after a confirmation.
 */
package com.example.passportmaker.filters;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.passportmaker.EffectActivity;
import com.example.passportmaker.R;
import com.example.passportmaker.baseutils.GPUImageFilterTools;
import com.squareup.picasso.Picasso;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.jetbrains.annotations.NotNull;

public class FiltersActivity extends AppCompatActivity implements FilterPresenter.View {

    private GPUImageFilter mGPUImageFilter;
    private Bitmap mBitmap;
    private GPUImage mGPUImage;
    private RecyclerView mRvFilters;

    private int mDisplayWidth;
    private int mDisplayHeight;
    private int mFocusedColor;
    private int mUnFocusedColor;

    private SeekBar mSbBrightness;
    private SeekBar mSbContrast;
    private SeekBar mSbSaturation;
    private SeekBar mSbVignette;
    private boolean templateMode;

    private GPUImageFilterTools.FilterType mFilterType;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private FilterPresenter mFilterPresenter;

    /**
     * Static hand-off slot for the source image. If it is still null when onCreate runs, no image
     * is loaded. It outlives the activity, so a relaunch starts again from this same original
     * bitmap.
     */
    public static Bitmap receivedbit;
    ImageView refresh;
    private GPUImageFilter brightfilter,contrastfilter,saturfilter,vignetefilter;

    final int[] countBrightness = {0};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Kept for the list item widths in ViewHolder, which divide the screen width by the item
        // count.
        mDisplayWidth = displayMetrics.widthPixels;
        mDisplayHeight = displayMetrics.heightPixels;

        mFocusedColor = getResources().getColor(R.color.selecton_color);
        mUnFocusedColor = getResources().getColor(R.color.white);
        // The presenter gets this activity as its view. The callbacks it can call further down are
        // empty here.
        mFilterPresenter = new FilterPresenter(FiltersActivity.this);
        mRvFilters = findViewById(R.id.rv_filters);
        LinearLayoutManager llm = new LinearLayoutManager(FiltersActivity.this,RecyclerView.HORIZONTAL,false);

        mRvFilters.setLayoutManager(llm);
        mRvFilters.setAdapter(new RvFiltersAdapter());

        refresh=findViewById(R.id.reset);

        // Each filter is created once and reused, so a seek bar keeps tuning the same instance.
        // Only the FilterAdjuster wrapper is rebuilt on every progress change.
        brightfilter=GPUImageFilterTools.createFilterForType(FiltersActivity.this,GPUImageFilterTools.FilterType.BRIGHTNESS);
        contrastfilter=GPUImageFilterTools.createFilterForType(FiltersActivity.this,GPUImageFilterTools.FilterType.CONTRAST);
        saturfilter=GPUImageFilterTools.createFilterForType(FiltersActivity.this,GPUImageFilterTools.FilterType.SATURATION);
        vignetefilter=GPUImageFilterTools.createFilterForType(FiltersActivity.this,GPUImageFilterTools.FilterType.VIGNETTE);


        mSbBrightness = findViewById(R.id.sb_brightness);
        mSbBrightness.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);

        // The listener reads mGPUImage when an event fires rather than when it is registered. That
        // is why mGPUImage can be created further down in onCreate.
        mSbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(brightfilter);
                    // Setting this filter replaces whatever filter the GPUImage had. Effects from
                    // another bar are kept only if a list pick baked them in first through
                    // getAndSetBitmap.
                    mGPUImage.setFilter(brightfilter);
                    // The seek bar value is offset by 30 before it reaches the adjuster. For
                    // example, progress 0 passes 30 and progress 50 passes 80.
                    mFilterAdjuster.adjust(progress+30);
                    mGPUImage.requestRender();
                }catch (NullPointerException ex){
                    ex.printStackTrace();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        mSbContrast = findViewById(R.id.sb_contrast);
        mSbContrast.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        mSbContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(contrastfilter);
                    mGPUImage.setFilter(contrastfilter);
                    // The contrast value is offset by 20, so progress 0 passes 20 and progress 70
                    // passes 90.
                    mFilterAdjuster.adjust(progress+20);
                    mGPUImage.requestRender();
                }catch (NullPointerException ex){
                    ex.printStackTrace();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //Saturation

        mSbSaturation = findViewById(R.id.sb_saturation);
        mSbSaturation.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        mSbSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(saturfilter);
                    mGPUImage.setFilter(saturfilter);
                    // Same offset of 20 as contrast. For example, progress 10 passes 30.
                    mFilterAdjuster.adjust(progress+20);
                    mGPUImage.requestRender();
                }catch (NullPointerException ex){
                    ex.printStackTrace();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        //vignette

        mSbVignette = findViewById(R.id.sb_vignette);
        mSbVignette.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        mSbVignette.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(vignetefilter);
                    mGPUImage.setFilter(vignetefilter);
                    // Vignette also uses an offset of 20, so progress 100 passes 120.
                    mFilterAdjuster.adjust(progress+20);
                    mGPUImage.requestRender();
                }catch (NullPointerException ex){
                    ex.printStackTrace();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The layout's sv_filters view must really be a GLSurfaceView, or the cast below throws.
        SurfaceView surfaceView = findViewById(R.id.sv_filters);
        mGPUImage = new GPUImage(FiltersActivity.this);
        mGPUImage.setGLSurfaceView((GLSurfaceView) surfaceView);
        // CENTER_INSIDE scales the image to fit entirely within the surface without cropping.
        mGPUImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

        // Read before any list item is bound. Binding and getItemCount run after onCreate returns,
        // so they already see the final mode even though the adapter was attached earlier.
        templateMode = getIntent().getBooleanExtra("TEMPLATE", false);

        if(receivedbit!=null)
        {
            mGPUImage.setImage(receivedbit);
        }

        findViewById(R.id.image_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Renders the current filter over the current bitmap, which may already hold baked
                // adjustments. The static hand-off must happen before EffectActivity starts so
                // that it can read the image.
                EffectActivity.bitmpainfo(mGPUImage.getBitmapWithFilterApplied());

                startActivity(new Intent(view.getContext(),EffectActivity.class));

            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alerDialog();
            }
        });
    }

    /**
     * Asks for confirmation before a reset. Yes closes this instance and starts a fresh one, which
     * reloads the unchanged receivedbit and so drops every stacked adjustment. No only closes the
     * dialog.
     */
    private void alerDialog() {
        final AlertDialog.Builder builder=new AlertDialog.Builder(FiltersActivity.this);
        builder.setIcon(R.mipmap.launcher);
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure you want to reset?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        FiltersActivity.this.finish();
                        // The new intent carries no TEMPLATE extra. getBooleanExtra therefore
                        // falls back to false, and the relaunched screen shows the four-item list.
                        startActivity(new Intent(getApplicationContext(),FiltersActivity.class));
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * These presenter view callbacks have empty bodies, so any progress, saving or sharing notice
     * from the presenter does nothing on this screen.
     */
    @Override
    public void showProgressDialog(@NotNull String message) {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void onImageSavingFinished(@NotNull String path) {
    }

    @Override
    public void openShareActivity(@NotNull String path) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back simply closes the screen without handing off the filtered image.
        finish();
    }

    /**
     * Bakes the active filter into a new source bitmap and clears it, so the next adjustment
     * stacks on top of earlier ones rather than replacing them or applying them again.
     */
    private void getAndSetBitmap() {
        mBitmap = mGPUImage.getBitmapWithFilterApplied();
        mGPUImage.setImage(mBitmap);
        mGPUImage.setFilter(new GPUImageFilter());
    }

    /**
     * Called before each list pick shows its own bar, so at most one seek bar is visible after a
     * pick.
     */
    private void hideAll() {
        mSbBrightness.setVisibility(View.GONE);
        mSbContrast.setVisibility(View.GONE);
        mSbSaturation.setVisibility(View.GONE);
        mSbVignette.setVisibility(View.GONE);
    }

    /**
     * Keeps two parallel sets of labels and icons, one per mode, and the text and image arrays
     * must stay in the same order. Template mode puts Effects at index 0 and shifts every
     * adjustment one place to the right. That is why the two click switches map positions
     * differently.
     */
    public class RvFiltersAdapter extends RecyclerView.Adapter<RvFiltersAdapter.ViewHolder> {

        private final String[] mArrFiltersText = new String[]{
                "Brightness",
                "Contrast",
                "Saturation",
                "Vignette"
        };

        private final int[] mArrFiltersImage = new int[]{
                R.drawable.braightness,
                R.drawable.contrast,
                R.drawable.saturation,
                R.drawable.vignette
        };

        private final String[] mArrFiltersTextT = new String[]{
                "Effects",
                "Brightness",
                "Contrast",
                "Saturation",
                "Vignette"
        };

        private final int[] mArrFiltersImageT = new int[]{
                R.drawable.ic_effects,
                R.drawable.braightness,
                R.drawable.contrast,
                R.drawable.saturation,
                R.drawable.vignette
        };

        /**
         * Holds the adapter position of the last tapped item, or -1 before any tap. Binding
         * compares each row against it to choose the highlight colour.
         */
        private int pos = -1;

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_filters, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            // The listener is attached again on every bind. It reads the position from the holder
            // at click time, so it still holds after the rows are rebound.
            if (templateMode) {
                Picasso.get().load(mArrFiltersImageT[position]).into(holder.mImageItemFilters);
                holder.mTextItemFilters.setText(mArrFiltersTextT[position]);
                holder.mLlItemFilters.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A negative adapter position means the row is not currently placed in the
                        // data, so the tap is ignored.
                        if (holder.getAdapterPosition() >= 0) {
                            hideAll();
                            switch (holder.getAdapterPosition()) {
                                // Effects shows no seek bar. Together with getAndSetBitmap below,
                                // it only bakes the active filter and resets to a plain one.
                                case 0:
                                    mFilterType = GPUImageFilterTools.FilterType.NORMAL;
                                    break;

                                case 1:
                                    mSbBrightness.setVisibility(View.VISIBLE);
                                    break;

                                case 2:
                                    mSbContrast.setVisibility(View.VISIBLE);
                                    break;

                                case 3:
                                    mSbSaturation.setVisibility(View.VISIBLE);
                                    break;

                                case 4:
                                    mSbVignette.setVisibility(View.VISIBLE);
                                    break;
                            }


                            // Baking happens before the new bar is used, so the previous
                            // adjustment is kept in the bitmap rather than replaced.
                            // notifyDataSetChanged then rebinds every row so that the old
                            // highlight clears and the new one shows.
                            getAndSetBitmap();
                            pos = holder.getAdapterPosition();
                            notifyDataSetChanged();
                        }
                    }
                });
                // The selected row gets mFocusedColor on both icon and label, and every other row
                // goes back to white.
                holder.mImageItemFilters.setColorFilter(pos == position ? mFocusedColor : mUnFocusedColor);
                holder.mTextItemFilters.setTextColor(pos == position ? mFocusedColor : mUnFocusedColor);
            } else {
                Picasso.get().load(mArrFiltersImage[position]).into(holder.mImageItemFilters);
                holder.mTextItemFilters.setText(mArrFiltersText[position]);
                holder.mLlItemFilters.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.getAdapterPosition() >= 0) {
                            hideAll();
                            switch (holder.getAdapterPosition()) {

                                case 0:
                                    mSbBrightness.setVisibility(View.VISIBLE);
                                    break;

                                case 1:
                                    mSbContrast.setVisibility(View.VISIBLE);
                                    break;

                                case 2:
                                    mSbSaturation.setVisibility(View.VISIBLE);
                                    break;

                                case 3:
                                    mSbVignette.setVisibility(View.VISIBLE);
                                    break;
                            }
                            // Same bake-and-highlight sequence as in template mode, but positions
                            // 0 to 3 map directly to the four bars.
                            getAndSetBitmap();
                            pos = holder.getAdapterPosition();
                            notifyDataSetChanged();
                        }
                    }
                });
                holder.mImageItemFilters.setColorFilter(pos == position ? mFocusedColor : mUnFocusedColor);
                holder.mTextItemFilters.setTextColor(pos == position ? mFocusedColor : mUnFocusedColor);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 5 items in template mode and 4 otherwise, matching the arrays indexed in
            // onBindViewHolder.
            return templateMode ? mArrFiltersTextT.length : mArrFiltersText.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout mLlItemFilters;
            private final ImageView mImageItemFilters;
            private final TextView mTextItemFilters;

            ViewHolder(View itemView) {
                super(itemView);
                mLlItemFilters = itemView.findViewById(R.id.ll_item_filters);
                mImageItemFilters = itemView.findViewById(R.id.image_item_filters);
                mTextItemFilters = itemView.findViewById(R.id.text_item_filters);

                if (templateMode) {
                    // Each item takes an equal share of the screen width so that the whole row
                    // fits without scrolling. On a 1080-pixel-wide display, that is 216 pixels per
                    // item in template mode and 270 pixels otherwise.
                    mLlItemFilters.setLayoutParams(new ViewGroup.LayoutParams(mDisplayWidth / 5, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    mLlItemFilters.setLayoutParams(new ViewGroup.LayoutParams(mDisplayWidth / 4, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    /**
     * Sets the shared source bitmap. Callers must call it before starting this activity, because
     * onCreate reads it only once.
     */
    public static void bitmpainfo(Bitmap receivedbit){
        FiltersActivity.receivedbit = receivedbit;
    }

}
