/*
 * Builds a home screen that asks for storage and camera permissions and then starts several remote
 * loads from Parse "AppXML" records. The results fill a vertical banner list, a four-column grid
 * of promoted apps and two rotating promotion images. Each load reads the record's jsonChangeTag
 * and reuses a locally stored JSON copy when SaveJson accepts that tag. Otherwise it downloads the
 * record's jsonFile with Volley, stores it and parses it into the list its adapter reads. A
 * trending list is cached separately through SharedPreferences and a private file and kept in a
 * public static list. A Handler runnable cycles the promotion images every three seconds until
 * onDestroy removes it, and the start buttons set static mode flags before HomeAcivity opens,
 * either after an ad dialog or directly when offline.
 */
package com.example.passportmaker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.passportmaker.pojos.BannerPojo;
import com.example.passportmaker.pojos.PlayStorePOJO;
import com.example.passportmaker.pojos.TrendingHairPojo;
import com.example.passportmaker.utils.PictilesUtils;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.common.util.IOUtils;
import com.parse.GetCallback;
import com.parse.GetDataStreamCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener of the slide-in animation loaded in onCreate; of the three callbacks
 * only onAnimationEnd has a body, which posts a delayed Runnable.
 */
public class MainActivity extends Activity implements Animation.AnimationListener {
    public static final String TAG = "MainActivity";
    Typeface typeface;
    public static String EXTRA_IMAGE_PATH = "android.intent.extra.IMAGE_PATH";
    /**
     * Static mode flags read through the class. They hold null (boxed Boolean) until setfalse
     * assigns false to all six, except frameeffectmode, which starts as false.
     */
    public static Boolean boymode, filtermode, framebuttonmode, manmode, kidmode;
    public static Boolean frameeffectmode = false;
    /**
     * Request code for the single permission request made in onCreate.
     */
    int PERMISSION_ALL = 1;
    String path;
    /**
     * Name of the private SharedPreferences file. It holds the trending change tag under
     * TRENDINGCHANGETAG and, through saveFile, the saved file path under the file's base name
     * TRENDING.
     */
    public static String MY_PREFS_NAME = "MyPref";
    File file;
    SharedPreferences.Editor editor;
    SharedPreferences sp;
    /**
     * Static slot that holds a Parse download stream only while it is read into bytes and closed
     * inside the trending callbacks.
     */
    static InputStream streamxml;
    /**
     * URLs of the last fetched jsonFile. urlJsonObj is written by both loadmoreApps and
     * loadTrendingHair, and urlJsonObj1 by both loadBanners and loadPlayStoreItem, so each value
     * is only meaningful right after its assignment.
     */
    private String urlJsonObj, urlJsonObj1;
    /**
     * Checked together by hasPermissions; one missing grant triggers a request for all three.
     */
    String PERMISSIONS[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Static, so the parsed trending entries outlive this activity instance; both trending parsers
     * clear it before refilling, so it holds entries from one response at a time.
     */
    public static ArrayList<TrendingHairPojo> trendingData;
    /**
     * Promoted apps parsed from the promoAds array. Both MoreappsAdapter and the exit dialog's
     * RVExit read it, and its size decides which exit dialog onBackPressed shows.
     */
    public ArrayList<AppSettings> appGridData;
    RecyclerView moreappsrecycler;
    MoreappsAdapter moreappsAdapter;
    /**
     * Stores and compares the cached JSON for the banner, more-apps and promotion loads under the
     * keys appbanners, moreapps and playstoreitems.
     */
    SaveJson saveJson;
    File xmlFile;
    /**
     * Kept in a field so the exit dialog's OK button can cancel it.
     */
    JsonLoadclass jsonLoadclass;
    Addialogmain addialogmain;
    /**
     * Change tags read from each Parse record. They are kept in fields so the Volley listener
     * stores the downloaded JSON with the same tag that was compared.
     */
    String jsonchangetagb, jsonchangetagm, jsonchangetagp, urljson;
    RecyclerView rv_banner;
    LinearLayoutManager linearLayoutManager;
    RV_banner_adapter rv_banner_adapter;
    ArrayList<BannerPojo> bannerlist;
    /**
     * Promotion items from the promoAds2 array; the rotation runnable and both promotion click
     * listeners index into it.
     */
    private ArrayList<PlayStorePOJO> prmtnbtnlist;
    RVExit rvExit;
    RecyclerView recyclerView;
    Button bt_ok, bt_cancel;
    /**
     * Single Dialog reused for the custom exit screen; onBackPressed sets its content and
     * listeners again each time.
     */
    Dialog dialog;
    private NativeAd nativeAd;
    TextView moreappstext;
    AdLoader.Builder builder;
    /**
     * promotionbutton only ever receives item 0 of prmtnbtnlist, while promotionbutton1 receives
     * every other item in turn.
     */
    ImageView promotionbutton, promotionbutton1;
    NestedScrollView rootview;
    /**
     * Index of the next promotion item to show; it wraps to 0 when it reaches al_size.
     */
    int count = 0;
    int screenWidth, screenHeight;
    /**
     * Index of the item the runnable loaded most recently; the promotionbutton1 click opens this
     * item.
     */
    int pos = 0;
    Handler mHandler;
    /**
     * Each tick loads one promotion icon with Picasso: index 0 goes to promotionbutton and any
     * other index to promotionbutton1. With al_size 3, the ticks show items 0, 1, 2, 0 and so on,
     * while count goes 1, 2, then 3, which resets it to 0. With a single item, only
     * promotionbutton is ever loaded.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Keeps count from indexing into an empty list before the promoAds2 response has been
            // parsed.
            if (prmtnbtnlist.size() > 0) {
                if (count == 0)
                    Picasso.get().load(prmtnbtnlist.get(count).getIcon()).into(promotionbutton);
                else
                    Picasso.get().load(prmtnbtnlist.get(count).getIcon()).into(promotionbutton1);
                // Records which item was just shown so that promotionbutton1's click opens the
                // same entry.
                pos = count;
                count++;
                // al_size equals the list size after parsing, so reaching it means the last item
                // was just shown.
                if (count == al_size)
                    count = 0;
            }
            // Posted again even while the list is still empty, so the rotation starts once it has
            // loaded; onDestroy removes it.
            mHandler.postDelayed(mRunnable, 3000);
        }
    };

    /**
     * Copy of prmtnbtnlist's size, updated after each add in makeJsonObjectRequestForPLStore; it
     * stays 0 until the first item is parsed.
     */
    int al_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Permits every operation on the main thread. This lets hasInternetAccess open its HTTP
        // connection from onCreate, click handlers and onBackPressed without a StrictMode
        // violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        rootview = findViewById(R.id.rootview);

        // Four-column grid for the promoted apps. The adapter reads appGridData directly instead
        // of receiving a list, so it is notified after each parse.
        moreappsrecycler = findViewById(R.id.moreappsrecycler);
        moreappsAdapter = new MoreappsAdapter();
        moreappsrecycler.setLayoutManager(new GridLayoutManager(this, 4));
        moreappsrecycler.setAdapter(moreappsAdapter);
        saveJson = new SaveJson();

        // Permissions are requested without waiting for the user's answer; the rest of onCreate
        // runs either way.
        if (!hasPermissions(MainActivity.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, PERMISSION_ALL);
        }

        // The preferences must be ready before loadTrendingHair runs, because its callback reads
        // and writes them.
        sp = getApplicationContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        // Created before loadTrendingHair starts, so the trending parsers find a list to clear and
        // fill.
        trendingData = new ArrayList<>();
        loadTrendingHair();
        // Built once and reused by showad, which attaches the dismiss listener that continues to
        // HomeAcivity and then shows it.
        addialogmain = new Addialogmain(this);
        addialogmain.setCancelable(false);
        promotionbutton = findViewById(R.id.promotionbutton);
        promotionbutton1 = findViewById(R.id.promotionbutton1);
        moreappstext = findViewById(R.id.moreappstext);
        // Font asset applied here to moreappstext and, at the end of onCreate, to every TextView
        // under rootview by setfontforchilds.
        typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        Animation animslideup = AnimationUtils.loadAnimation(this, R.anim.slide_right);
        AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        animslideup.setAnimationListener(this);
        moreappstext.setTypeface(typeface);
        dialog = new Dialog(MainActivity.this);
        bannerlist = new ArrayList<>();
        // Both lists exist before the loads start, so the adapters and the rotation runnable can
        // read their sizes before any data arrives.
        prmtnbtnlist = new ArrayList<>();
        rv_banner = findViewById(R.id.rv_banner_main);
        rv_banner_adapter = new RV_banner_adapter();
        // Vertical list of banner rows, each inflated from ad_banner_layout.
        linearLayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_banner.setLayoutManager(linearLayoutManager);
        rv_banner.setAdapter(rv_banner_adapter);
        // With nested scrolling off, the banner list scrolls with the enclosing NestedScrollView
        // instead of on its own.
        rv_banner.setNestedScrollingEnabled(false);

        // Starts the banner, more-apps and promotion loads. The task's background method only
        // schedules Parse queries, so the results arrive later through callbacks.
        jsonLoadclass = new JsonLoadclass();
        jsonLoadclass.execute();
        // The first rotation tick runs three seconds from now.
        useHandler();
        appGridData = new ArrayList<>();
        moreappstext.setAnimation(animslideup);
        updateAnim();
        // Runs once over the views that exist now; rows that the RecyclerView adapters inflate
        // later are not touched by this pass.
        setfontforchilds(rootview);
        System.out.println("billingggg main creating instance one");
        // hasInternetAccess makes a blocking HTTP request here on the main thread before the toast
        // can be decided.
        if (!hasInternetAccess())
            Toast.makeText(MainActivity.this, "Please Enbale Internet", Toast.LENGTH_SHORT).show();

        // Opens the item at pos. If the app is installed, its launch intent is non-null and it is
        // launched; otherwise its stored appId link is viewed. Any exception, including
        // IndexOutOfBoundsException from an empty list, falls back to a fixed package handled the
        // same way.
        promotionbutton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasInternetAccess()) {
                    try {
                        Intent intent = getPackageManager().
                                getLaunchIntentForPackage(prmtnbtnlist.get(pos).getPackageAp());
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(prmtnbtnlist.get(pos).getAppId())));
                        }
                    } catch (Exception e) {
                        Intent intent = getPackageManager().
                                getLaunchIntentForPackage("com.studioapps.traditionalsuit");
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=com.studioapps.traditionalsuit")));
                        }
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Please Enbale Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same launch-or-view flow as promotionbutton1, but it uses item 0, which is the only item
        // the runnable loads into this view.
        promotionbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasInternetAccess()) {
                    try {
                        Intent intent = getPackageManager().
                                getLaunchIntentForPackage(prmtnbtnlist.get(0).getPackageAp());
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(prmtnbtnlist.get(0).getAppId())));
                        }
                    } catch (Exception e) {
                        Intent intent = getPackageManager().
                                getLaunchIntentForPackage("com.studioapps.menhairstyles");
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            startActivity(
                                    new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=com.studioapps.menhairstyles&hl=en")));
                        }
                    }
                } else {
                    // Offline, this button opens the fixed fallback package directly instead of
                    // showing the toast that promotionbutton1 uses.
                    Intent intent = getPackageManager().
                            getLaunchIntentForPackage("com.studioapps.menhairstyles");
                    if (intent != null) {
                        startActivity(intent);
                    } else {
                        startActivity(
                                new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.studioapps.menhairstyles&hl=en")));
                    }
                }
            }
        });
        // Looked up last; makeJsonObjectRequestBanners uses it after the banner response arrives.
        mImageSplash = findViewById(R.id.image_splash);

    }

    /**
     * onClick target for the start and frame views. It clears every flag, then sets the one
     * matching the clicked id: startbutton and rl_start both mean manmode, and framebutton means
     * framebuttonmode. Any other id leaves all flags false, and showad opens the next screen.
     */
    public void startclick(View view) {
        setfalse();
        switch (view.getId()) {
            case R.id.startbutton:
                manmode = true;
                break;
            case R.id.rl_start:
                manmode = true;
                break;
            case R.id.framebutton:
                framebuttonmode = true;
        }
        showad();
    }

    /**
     * Resets all six static flags to false; startclick calls it first so that a flag from an
     * earlier click does not carry over.
     */
    public void setfalse() {
        Boolean value = false;
        frameeffectmode = value;
        filtermode = value;
        boymode = value;
        kidmode = value;
        framebuttonmode = value;
        manmode = value;
    }

    /**
     * Creates the Handler on the calling thread's Looper, which is the main thread when called
     * from onCreate, so the runnable and its Picasso calls run there. onDestroy depends on
     * mHandler being set here.
     */
    public void useHandler() {
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, 3000);
    }

    /**
     * A single scale Animation instance is attached to three views and started on promotionbutton,
     * so they all share its timing.
     */
    private void updateAnim() {
        Animation animationscale = AnimationUtils.loadAnimation(this, R.anim.scale);
        findViewById(R.id.framebutton).setAnimation(animationscale);
        findViewById(R.id.cv_ad).setAnimation(animationscale);
        findViewById(R.id.cv_start).setAnimation(animationscale);
        promotionbutton.startAnimation(animationscale);

    }

    /**
     * Reports only whether a network is connected, not whether it reaches the internet;
     * getActiveNetworkInfo returns null when there is no active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Adds a real request on top of isNetworkAvailable and returns true only for HTTP 204 with an
     * empty body. A portal or proxy that answers with a page, a redirect or an error therefore
     * makes it false. Any IOException, including hitting the 1.5 second connect timeout, also
     * yields false.
     */
    public boolean hasInternetAccess() {
        if (isNetworkAvailable()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://clients3.google.com/generate_204").openConnection());
                urlc.setRequestProperty("User-Agent", "Android");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.connect();
                return (urlc.getResponseCode() == 204 &&
                        urlc.getContentLength() == 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return false;

        }
        return false;
    }

    /**
     * Returns true when every permission is granted. Below API 23 there are no runtime grants, so
     * it returns true without checking; a null context or null array also returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private ImageView mImageSplash;

    @Override
    public void onAnimationEnd(Animation animation) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * When online with at least one promoted app, shows the custom exit dialog with those apps in
     * a three-column grid; otherwise it shows a plain yes/no AlertDialog. Both dialogs are
     * non-cancelable, so the user must pick a button.
     */
    @Override
    public void onBackPressed() {
        if (hasInternetAccess() && appGridData.size() > 0) {
            dialog.setContentView(R.layout.custom_exit);
            dialog.setCancelable(false);
            recyclerView = dialog.findViewById(R.id.rv_exit);
            // These views belong to the dialog's content, so they are looked up again after each
            // setContentView.
            bt_cancel = dialog.findViewById(R.id.bt_cancel);
            bt_ok = dialog.findViewById(R.id.bt_ok);
            bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    // Cancels the loader task on exit. This affects only the AsyncTask, not the
                    // Parse queries or Volley requests it already started.
                    if (!jsonLoadclass.isCancelled()) {
                        jsonLoadclass.cancel(true);
                    }

                }
            });
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // A new RVExit is built each time but reads the shared appGridData, so the grid shows
            // whatever has been parsed so far.
            rvExit = new RVExit();
            GridLayoutManager gridLayoutManager = new GridLayoutManager(MainActivity.this, 3);
            recyclerView.setAdapter(rvExit);
            recyclerView.setLayoutManager(gridLayoutManager);
            rvExit.notifyDataSetChanged();
            dialog.show();
        } else {
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            alt_bld.setIcon(R.mipmap.launcher);
            alt_bld.setTitle("Exit");
            // Fallback exit prompt, used offline or before any promoted app has loaded; only Yes
            // finishes the activity.
            alt_bld.setMessage("Do you really want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = alt_bld.create();
            alert.show();
        }
    }

    /**
     * Looks up the first AppXML record with refCode 1133, fetching only jsonFile and
     * jsonChangeTag. If SaveJson.checkJsonChangeTag returns true for the appbanners key, the
     * stored JSON is parsed. Otherwise the file's URL is fetched with Volley, saved under
     * appbanners with the new tag, and then parsed. Query errors and failed downloads are ignored,
     * which leaves the banner list empty.
     */
    public void loadBanners() {
        try {
            ParseQuery<ParseObject> query1 = ParseQuery.getQuery("AppXML");
            query1.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query1.whereEqualTo("refCode", 1133);
            query1.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            // String.valueOf turns a missing tag into the text "null" instead of
                            // throwing, so such a tag is still compared and saved.
                            jsonchangetagb = String.valueOf(object.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag banners " + jsonchangetagb);
                            if (saveJson.checkJsonChangeTag("appbanners", jsonchangetagb, MainActivity.this)) {
                                System.out.println("Jsonnn banners from memory");
                                // The stored copy is parsed directly, with no network fetch of the
                                // file.
                                JSONObject jsonObject = saveJson.getJsonFromInternalStorage("appbanners", MainActivity.this);
                                makeJsonObjectRequestBanners(jsonObject);
                            } else {
                                System.out.println("Jsonnn banners from server");
                                // When jsonFile is missing, the cast yields null and getUrl
                                // throws; the surrounding catch swallows it.
                                ParseFile jsonFile = (ParseFile)   object.get("jsonFile");
                                urlJsonObj1 = jsonFile.getUrl();
                                JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, urlJsonObj1, null,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                // Saved before parsing, so the cache holds the
                                                // response even if parsing later throws.
                                                saveJson.saveJsonToInternalStorage("appbanners", jsonchangetagb, response, MainActivity.this);
                                                makeJsonObjectRequestBanners(response);
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                                // The application's shared queue runs the request, and Volley
                                // delivers the listener calls on the main thread.
                                PassportApp.getInstance().addToRequestQueue(req);
                            }
                        } catch (Exception f) {
                            f.printStackTrace();
                        }
                    }

                }
            });

        } catch (Exception f) {
            f.printStackTrace();
        }
    }

    private void makeJsonObjectRequestBanners(JSONObject response) {
        try {
            String jsonimgurl = response.getString("imageUrl");
            // Swaps the old host string for the new one anywhere in the prefix before the prefix
            // is joined to image names.
            jsonimgurl = jsonimgurl.replace("oldhost.example", "newhost.example");
            JSONObject object = response.getJSONObject("promoPackages");
            JSONArray allLabelledPins = object.getJSONArray("packages");
            for (int i = 0; i < allLabelledPins.length(); i++) {
                BannerPojo bannerPojo = new BannerPojo();
                JSONObject eachPinDetails = allLabelledPins.getJSONObject(i);
                if (eachPinDetails.has("packageId")) {
                    String packageId = eachPinDetails.getString("packageId");
                    if (!packageId.equals("com.studioapps.vampirer")) {
                        if (eachPinDetails.has("imageNew")) {
                            bannerPojo.setImageNew(jsonimgurl + eachPinDetails.getString("imageNew"));
                        }
                        if (eachPinDetails.has("packageDesc")) {
                            bannerPojo.setPackageDesc(eachPinDetails.getString("packageDesc"));
                        }
                        if (eachPinDetails.has("packageId")) {
                            bannerPojo.setPackageId(eachPinDetails.getString("packageId"));
                        }
                        if (eachPinDetails.has("packageName")) {
                            bannerPojo.setPackageName(eachPinDetails.getString("packageName"));
                        }
                        if (eachPinDetails.has("promoApp")) {
                            bannerPojo.setPromoApp(eachPinDetails.getString("promoApp"));
                        }
                        if (eachPinDetails.has("icon")) {
                            bannerPojo.setIcon(jsonimgurl + eachPinDetails.getString("icon"));
                        }
                        bannerlist.add(bannerPojo);
                    }
                }
            }
            // A JSONException from a later entry skips this notify, although entries added before
            // it stay in the list.
            rv_banner_adapter.notifyDataSetChanged();
            // Asks the splash image's parent to treat it as the focused child after the banner
            // rows have changed.
            mImageSplash.getParent().requestChildFocus(mImageSplash, mImageSplash);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cache-or-download flow as loadBanners, for the AppXML record with refCode 1594. The
     * result is cached under moreapps and parsed by makeJsonObjectRequestmoreapps.
     * loadPlayStoreItem queries the same refCode but caches under playstoreitems and reads a
     * different array.
     */
    public void loadmoreApps() {
        try {
            ParseQuery<ParseObject> query1 = ParseQuery.getQuery("AppXML");
            query1.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query1.whereEqualTo("refCode", 1594);
            query1.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            jsonchangetagm = String.valueOf(object.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag preview moreapps " + jsonchangetagm);
                            if (saveJson.checkJsonChangeTag("moreapps", jsonchangetagm, MainActivity.this)) {
                                System.out.println("Jsonnn preview moreapps from memory");
                                JSONObject jsonObject = saveJson.getJsonFromInternalStorage("moreapps", MainActivity.this);
                                makeJsonObjectRequestmoreapps(jsonObject);
                            } else {
                                System.out.println("Jsonnn preview moreapps from server");
                                ParseFile jsonFile = (ParseFile)   object.get("jsonFile");
                                urlJsonObj = jsonFile.getUrl();
                                JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, urlJsonObj, null,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                saveJson.saveJsonToInternalStorage("moreapps", jsonchangetagm, response, MainActivity.this);
                                                makeJsonObjectRequestmoreapps(response);
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                                PassportApp.getInstance().addToRequestQueue(req);
                            }
                        } catch (Exception f) {
                            f.printStackTrace();
                        }
                    }

                }
            });

        } catch (Exception f) {
            f.printStackTrace();
        }
    }

    /**
     * Reads the promoAds array into appGridData. name, icon and appId are required: getString
     * throws on a missing one, which ends the loop and skips the notify while earlier entries
     * remain. The excluded app id is skipped. The stored appId is appUrl plus the id, so prefix
     * base?id= and id x.y give base?id=x.y, which the adapters open with ACTION_VIEW.
     */
    private void makeJsonObjectRequestmoreapps(JSONObject response) {
        try {
            String jsonimgurl = response.getString("iconUrl");
            String appurl = response.getString("appUrl");
            jsonimgurl = jsonimgurl.replace("oldhost.example", "newhost.example");
            JSONArray allLabelledPins = response.getJSONArray("promoAds");
            for (int i = 0; i < allLabelledPins.length(); i++) {
                AppSettings ap = new AppSettings();
                JSONObject eachPinDetails = allLabelledPins.getJSONObject(i);
                String name = eachPinDetails.getString("name");
                String icon = eachPinDetails.getString("icon");
                String appId = eachPinDetails.getString("appId");
                if (!appId.equals("com.studioapps.vampirer")) {
                    ap.setAppName(name);
                    ap.setAppiconImage(jsonimgurl + icon);
                    ap.setAppId(appurl + appId);
                    appGridData.add(ap);
                }
            }
            moreappsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same query as loadmoreApps, with its own cache key playstoreitems and its own tag field
     * jsonchangetagp; the result feeds the promotion rotation instead of the grid.
     */
    public void loadPlayStoreItem() {
        try {
            ParseQuery<ParseObject> query1 = ParseQuery.getQuery("AppXML");
            query1.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query1.whereEqualTo("refCode", 1594);
            query1.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            jsonchangetagp = String.valueOf(object.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag " + jsonchangetagp);
                            if (saveJson.checkJsonChangeTag("playstoreitems", jsonchangetagp, MainActivity.this)) {
                                System.out.println("Jsonnn from memory");
                                JSONObject jsonObject = saveJson.getJsonFromInternalStorage("playstoreitems", MainActivity.this);
                                makeJsonObjectRequestForPLStore(jsonObject);
                            } else {
                                System.out.println("Jsonnn from server");
                                ParseFile jsonFile = (ParseFile)   object.get("jsonFile");
                                urlJsonObj1 = jsonFile.getUrl();
                                Log.e("uuuuu", jsonFile.getUrl());
                                JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, urlJsonObj1, null,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                saveJson.saveJsonToInternalStorage("playstoreitems", jsonchangetagp, response, MainActivity.this);
                                                makeJsonObjectRequestForPLStore(response);
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                                PassportApp.getInstance().addToRequestQueue(req);
                            }
                        } catch (Exception f) {
                            f.printStackTrace();
                        }
                    }

                }
            });

        } catch (Exception f) {
            f.printStackTrace();
        }
    }

    /**
     * Reads promoAds2 into prmtnbtnlist. Unlike the grid parser, it excludes no id and notifies no
     * adapter, because the rotation runnable rereads the list on every tick. appId keeps the full
     * link for the store fallback, and packageAp keeps the bare id for getLaunchIntentForPackage.
     */
    private void makeJsonObjectRequestForPLStore(JSONObject response) {
        try {
            String jsonimgurl = response.getString("iconUrl");
            String appurl = response.getString("appUrl");
            jsonimgurl = jsonimgurl.replace("oldhost.example", "newhost.example");
            JSONArray allLabelledPins = response.getJSONArray("promoAds2");
            for (int i = 0; i < allLabelledPins.length(); i++) {
                PlayStorePOJO playStorePOJO = new PlayStorePOJO();
                JSONObject eachPinDetails = allLabelledPins.getJSONObject(i);
                String name = eachPinDetails.getString("name");
                String icon = eachPinDetails.getString("icon");
                String appId = eachPinDetails.getString("appId");
                playStorePOJO.setName(name);
                playStorePOJO.setIcon(jsonimgurl + icon);
                playStorePOJO.setAppId(appurl + appId);
                playStorePOJO.setPackageAp(appId);
                prmtnbtnlist.add(playStorePOJO);
                // Set after each add, so it equals the list size after the loop and still matches
                // the added entries if a JSONException ends the loop early.
                al_size = prmtnbtnlist.size();
            }
            Log.e("size", "" + al_size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the pending rotation tick so the runnable stops rescheduling itself; this relies on
     * mHandler having been set by useHandler in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (builder != null) {
            builder = null;
        }
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();

    }

    /**
     * Depth-first walk over the view tree. ViewGroups recurse into each child, and other views get
     * the typeface only if they are TextViews, which includes subclasses such as Button. The local
     * count shadows the rotation counter field and leaves it unchanged. Each level has its own
     * try, so an exception stops only the walk at the level where it was thrown.
     */
    public void setfontforchilds(View root) {
        try {
            if (root instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) root;
                int count = group.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = group.getChildAt(i);
                    setfontforchilds(child);
                }
            } else if (root instanceof TextView)
                ((TextView) root).setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every dismissal of the ad dialog starts HomeAcivity. The listener is replaced on each call,
     * so only the latest one is attached. Without a connected network, checked with
     * isNetworkAvailable and no HTTP request, the dialog is skipped and HomeAcivity starts at
     * once.
     */
    public void showad() {
        addialogmain.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent(MainActivity.this,HomeAcivity.class);
                startActivity(intent);
            }
        });
        if (isNetworkAvailable())
            addialogmain.show();
        else
            startActivity(new Intent(MainActivity.this,HomeAcivity.class));
    }

    /**
     * Loads the trending list from the AppXML record with refCode 57 using its own cache: the tag
     * lives in SharedPreferences under TRENDINGCHANGETAG, and the raw JSON lives in a private file
     * whose path is stored under TRENDING. A new or first-seen tag triggers a Volley fetch that
     * fills trendingData and a Parse download that rewrites the file. A matching tag reads the
     * file instead, or downloads again when the file is missing.
     */
    public void loadTrendingHair() {

        try {
            ParseQuery<ParseObject> query1 = ParseQuery.getQuery("AppXML");
            query1.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query1.whereEqualTo("refCode", 57);
            query1.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            System.out.println("XML FILE:" + object.get("jsonFile"));
                            System.out.println("changetag:" + object.get("jsonChangeTag"));
                            // toString throws on a missing tag; the outer handler catches it and
                            // shows the No File Avail4 toast.
                            String ctobject = object.get("jsonChangeTag").toString();
                            System.out.println("ctobject:" + ctobject);
                            String savedTag = sp.getString("TRENDINGCHANGETAG", null);
                            if (savedTag == null || !savedTag.equals(ctobject)) {
                                editor = sp.edit();
                                // The new tag is stored before the download finishes. If saving
                                // the file then fails, the next run sees a matching tag and relies
                                // on the file-exists check below to fetch again.
                                editor.putString("TRENDINGCHANGETAG", ctobject).apply();
                                System.out.println("valueeee" + ctobject);
                                try {
                                    ParseFile file = null;
                                    file = (ParseFile) object.get("jsonFile");
                                    urlJsonObj = file.getUrl();
                                    System.out.println("PARSEOBJECTURLLL" + urlJsonObj);
                                    // The same file is fetched twice: once by Volley for parsing
                                    // now, and once as raw bytes for the local copy used on later
                                    // starts.
                                    makeJsonObjectRequestmoreTrending(urlJsonObj);
                                    file.getDataStreamInBackground(new GetDataStreamCallback() {
                                        public void done(InputStream inputStream, ParseException e) {
                                            if (e == null) {
                                                try {
                                                    streamxml = inputStream;
                                                    // The whole stream is read into memory and closed
                                                    // before writing; saveFile then records the path
                                                    // under TRENDING.
                                                    byte[] data = IOUtils.toByteArray(streamxml);
                                                    streamxml.close();
                                                    saveFile(data, "TRENDING");
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(MainActivity.this, "Try Again Later", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } catch (IllegalStateException o) {
                                    Toast.makeText(MainActivity.this, "No File Avail3", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                try {
                                    // If "TRENDING" was never saved, path is empty, so no file
                                    // exists and it is fetched again below.
                                    String path = sp.getString("TRENDING", "");
                                    System.out.println("Path From Preferences =" + path);
                                    file = new File(path);
                                    // A directory or an absent path counts as missing and takes
                                    // the same download route as a changed tag, without touching
                                    // the stored tag.
                                    if (!file.exists() || file.isDirectory()) {
                                        try {
                                            ParseFile file;
                                            file = (ParseFile) object.get("jsonFile");
                                            urlJsonObj = file.getUrl();
                                            System.out.println("PARSEOBJECTURLLL" + urlJsonObj);
                                            makeJsonObjectRequestmoreTrending(urlJsonObj);
                                            file.getDataStreamInBackground(new GetDataStreamCallback() {
                                                public void done(InputStream inputStream, ParseException e) {
                                                    if (e == null) {
                                                        try {
                                                            streamxml = inputStream;
                                                            byte[] data = IOUtils.toByteArray(streamxml);
                                                            streamxml.close();
                                                            saveFile(data, "TRENDING");
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    } else {
                                                        Toast.makeText(MainActivity.this, "Try Again Later", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        } catch (IllegalStateException p) {
                                            Toast.makeText(MainActivity.this, "No File Avail1", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // Cached route: the file is read into one string and
                                        // parsed without another request for the JSON.
                                        FileInputStream inputStream = new FileInputStream(file);
                                        String responce = streamToString(inputStream);
                                        System.out.println("responseee" + responce);
                                        makeJsonObjectRequestmoreTrendingLocal(responce);
                                    }
                                } catch (IllegalStateException p) {
                                    Toast.makeText(MainActivity.this, "No File Avail2", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception r) {
                            Toast.makeText(MainActivity.this, "No File Avail4", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        } catch (Exception e) {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Fetches the trending JSON and rebuilds trendingData from its stickers array; each image is
     * the adjusted imageUrl plus the entry's image name. name, changeTag, image, version and type
     * are all required. A JSONException stops the loop, keeps the entries added so far and shows
     * its message, while Volley errors are logged and toasted.
     */
    private void makeJsonObjectRequestmoreTrending(String endpoint) {
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, endpoint, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());

                        try {
                            String jsonimgurl = response.getString("imageUrl");
                            // The prefix goes through PictilesUtils.ChangeParseUrl before it is
                            // prepended to each image name.
                            jsonimgurl = PictilesUtils.ChangeParseUrl(jsonimgurl);
                            System.out.println("ICONURLLLL" + jsonimgurl);
                            if (trendingData != null)
                                trendingData.clear();
                            JSONArray allLabelledPins = response.getJSONArray("stickers");
                            for (int i = 0; i < allLabelledPins.length(); i++) {
                                TrendingHairPojo ap = new TrendingHairPojo();
                                JSONObject eachPinDetails = allLabelledPins.getJSONObject(i);
                                String name = eachPinDetails.getString("name");
                                String changeTag = eachPinDetails.getString("changeTag");
                                String icon = eachPinDetails.getString("image");
                                int version = eachPinDetails.getInt("version");
                                int type = eachPinDetails.getInt("type");
                                ap.setChangeTag(changeTag);
                                ap.setImage(jsonimgurl + icon);
                                ap.setVersion(version);
                                ap.setName(name);
                                ap.setType(type);
                                trendingData.add(ap);
                                System.out.println("LISTTTTAPPSETTING" + trendingData);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Adding request to request queue
        PassportApp.getInstance().addToRequestQueue(req);

    }
    /**
     * Same parsing as the network route but applied to the cached file text; a JSONException here
     * is only printed, with no toast.
     */
    private void makeJsonObjectRequestmoreTrendingLocal(String response) {

        try {
            JSONObject responseobject = new JSONObject(response);
            String jsonimgurl = responseobject.getString("imageUrl");
            jsonimgurl = PictilesUtils.ChangeParseUrl(jsonimgurl);
            System.out.println("ICONURLLLL" + jsonimgurl);
            if (trendingData != null)
                trendingData.clear();
            JSONArray allLabelledPins = responseobject.getJSONArray("stickers");
            for (int i = 0; i < allLabelledPins.length(); i++) {
                TrendingHairPojo ap = new TrendingHairPojo();
                JSONObject eachPinDetails = allLabelledPins.getJSONObject(i);
                String name = eachPinDetails.getString("name");
                String changeTag = eachPinDetails.getString("changeTag");
                String icon = eachPinDetails.getString("image");
                int version = eachPinDetails.getInt("version");
                int type = eachPinDetails.getInt("type");
                ap.setChangeTag(changeTag);
                ap.setImage(jsonimgurl + icon);
                ap.setVersion(version);
                ap.setName(name);
                ap.setType(type);
                trendingData.add(ap);
                System.out.println("LISTTTTAPPSETTING" + trendingData);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Writes data to Files/<filename>.txt inside the private directory returned by
     * getDir("mydir"), creating Files if needed, and records that path in preferences under
     * filename. The path is stored before the bytes are written, and any exception is printed and
     * ignored.
     */
    public void saveFile(byte[] data, String filename) {
        FileOutputStream fos;
        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("mydir", Context.MODE_PRIVATE); //Creating an internal dir;
            File fileattach = new File(directory, "Files");
            if (!fileattach.exists()) fileattach.mkdirs();
            // Opening the stream replaces any earlier file of the same name, so only the latest
            // download is kept.
            File file = new File(fileattach, filename + ".txt");
            path = file.getPath();
            editor = sp.edit();
            editor.putString(filename, path).apply();
            System.out.println("YourFILEPATH =" + path);
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads line by line and joins the lines without separators, so line breaks are dropped: lines
     * {"a": and 1} become {"a":1}, which still parses as JSON. It decodes with the platform
     * default charset and closes the stream after reading.
     */
    public String streamToString(InputStream stream) throws IOException {
        String line = "";
        String result = "";
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        // Close stream
        if (null != stream) {
            stream.close();
        }
        return result;
    }

    /**
     * Grid adapter over appGridData: each cell shows the icon via Picasso and the app name, and a
     * tap opens the stored appId link with ACTION_VIEW. Positions come from getAdapterPosition, so
     * a click uses the holder's current position rather than the one captured at bind time.
     */
    private class MoreappsAdapter extends RecyclerView.Adapter<MoreappsAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.app_row_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            Picasso.get().load(appGridData.get(holder.getAdapterPosition()).getAppiconImage()).into(holder.appicon);
            holder.apptext.setText(appGridData.get(holder.getAdapterPosition()).getAppName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = appGridData.get(holder.getAdapterPosition()).getAppId();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Logged on every call, and RecyclerView calls this often during layout.
            Log.e("size of appgriddata", "" + appGridData.size());
            return appGridData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView apptext;
            ImageView appicon;

            ViewHolder(View view) {
                super(view);
                appicon = view.findViewById(R.id.appicon);
                apptext = view.findViewById(R.id.apptext);
            }
        }
    }

    /**
     * doInBackground only starts the three Parse queries, which run and call back on their own, so
     * the task ends almost at once and onPostExecute adds nothing. The inner class keeps a
     * reference to the activity while it runs, and the lint warning for that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public class JsonLoadclass extends AsyncTask<Void, Void, Void> {

        @Nullable
        @Override
        protected Void doInBackground(Void... voids) {
            loadBanners();
            loadmoreApps();
            loadPlayStoreItem();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Each banner row shows the description, icon and image. Both the row and its button open the
     * store page for packageId, but only when promoApp is exactly "1"; otherwise the tap does
     * nothing.
     */
    private class RV_banner_adapter extends RecyclerView.Adapter<RV_banner_adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.ad_banner_layout, parent, false);

            return new ViewHolder(view);
        }

        @SuppressLint("RtlHardcoded")
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            if (bannerlist.size() > 0) {
                holder.package_desc.setText(bannerlist.get(holder.getAdapterPosition()).getPackageDesc());
                Picasso.get().load(bannerlist.get(holder.getAdapterPosition()).getIcon()).into(holder.icon);
                Picasso.get().load(bannerlist.get(holder.getAdapterPosition()).getImageNew()).into(holder.app_icon);
                holder.banner_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bannerlist.get(holder.getAdapterPosition()).getPromoApp().equals("1")) {
                            // The page URL is built from packageId with a fixed prefix, not taken
                            // from a link in the JSON.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + bannerlist.get(holder.getAdapterPosition()).getPackageId() + "&hl=en")));
                        }
                    }
                });
                holder.bt_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bannerlist.get(holder.getAdapterPosition()).getPromoApp().equals("1")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + bannerlist.get(holder.getAdapterPosition()).getPackageId() + "&hl=en")));
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return bannerlist.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout banner_layout;
            TextView package_desc;
            ImageView icon, app_icon;
            Button bt_banner;

            ViewHolder(View itemView) {
                super(itemView);
                banner_layout = itemView.findViewById(R.id.banner_layout);
                app_icon = itemView.findViewById(R.id.banner_icon_imageview);
                icon = itemView.findViewById(R.id.icon);
                package_desc = itemView.findViewById(R.id.packageDesc);
                bt_banner = itemView.findViewById(R.id.cta);
            }
        }


    }

    /**
     * Exit-dialog grid over appGridData. It binds with the passed index i but resolves clicks
     * through getAdapterPosition, showing each app's name and icon (reading the icon field
     * directly) and opening the appId link on tap.
     */
    public class RVExit extends RecyclerView.Adapter<RVExit.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = getLayoutInflater().inflate(R.layout.exit_grid, viewGroup, false);

            return new ViewHolder(view);
        }

        @Override

        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            if (appGridData.size() > 0) {
                viewHolder.tv_exit.setText(appGridData.get(i).getAppName());
                Picasso.get().load(appGridData.get(i).appiconImage).into(viewHolder.iv_exit);

                viewHolder.ll_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = appGridData.get(viewHolder.getAdapterPosition()).getAppId();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return appGridData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_exit;
            ImageView iv_exit;
            LinearLayout ll_exit;

            ViewHolder(View view) {
                super(view);
                iv_exit = view.findViewById(R.id.iv_exit);
                tv_exit = view.findViewById(R.id.tv_exit);
                ll_exit = view.findViewById(R.id.ll_exit);
            }

        }

    }

}
