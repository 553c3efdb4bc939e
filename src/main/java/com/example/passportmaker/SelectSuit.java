/*
 * Screen where the user places a chosen suit image over their photo and produces the combined
 * picture. The photo arrives through the static setBitmapimage before the activity starts and is
 * shown in main_image with a multi-touch listener attached. Two horizontal lists show men's and
 * women's thumbnails. Tapping one loads the matching full suit image into suit_image, and the
 * bottom navigation switches which list's card is visible. Done draws main_image_container as it
 * is displayed into a new bitmap, passes it to EffectActivity through a static method, together
 * with the suit bitmap when there is one, and finishes with RESULT_OK.
 */
package com.example.passportmaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.passportmaker.utils.NewMultiTouchListner;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public class SelectSuit extends AppCompatActivity {
    RecyclerView recyclerView_men_suit, recyclerView_women_suit;
    CardView cardView_men, cardView_women;

    ImageView main_image, suit_image;

    RelativeLayout container, main_image_container;
    FrameLayout main_frame;

    /**
     * Static hand-off slot, filled by setBitmapimage before this screen starts.
     */
    public static Bitmap myBitamp;


    BottomNavigationViewEx bottomNavigationViewEx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_suit);

        bottomNavigationViewEx = findViewById(R.id.bottom_navigation);
        bottomNavigationViewEx.enableAnimation(false);


        recyclerView_men_suit = findViewById(R.id.recyclerView_men_suit);
        recyclerView_women_suit = findViewById(R.id.recyclerView_women_suit);

        cardView_men = findViewById(R.id.cardview_men);
        cardView_women = findViewById(R.id.cardview_women);

        main_image = findViewById(R.id.main_image);
        suit_image = findViewById(R.id.suit_image);
        main_image_container = findViewById(R.id.main_image_container);
        main_frame = findViewById(R.id.main_frame);

        main_image.setOnTouchListener(new NewMultiTouchListner(this));

        // If setBitmapimage was never called, this is null and the view shows no image.
        main_image.setImageBitmap(myBitamp);

        container = findViewById(R.id.container);

        recyclerView_men_suit.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView_women_suit.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // The adapters are inner classes that read this instance's resource arrays; field
        // initializers run at construction, so the arrays are filled before onCreate.
        recyclerView_men_suit.setAdapter(new MenSuitAdapter());
        recyclerView_women_suit.setAdapter(new WomenSuitAdapter());

        bottomNavigationViewEx.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.men_suit:
                        // Makes the tapped item checkable again, since onStart turns some items
                        // off, so the tap can show as selected.
                        bottomNavigationViewEx.getMenu().getItem(0).setCheckable(true);

                        cardView_women.setVisibility(View.GONE);
                        cardView_men.setVisibility(View.VISIBLE);
                        Log.e("entering", "men suit");
                        break;
                    case R.id.women_suit:
                        bottomNavigationViewEx.getMenu().getItem(1).setCheckable(true);

                        cardView_men.setVisibility(View.GONE);
                        cardView_women.setVisibility(View.VISIBLE);
                        Log.e("entering", "women suit");
                        break;

                    case R.id.done:
                        bottomNavigationViewEx.getMenu().getItem(2).setCheckable(true);

                        BitmapDrawable drawable = (BitmapDrawable) main_image.getDrawable();
                        BitmapDrawable overlay = (BitmapDrawable) suit_image.getDrawable();

                        // Sized from the container's current layout, e.g. 600x800 gives a 600x800
                        // ARGB_8888 bitmap at 4 bytes per pixel (1,920,000 bytes); a zero width or
                        // height, as before layout, makes createBitmap throw.
                        Bitmap viewBitmap = Bitmap.createBitmap(main_image_container.getWidth(), main_image_container.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(viewBitmap);
                        // Renders the container and its child views into the new bitmap as they
                        // are currently displayed.
                        main_image_container.draw(c);

                        try {
                            // When suit_image has no drawable, overlay is null and this call
                            // throws NullPointerException, which sends control to the catch
                            // branch.
                            Bitmap overLayBit = overlay.getBitmap();

                            // Passes the rendered snapshot and the full suit bitmap as separate
                            // arguments.
                            EffectActivity.bitmFromSuit(viewBitmap, overLayBit);

                            // The Intent carries no extras; the result only signals success, and
                            // the pictures travel through the static call above.
                            setResult(RESULT_OK, new Intent());
                            finish();

                        } catch (Exception e) {

                            // No suit chosen: pass on the rendered container alone
                            EffectActivity.bitmFromSuit(viewBitmap);
                            setResult(RESULT_OK, new Intent());
                            finish();

                        }




                        break;

                }


                return true;
            }


        });


    }

    /**
     * Runs each time the screen becomes visible again, making menu items 1 and 2 uncheckable so
     * they do not show as selected until tapped again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        bottomNavigationViewEx.getMenu().getItem(1).setCheckable(false);
        bottomNavigationViewEx.getMenu().getItem(2).setCheckable(false);
    }

    /**
     * Must be called before the activity starts; onCreate reads myBitamp only once.
     */
    public static void setBitmapimage(Bitmap bitmapimage) {
        myBitamp = bitmapimage;
    }

    /**
     * Full-size men's suits, matched by index with men_suit_thumbnail: thumbnail i opens
     * men_suit[i]. Both arrays hold 32 entries.
     */
    int[] men_suit = {R.drawable.ps01, R.drawable.ps02, R.drawable.ps03, R.drawable.ps04, R.drawable.ps05, R.drawable.ps06,
            R.drawable.ps07, R.drawable.ps08, R.drawable.ps09, R.drawable.ps10, R.drawable.ps11, R.drawable.ps12,
            R.drawable.ps13, R.drawable.ps14, R.drawable.ps15, R.drawable.ps16, R.drawable.ps17, R.drawable.ps18,
            R.drawable.ps19, R.drawable.ps20, R.drawable.ps21, R.drawable.ps22, R.drawable.ps23, R.drawable.ps24,
            R.drawable.ps25, R.drawable.ps26, R.drawable.ps27, R.drawable.ps28, R.drawable.ps29, R.drawable.ps30,
            R.drawable.ps31, R.drawable.ps32
    };

    /**
     * Full-size women's suits, matched by index with women_suit_thumbnail; both arrays hold 30
     * entries.
     */
    int[] women_suit = {R.drawable.psw01, R.drawable.psw02, R.drawable.psw03, R.drawable.psw04, R.drawable.psw05, R.drawable.psw06,
            R.drawable.psw07, R.drawable.psw08, R.drawable.psw09, R.drawable.psw10, R.drawable.psw11, R.drawable.psw12,
            R.drawable.psw13, R.drawable.psw14, R.drawable.psw15, R.drawable.psw16, R.drawable.psw17, R.drawable.psw18,
            R.drawable.psw19, R.drawable.psw20, R.drawable.psw21, R.drawable.psw22, R.drawable.psw23, R.drawable.psw24,
            R.drawable.psw25, R.drawable.psw26, R.drawable.psw27, R.drawable.psw28, R.drawable.psw29, R.drawable.psw30

    };

    /**
     * getItemCount uses this array's length, so men_suit must be at least as long for every tap to
     * find an image.
     */
    int[] men_suit_thumbnail = {R.drawable.tm01, R.drawable.tm02, R.drawable.tm03, R.drawable.tm04, R.drawable.tm05, R.drawable.tm06,
            R.drawable.tm07, R.drawable.tm08, R.drawable.tm09, R.drawable.tm10, R.drawable.tm11, R.drawable.tm12,
            R.drawable.tm13, R.drawable.tm14, R.drawable.tm15, R.drawable.tm16, R.drawable.tm17, R.drawable.tm18,
            R.drawable.tm19, R.drawable.tm20, R.drawable.tm21, R.drawable.tm22, R.drawable.tm23, R.drawable.tm24,
            R.drawable.tm25, R.drawable.tm26, R.drawable.tm27, R.drawable.tm28, R.drawable.tm29, R.drawable.tm30,
            R.drawable.tm31, R.drawable.tm32
    };

    /**
     * Java allows the trailing comma here; the array still holds 30 entries.
     */
    int[] women_suit_thumbnail = {R.drawable.wtm01, R.drawable.wtm02, R.drawable.wtm03, R.drawable.wtm04, R.drawable.wtm05, R.drawable.wtm06,
            R.drawable.wtm07, R.drawable.wtm08, R.drawable.wtm09, R.drawable.wtm10, R.drawable.wtm11, R.drawable.wtm12,
            R.drawable.wtm13, R.drawable.wtm14, R.drawable.wtm15, R.drawable.wtm16, R.drawable.wtm17, R.drawable.wtm18,
            R.drawable.wtm19, R.drawable.wtm20, R.drawable.wtm21, R.drawable.wtm22, R.drawable.wtm23, R.drawable.wtm24,
            R.drawable.wtm25, R.drawable.wtm26, R.drawable.wtm27, R.drawable.wtm28, R.drawable.wtm29, R.drawable.wtm30,

    };


    /**
     * A non-static inner class, so its bind code can reach the activity's overlay view and the
     * suit arrays.
     */
    private class MenSuitAdapter extends RecyclerView.Adapter<MenSuitAdapter.ViewHolder> {

        @NonNull
        @Override
        public SelectSuit.MenSuitAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {


            // attachToRoot is false because RecyclerView attaches the item view itself; the parent
            // is passed only for its layout params.
            return new SelectSuit.MenSuitAdapter.ViewHolder(getLayoutInflater().inflate(R.layout.custom_suit_layout, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SelectSuit.MenSuitAdapter.ViewHolder viewHolder, int i) {

            // The listener below captures the position as it was at bind time.
            viewHolder.suit_image.setImageResource(men_suit_thumbnail[i]);
            viewHolder.suit_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Here suit_image is the activity's overlay view, not the holder's thumbnail
                    // field, which is reached only as viewHolder.suit_image.
                    suit_image.setImageResource(men_suit[i]);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list length comes from the thumbnails, not from the full-size array.
            return men_suit_thumbnail.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView suit_image;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                // Both adapters inflate the same item layout and look up the same thumbnail id.
                suit_image = itemView.findViewById(R.id.suit_thumnail);
            }
        }


    }


    /**
     * Mirrors MenSuitAdapter, but uses the women's thumbnail and suit arrays.
     */
    private class WomenSuitAdapter extends RecyclerView.Adapter<WomenSuitAdapter.ViewHolder> {

        @NonNull
        @Override
        public SelectSuit.WomenSuitAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new SelectSuit.WomenSuitAdapter.ViewHolder(getLayoutInflater().inflate(R.layout.custom_suit_layout, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SelectSuit.WomenSuitAdapter.ViewHolder viewHolder, int i) {

            viewHolder.suit_image.setImageResource(women_suit_thumbnail[i]);

            viewHolder.suit_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same lookup as the men's list: the tapped thumbnail's bind position indexes
                    // women_suit.
                    suit_image.setImageResource(women_suit[i]);

                }
            });

        }

        @Override
        public int getItemCount() {

            // Sets the number of rows at 30, the women's thumbnail count.
            return women_suit_thumbnail.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView suit_image;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                suit_image = itemView.findViewById(R.id.suit_thumnail);
            }
        }
    }


}
