/*
 * Shows a finished passport photo, saves it as a JPEG under a passport folder on external storage,
 * and offers print and share buttons plus a grid of promoted apps. A caller must hand over the
 * bitmaps through the static bitmapInfo before starting the activity, because onCreate reads
 * received_image right away. onCreate saves the image, fills the views and starts JsonLoadclass.
 * That task calls loadmoreApps, which takes the app list from a cached copy or from a file fetched
 * with Volley. makeJsonObjectRequestmoreapps then turns it into AppSettings rows in appGridData,
 * which MoreappsAdapter draws.
 */
package com.example.passportmaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.print.PrintHelper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.passportmaker.pojos.PlayStorePOJO;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public
class ShareActivity extends AppCompatActivity {
    /**
     * Set only through bitmapInfo; received_image must be non-null when onCreate runs, since it is
     * measured, saved and printed there.
     */
    public static Bitmap received_image;
    /**
     * When non-null this one is shown on screen instead of received_image, but saving, sharing and
     * printing still use received_image.
     */
    public static Bitmap formalbitmap;
    private static String filename;
    public static int status_flag = 0;
    /**
     * Rows for the promoted-apps grid; MoreappsAdapter reads this list directly for its count,
     * icons, names and click targets.
     */
    public ArrayList<AppSettings> appGridData;
    TextView file_name;
    String shareImageFileName;
    File savedFile;
    JsonLoadclass jsonLoadclass;
    /**
     * Only jsonchangetagm is written here; it holds the change tag read from the server record and
     * is passed to SaveJson to decide whether the cached JSON is still current.
     */
    String jsonchangetagb, jsonchangetagm, jsonchangetagp;
    ImageView share, main_image, print;
    SaveJson saveJson;
    private ArrayList<PlayStorePOJO> prmtnbtnlist;
    private String urlJsonObj, urlJsonObj1;
    RecyclerView moreappsrecycler;
    MoreappsAdapter moreappsAdapter;

    @Override
    protected
    void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_share );

        String random=UUID.randomUUID().toString();

        // Dereferences received_image, so a missing bitmapInfo call ends onCreate here with a
        // NullPointerException.
        Log.e( "height",""+received_image.getHeight());
        Log.e( "width" ,""+received_image.getWidth());

        // A random UUID name means each visit writes a new file instead of overwriting an earlier
        // photo; quality 100 is the highest JPEG quality.
        SaveImage( random, 100, received_image );

        // hasInternetAccess below opens an HTTP connection on the main thread, which the default
        // StrictMode policy can reject; permitAll lets that call run.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy( policy );

        main_image = findViewById( R.id.main_image );

        if (formalbitmap!=null)
        {
            Log.e("imageview","formal");
            main_image.setImageBitmap(formalbitmap );

        }else
        {
            Log.e("imageview","received");

            main_image.setImageBitmap(received_image );
        }

        print = findViewById( R.id.print );
        share = findViewById( R.id.share );
        file_name = findViewById( R.id.file_name );

        print.setOnClickListener( new View.OnClickListener() {
            @Override
            public
            void onClick( View v ) {
                doPhotoPrint();

            }
        } );

        share.setOnClickListener( new View.OnClickListener() {
            @Override
            public
            void onClick( View v ) {

                        Intent i = new Intent( Intent.ACTION_SEND );
                        i.putExtra( "sms/body", filename );
                        i.setType( "image/jpeg" );

                        i.putExtra( Intent.EXTRA_SUBJECT,"Made with Android App - Passport... " );

                        Uri photoURI = null;
                        // From API 24 a file: URI cannot be handed to another app, so the file
                        // goes through a FileProvider whose authority is the package name plus
                        // ".provider".
                        if (Build.VERSION.SDK_INT >= 24) {
                            photoURI = FileProvider.getUriForFile(ShareActivity.this, ShareActivity.this.getApplicationContext().getPackageName() + ".provider", savedFile);
                        } else {
                            photoURI = Uri.parse("file:"+savedFile);
                        }

                        i.putExtra(Intent.EXTRA_STREAM, photoURI);

                        // savedFile is set by SaveImage in onCreate. If that save threw before
                        // assigning it, sharing has no file to point at.
                        startActivity( Intent.createChooser( i, "Share image by..." ) );
            }
        } );

        // Only shows a toast; the promoted-apps load below is started whether or not the check
        // passed.
        if (!hasInternetAccess()) {
            Toast.makeText( this, "Please Enbale Internet", Toast.LENGTH_SHORT ).show();
        }

        appGridData = new ArrayList<>();

        saveJson = new SaveJson();
        moreappsrecycler = findViewById(R.id.moreappsrecycler);
        moreappsAdapter = new MoreappsAdapter();
        moreappsrecycler.setLayoutManager( new GridLayoutManager( this, 4 ) );
        moreappsrecycler.setAdapter( moreappsAdapter );
        jsonLoadclass = new JsonLoadclass();
        // The load starts after the adapter is attached, so rows added later only need
        // notifyDataSetChanged to appear.
        jsonLoadclass.execute();

    }

    /**
     * Must be called before the activity is started; the two bitmaps stay in static fields, so
     * they also stay set for later visits until replaced.
     */
    public static void bitmapInfo ( Bitmap image , Bitmap formalImage)
    {
        received_image = image;
        formalbitmap = formalImage;

    }


    /**
     * Queries the AppXML record for its JSON file and change tag. If SaveJson reports the stored
     * tag matches, the JSON comes from internal storage; otherwise the file URL is fetched with
     * Volley, the response is cached with the new tag, then parsed. Every path ends in
     * makeJsonObjectRequestmoreapps.
     */
    public
    void loadmoreApps( ) {
        Log.e( "done", "1" );
        try {

            ParseQuery<ParseObject> cfQuery = ParseQuery.getQuery( "AppXML" );
            cfQuery.selectKeys( Arrays.asList( "jsonFile", "jsonChangeTag" ) );
            cfQuery.whereEqualTo( "refCode", 1584 );
            cfQuery.getFirstInBackground( new GetCallback<ParseObject>() {
                @Override
                public
                void done( ParseObject object, ParseException e ) {
                    try {
                        Log.e( "done", "2" );
                        // On a query error nothing is loaded and the grid stays empty; an
                        // exception inside the callback is caught and logged by the catch below.
                        if (null == e) {

                            jsonchangetagm = String.valueOf( object.get( "jsonChangeTag" ) );
                            System.out.println("jsonnnchangetag preview moreapps "+jsonchangetagm);
                            // A true result means the cached "moreapps" JSON matches the server's
                            // tag, so the download can be skipped.
                            boolean changeTag = saveJson.checkJsonChangeTag( "moreapps", jsonchangetagm, ShareActivity.this );


                            if (changeTag) {
                                System.out.println("Jsonnn preview moreapps from memory");
                                JSONObject jsonObject = saveJson.getJsonFromInternalStorage( "moreapps", ShareActivity.this );
                                makeJsonObjectRequestmoreapps( jsonObject );
                            } else {
                                System.out.println("Jsonnn preview moreapps from server");
                                ParseFile file = (ParseFile) object.get( "jsonFile" );
                                urlJsonObj = file.getUrl();

                                JsonObjectRequest objectRequest = new JsonObjectRequest( Request.Method.GET,
                                        urlJsonObj, null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public
                                    void onResponse( JSONObject response ) {
                                        // Saving first means the next visit finds a matching tag
                                        // and reads this copy instead of downloading again.
                                        saveJson.saveJsonToInternalStorage( "moreapps", jsonchangetagm, response, ShareActivity.this );
                                        makeJsonObjectRequestmoreapps( response );

                                    }
                                }, new Response.ErrorListener() {

                                    // A failed download leaves appGridData unchanged, so the grid
                                    // simply stays empty.
                                    @Override
                                    public
                                    void onErrorResponse( VolleyError error ) {

                                    }
                                } );
                                PassportApp.getInstance().addToRequestQueue( objectRequest );
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } );
        } catch (Exception e2) {
            e2.printStackTrace();

        }
    }

    /**
     * Each entry of promoAds becomes one row: its icon URL is the iconUrl value with the host
     * swapped plus the entry's icon name, and its link is appUrl plus the appId. Rows are appended
     * without clearing, so parsing the same response twice lists each app twice.
     */
    private
    void makeJsonObjectRequestmoreapps( JSONObject response ) {
        try {
            String iconBaeUrl = response.getString( "iconUrl" );
            String appUrl = response.getString( "appUrl" );
            // Only the icon base has its host rewritten; appUrl is used as received.
            String iconUrl = iconBaeUrl.replace( "legacy-host.example", "cdn-host.example" );
            JSONArray array = response.getJSONArray( "promoAds" );
            for (int i = 0; i < array.length(); i++) {
                AppSettings appSettings = new AppSettings();
                JSONObject jsonObject = array.getJSONObject( i );
                String title = jsonObject.getString( "name" );
                String icon = jsonObject.getString( "icon" );
                String packageId = jsonObject.getString( "appId" );

                // Entries with this one app id are left out of the grid; all others are kept in
                // response order.
                if (!packageId.equals( "com.telrania.vampirer" )) {

                    appSettings.setAppName( title );
                    appSettings.setAppiconImage( iconUrl + icon );
                    appSettings.setAppId( appUrl + packageId );
                    appGridData.add(appSettings);
                }
            }
            // Reached only if every entry parsed; a JSONException part way leaves the rows already
            // added in the list but skips this refresh.
            moreappsAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as JPEG at the given quality (0 to 100), marked 500 dpi by setDpi, into <external
     * storage>/passport/<random>.jpg. It records the path in savedFile and shareImageFileName, then
     * asks the media scanner to index the file. Any exception is logged and told in a toast; savedFile
     * may still be assigned even though the write failed.
     */
    public
    void SaveImage( String random, final int quality_getdata, Bitmap finalBitmap ) {
        ByteArrayOutputStream getheightwidth = new ByteArrayOutputStream();
        ByteArrayOutputStream jpgByteArrayOutputStream = new ByteArrayOutputStream();

        // The folder is created if absent; a failed mkdirs shows up later as an exception from
        // FileOutputStream, caught below with a toast.
        String extr = Environment.getExternalStorageDirectory().toString() + "/passport/";

        File myDir = new File( extr );

        if (!myDir.exists()) {//if its not present
            myDir.mkdirs();//creates the folder
        }

        try {

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = 5;

            // Both path fields are set before anything is written, so they hold the path even if
            // the write fails.
            shareImageFileName =extr + random + ".jpg";

            savedFile = new File( extr, random + ".jpg" );

            FileOutputStream out = new FileOutputStream( savedFile );
            BufferedOutputStream bos = new BufferedOutputStream( out );//buffered for faster writing

            try {
                // The JPEG is built in memory first so setDpi can patch its header bytes before
                // they reach the file.
                finalBitmap.compress( Bitmap.CompressFormat.JPEG,quality_getdata,jpgByteArrayOutputStream);
                byte[] jpg = jpgByteArrayOutputStream.toByteArray();
                setDpi( jpg );
                bos.write( jpg );
                bos.flush();

            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                bos.close();
            }

            // Scanning makes the new file visible to gallery apps; the callback comes on another
            // thread, hence runOnUiThread before touching file_name.
            MediaScannerConnection.scanFile( ShareActivity.this, new String[]{savedFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public
                        void onScanCompleted( final String path, Uri uri ) {

                            final String mypath = "Saved to Gallery" + "\n" + path;
                            runOnUiThread( new Runnable() {

                                @Override
                                public
                                void run() {
                                    file_name.setText( mypath );
                                }
                            } );

                        }
                    } );

        } catch ( Exception e ) {
            e.printStackTrace();
            Toast.makeText( this, "Failed to save image", Toast.LENGTH_SHORT ).show();
        }

    }

    /**
     * Overwrites bytes at offsets 13 to 17 of the array in place and returns nothing; the array
     * must hold at least 18 bytes or an ArrayIndexOutOfBoundsException is thrown.
     */
    public
    void setDpi( byte[] dpival ) {

        dpival[13] = 0x01;
        dpival[14] = 0x01;
        dpival[15] = -12;
        dpival[16] = 1;
        dpival[17] = -12;
    }

    /**
     * Scales the picture to fit the page and sends it to the system print flow; it always prints
     * received_image, even when formalbitmap is the one on screen.
     */
    private
    void doPhotoPrint() {
        PrintHelper photoPrinter = new PrintHelper( this );
        photoPrinter.setScaleMode( PrintHelper.SCALE_MODE_FIT );
        Bitmap bitmap = Bitmap.createBitmap( received_image );
        photoPrinter.printBitmap( "droids.jpg - test print", bitmap );
    }

    /**
     * True only when a network is active and connected; this says nothing about whether the
     * internet is reachable.
     */
    public
    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs a real HTTP request on the calling thread, so it can block onCreate for up to the
     * connect timeout plus the read.
     */
    public
    boolean hasInternetAccess() {
        if (isNetworkAvailable()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection)
                        ( new URL( "http://clients3.google.com/generate_204" )
                                .openConnection() );
                urlc.setRequestProperty( "User-Agent", "Android" );
                urlc.setRequestProperty( "Connection", "close" );
                // The 1500 ms limit covers only the connect; no read timeout is set.
                urlc.setConnectTimeout( 1500 );
                urlc.connect();
                // The endpoint answers 204 with an empty body when the internet is reachable;
                // anything else, such as a captive portal page with content, returns false, as
                // does any IOException.
                return ( urlc.getResponseCode() == 204 &&
                        urlc.getContentLength() == 0 );
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns true below Android M, when context or permissions is null, or when no permissions
     * are given; otherwise false at the first permission not granted.
     */
    public static
    boolean hasPermissions( Context context, String... permissions ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission( context, permission ) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Binds appGridData rows to app_row_layout cells; the list is read live, so changes to it need
     * notifyDataSetChanged to show.
     */
    private class MoreappsAdapter extends RecyclerView.Adapter<MoreappsAdapter.ViewHolder> {
        @NonNull
        @Override
        public
        ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
            View view = getLayoutInflater().inflate( R.layout.app_row_layout, parent, false );
            return new ViewHolder( view );
        }

        @Override
        public
        void onBindViewHolder( @NonNull final ViewHolder holder, int position ) {

            // The icon is loaded asynchronously by Picasso from the URL built in
            // makeJsonObjectRequestmoreapps.
            Picasso.get().load(appGridData.get(holder.getAdapterPosition()).getAppiconImage()).into(holder.appicon);
            holder.apptext.setText( appGridData.get(holder.getAdapterPosition()).getAppName() );

            holder.itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public
                void onClick( View view ) {
                    // The position is read when the click happens, not when the row is bound, so
                    // the row's current entry is used; the appUrl plus appId string is opened with
                    // ACTION_VIEW.
                    String Appid = appGridData.get(holder.getAdapterPosition()).getAppId();
                    Intent i = new Intent( Intent.ACTION_VIEW, Uri.parse( Appid ) );
                    startActivity( i );
                }
            } );
        }

        @Override
        public
        int getItemCount() {
            Log.e("size of appgriddata",appGridData.size()+"");
            return appGridData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView appicon;
            TextView apptext;

            ViewHolder( @NonNull View itemView ) {
                super( itemView );
                appicon = itemView.findViewById( R.id.appicon );
                apptext = itemView.findViewById( R.id.apptext );
            }
        }

    }

    /**
     * Exists only to start loadmoreApps off the main thread; the Parse query it starts runs
     * asynchronously anyway, so the task ends before any rows arrive and onPostExecute adds
     * nothing.
     */
    @SuppressLint("StaticFieldLeak")
    public
    class JsonLoadclass extends AsyncTask<Void, Void, Void> {

        @Override
        protected
        Void doInBackground( Void... voids ) {
            loadmoreApps();
            return null;
        }

        @Override
        protected
        void onPostExecute( Void aVoid ) {
            super.onPostExecute( aVoid );
        }
    }

}
