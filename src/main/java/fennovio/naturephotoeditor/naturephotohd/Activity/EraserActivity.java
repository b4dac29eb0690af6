/*
 * Lets the user erase parts of a picture received as a content URI, then saves the result as a PNG
 * and returns its file URI to the caller. onCreate decodes the image named by the "image_Uri"
 * extra, sizes the drawing area to the screen less a bottom band, and puts a ScaleImageEditView
 * holding the bitmap at index 0 of that layout. Toolbar taps switch between zoom and erase through
 * the static flag, call undo and redo on the view, and each counted tap also loads an interstitial
 * ad. Saving reads the view's bitmap after a one-second delay, writes it to external storage,
 * registers it with MediaStore and finishes with result code 2.
 */
package fennovio.naturephotoeditor.naturephotohd.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import fennovio.naturephotoeditor.naturephotohd.R;

public class EraserActivity extends AppCompatActivity implements View.OnClickListener {
    int slidervalue;
    ProgressDialog progressDialog;
    Uri selectedImage = null;
    Bitmap mOriginalImages,mbim;
    private Activity activity;
    private BroadcastReceiver mMessageReceiver_share;
    /**
     * Set in onCreate to the screen width in pixels; as a static it keeps the value from the last
     * screen created.
     */
    static int MAX_IMAGE_DIMENSION;
    /**
     * Mode switch written by onClick: true after a zoom tap, false after an eraser tap. Being
     * public and static, it is shared by every instance and keeps its value across screens in the
     * same process.
     */
    public static boolean flag=true;
    /**
     * Stays null until saveBitmap writes a file; saveDone treats null as a failed save.
     */
    Uri savedImageUri;
    private AdView mAdView;
    ImageButton admobNative;
    /**
     * Starting at 1 means the first counted tap makes adCounter even, so AdMob shows first and Facebook
     * second, then they keep alternating.
     */
    int adCounter = 1;
    private ImageButton imgBack,imgBrush,imgZoom,imgEraser,imgUndo,imgRedo,imgSaved;
    private ScaleImageEditView imageview;
    SeekBar seekBar;

    private int D_width, D_height;
    private int mImageWidth, mImageHeight;
    private DisplayMetrics metrics1;
    LinearLayout llBrush,llZoom,llEraser,llUndo,llRedo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser_image);
        activity = EraserActivity.this;
        strFacebook=activity.getResources().getString(R.string.fb_Interstitial);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }
        });
        mAdView.loadAd(adRequest);


        llBrush = findViewById(R.id.llBrush);
        llZoom = findViewById(R.id.llZoom);
        llEraser = findViewById(R.id.llEraser);
        llUndo = findViewById(R.id.llUndo);
        llRedo = findViewById(R.id.llRedo);

        llBrush.setOnClickListener(this);
        llZoom.setOnClickListener(this);
        llEraser.setOnClickListener(this);
        llUndo.setOnClickListener(this);
        llRedo.setOnClickListener(this);


        LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceiver_share, new IntentFilter("AdLoadedNotification_share"));

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final int width = displayMetrics.widthPixels;
        MAX_IMAGE_DIMENSION = width;
        seekBar = findViewById(R.id.seek);
        seekBar.setVisibility(View.INVISIBLE);


        imgZoom = findViewById(R.id.imgZoom);
        imgEraser = findViewById(R.id.imgEraser);
        imgUndo = findViewById(R.id.imgUndo);
        imgBack = findViewById(R.id.imgBack);
        imgRedo = findViewById(R.id.imgRedo);
        imgSaved = findViewById(R.id.imgSaved);

        imgSaved.setOnClickListener(this);
        imgUndo.setOnClickListener(this);
        imgRedo.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgZoom.setOnClickListener(this);
        imgEraser.setOnClickListener(this);


        // The caller must pass the image as the string extra "image_Uri"; only a missing file is
        // caught when the stream is opened below.
        selectedImage = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream image_stream = null;
        try {
            image_stream = getContentResolver().openInputStream(selectedImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // decodeStream yields null for data it cannot decode, and a missing file gives no stream;
        // the size reads below need a decoded bitmap, so without one the screen closes.
        if (image_stream != null) {
            mOriginalImages = BitmapFactory.decodeStream(image_stream);
            try {
                image_stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mOriginalImages == null) {
            Toast.makeText(this, "Image can not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mImageWidth = mOriginalImages.getWidth();
        mImageHeight = mOriginalImages.getHeight();
        final RelativeLayout paintlayout = findViewById(R.id.paintlayout);
        // Both branches size paintlayout to the full screen width and to the screen height less
        // 120 dp, then add the editor view. Only the else branch keeps the metrics and sizes in
        // fields. For example, at 1080x1920 pixels with density 2.0, the height becomes 1920 - 240
        // = 1680.
        if (width < 1200) {

            DisplayMetrics metrics1 = getResources().getDisplayMetrics();
            final int D_width = metrics1.widthPixels;
            final int D_height = metrics1.heightPixels -(int) (120 * getResources().getDisplayMetrics().density);


            // The listener removes itself before resizing, so it runs once, on the first frame
            // after layout. Returning true lets that frame draw.
            paintlayout.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            paintlayout.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                            paintlayout.getLayoutParams().width = D_width;
                            paintlayout.getLayoutParams().height = D_height;
                            paintlayout.requestLayout();




                            return true;
                        }
                    });

            // Index 0 keeps the editor under any other children of paintlayout; saveDone's
            // drawing-cache fallback reads child 0 and relies on this.
            imageview = new ScaleImageEditView(this, mOriginalImages);
            paintlayout.addView(imageview, 0);
            imageview.setBackgroundColor(Color.TRANSPARENT);
        } else {

            metrics1 = getResources().getDisplayMetrics();
            D_width = metrics1.widthPixels;
            D_height = metrics1.heightPixels  -(int) (120 * getResources().getDisplayMetrics().density);

            paintlayout.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            paintlayout.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                            paintlayout.getLayoutParams().width = D_width;
                            paintlayout.getLayoutParams().height = D_height;
                            paintlayout.requestLayout();


                            return true;
                        }
                    });

            // Same placement as in the narrow-screen branch, so saveDone finds the editor at child
            // 0 on every screen size.
            imageview = new ScaleImageEditView(this, mOriginalImages);
            paintlayout.addView(imageview, 0);
            imageview.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns true when any network whose type name is "WIFI" or "MOBILE" (case ignored) reports
     * itself connected. Both flags are printed to standard output before returning.
     */
    private boolean haveNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }

        System.out.print(" haveConnectedWifi :- " + haveConnectedWifi);
        System.out.print(" haveConnectedMobile :- " + haveConnectedMobile);

        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * Posts a runnable that first runs after 2 s and reposts itself after each run, so once
     * started it tints the admobNative button every 2 s on the Handler of the calling thread's
     * looper.
     */
    public void Change_Ad_Icon_Color() {


        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Math.random() is in [0, 1), so the truncated product is 0 to 19; for example
                // 0.37 * 20 = 7.4 gives case 7. A result of 0 falls to default and leaves the
                // current tint.
                int random_icon = (int) (Math.random() * 20);

                switch (random_icon) {
                    default:

                        break;
                    case 1:
                        admobNative.setColorFilter(Color.parseColor("#EF5350"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 2:
                        admobNative.setColorFilter(Color.parseColor("#EC407A"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 3:
                        admobNative.setColorFilter(Color.parseColor("#AB47BC"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 4:
                        admobNative.setColorFilter(Color.parseColor("#7E57C2"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 5:
                        admobNative.setColorFilter(Color.parseColor("#5C6BC0"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 6:
                        admobNative.setColorFilter(Color.parseColor("#42A5F5"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 7:
                        admobNative.setColorFilter(Color.parseColor("#29B6F6"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 8:
                        admobNative.setColorFilter(Color.parseColor("#26C6DA"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 9:
                        admobNative.setColorFilter(Color.parseColor("#26A69A"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 10:
                        admobNative.setColorFilter(Color.parseColor("#66BB6A"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 11:
                        admobNative.setColorFilter(Color.parseColor("#9CCC65"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 12:
                        admobNative.setColorFilter(Color.parseColor("#D4E157"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 13:
                        admobNative.setColorFilter(Color.parseColor("#FFEE58"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 14:
                        admobNative.setColorFilter(Color.parseColor("#FFCA28"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 15:
                        admobNative.setColorFilter(Color.parseColor("#FFA726"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 16:
                        admobNative.setColorFilter(Color.parseColor("#FF7043"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 17:
                        admobNative.setColorFilter(Color.parseColor("#8D6E63"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 18:
                        admobNative.setColorFilter(Color.parseColor("#BDBDBD"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 19:
                        admobNative.setColorFilter(Color.parseColor("#78909C"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 20:
                        admobNative.setColorFilter(Color.parseColor("#7D9EC0"), PorterDuff.Mode.MULTIPLY);
                        break;
                }
                // Redraws the button so the new MULTIPLY tint shows at once.
                admobNative.invalidate();
                handler.postDelayed(this, 2000);

            }
        }, 2000);
    }


    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id) {

            case R.id.llBrush:
            case R.id.imgBrush:
                AdsCounter();
                break;

            case R.id.llZoom:
            case R.id.imgZoom:
                AdsCounter();
                flag=true;
                imgEraser.setImageResource(R.drawable.ic_erase_lines35dp);

                break;
            case R.id.llEraser:
            case R.id.imgEraser:
                AdsCounter();
                flag=false;
                imgZoom.setImageResource(R.drawable.ic_zoom_in_black_24dp);
                break;
            case R.id.llUndo:
            case R.id.imgUndo:
                AdsCounter();
                // Undo and redo are handled entirely by the editor view; this screen keeps no
                // history of its own.
                imageview.reDrawUndo();
                break;
            case R.id.llRedo:
            case R.id.imgRedo:
                AdsCounter();
                imageview.reDrawRedo();
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgSaved:
                saveDone();

                break;
        }




    }

    /**
     * Every counted tap loads and shows one interstitial, from AdMob when adCounter is even and from
     * Facebook when it is odd.
     */
    private void AdsCounter() {
        adCounter++;
        if(adCounter%2==0){
            setAdMobInterstitial();
        }
        else {
            fbInterstitial();
        }
    }

    private InterstitialAd AdmobInterstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAd;
    private String strFacebook;
    /**
     * Builds a new Facebook interstitial on every call and replaces the field. The ad is shown as
     * soon as it loads, and load errors are ignored, so a failed load shows nothing.
     */
    private void fbInterstitial() {

        interstitialAd = new com.facebook.ads.InterstitialAd(this, strFacebook);
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {


            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAd.loadAd();
    }
    /**
     * Builds a new AdMob interstitial on every call, using the unit id from resources. Its
     * listener shows the ad once onAdLoaded fires.
     */
    public void setAdMobInterstitial() {
        this.AdmobInterstitialAd = new InterstitialAd(EraserActivity.this);
        this.AdmobInterstitialAd.setAdUnitId(getResources().getString(
                R.string.admob_Intersitial));
        AdmobInterstitialAd.loadAd(new AdRequest.Builder().build());
        AdmobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdmobInterstitialAd.show();
            }
        });
    }



    /**
     * Keeps the aspect ratio. A taller-than-wide bitmap is scaled to the given height; any other,
     * squares included, is scaled to the given width. For example, 1000x2000 with height 800 gives
     * factor 0.4 and a result of 400x800.
     */
    public static Bitmap scaleToFitWidth(Bitmap b, int width, int height) {
        if (b.getHeight() > b.getWidth()) {
            float factor = height / (float) b.getHeight();
            return Bitmap.createScaledBitmap(b, (int) (b.getWidth() * factor), height, true);

        } else {
            float factor = width / (float) b.getWidth();
            return Bitmap.createScaledBitmap(b, width, (int) (b.getHeight() * factor), true);

        }
    }

    /**
     * A null or recycled bitmap returns quietly and leaves savedImageUri as it was. The stream is
     * closed in finally even when compress fails, and the IOException then propagates to saveDone.
     */
    public void saveBitmap(Bitmap bitmap) throws Throwable {

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        File tempDirs = new File(Environment.getExternalStorageDirectory() + "/Temp1");
        tempDirs.mkdirs();
        // nextInt(1000) gives 0 to 999; for example 42 names the file "Temp1_42.png". A repeated
        // number reuses that name and overwrites the file.
        int rand = new Random().nextInt(1000);
        File tempFile = new File(tempDirs, String.format("%s_%d.png", "Temp1", rand));

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("Cannot write " + tempFile);
            }
        } finally {
            if (fos != null) fos.close();
        }
        // The row points MediaStore at the written file through the DATA path. The URI returned by
        // insert is not kept, so the caller receives the file URI.
        ContentValues values = new ContentValues(3);
        values.put("temp", "Temp1");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
        // Reached only when the file is written; a failed write throws and leaves savedImageUri
        // unchanged.
        savedImageUri = Uri.fromFile(tempFile.getAbsoluteFile());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Flattens any zoom or pan through ResizeBitmap before capture, then waits 1000 ms behind a
     * progress dialog before reading the bitmap. The dialog is dismissed on both the success and
     * the failure path.
     */
    public void saveDone() {
        if (imageview.isZoomedOrMoved()) {
            imageview.ResizeBitmap();

        }
        progressDialog = ProgressDialog.show(EraserActivity.this, "Please Wait",
                "Image is saving");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mbim = imageview.getBitmap();

                // Falls back to the drawing cache of child 0, the editor view added in onCreate,
                // when the view gives no bitmap.
                if (mbim == null) {
                    RelativeLayout container_frame = findViewById(R.id.paintlayout);
                    View viewTree = container_frame.getChildAt(0);
                    viewTree.setDrawingCacheEnabled(true);
                    mbim = viewTree.getDrawingCache();

                }
                // Any Throwable from saving is only printed; the null check on savedImageUri below
                // decides the outcome.
                try {
                    saveBitmap(mbim);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                if (savedImageUri == null) {
                    progressDialog.dismiss();
                    Toast.makeText(EraserActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("erase_image", savedImageUri.toString());
                // The caller receives result code 2, with the saved file's URI string under
                // "erase_image".
                setResult(2, intent);
                progressDialog.dismiss();
                finish();// Closing the activity
            }

        }, 1000);

    }

    /**
     * Toggles the brush-size slider and resets the brush icon when hiding it. On each show, it
     * sets the range to 0 to 100 with progress 30 and installs a listener that passes every
     * progress value straight to setBrushSize.
     */
    public void showSlider(View view) {


        imgBrush=findViewById(R.id.imgBrush);
        if (seekBar.getVisibility() == View.VISIBLE) {
            seekBar.setVisibility(View.INVISIBLE);
            imgBrush.setImageResource(R.drawable.ic_paint_brush);
        } else {
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setMax(100);
            // setProgress runs before the new listener is set. On the first show, no listener
            // exists, so the brush size is left as is. On later shows, the listener from the
            // earlier show receives the change to 30.
            seekBar.setProgress(30);
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    slidervalue = progress;
                    imageview.setBrushSize(slidervalue);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, before the superclass tears the
        // activity down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mMessageReceiver_share);
        super.onDestroy();
    }
}
