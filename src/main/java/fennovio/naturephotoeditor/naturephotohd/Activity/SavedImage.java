package fennovio.naturephotoeditor.naturephotohd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import fennovio.naturephotoeditor.naturephotohd.R;

public class SavedImage extends AppCompatActivity implements View.OnClickListener {

    private com.facebook.ads.InterstitialAd interstitialAd;
    private String strFacebook;
    private InterstitialAd admobInterstitialAd;
    /**
     * Starts at 1, so the first AdsCounter call raises it to 2 and picks AdMob.
     */
    int adCounter = 1;
    LinearLayout llSaved, llWhatsapp, llFacbook, llInstagram, llMore;
    private ImageView imgBack, imgSaved, imgHome, imgWhatsapp, imgInstagram, imgFacebook, imgShareMore;
    private Activity activity;
    private ImageView finalimg;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        activity = this;
        strFacebook = activity.getResources().getString(R.string.fb_Interstitial);

        llSaved = findViewById(R.id.llSaved);
        llWhatsapp = findViewById(R.id.llWhatsapp);
        llFacbook = findViewById(R.id.llFacbook);
        llInstagram = findViewById(R.id.llInstagram);
        llMore = findViewById(R.id.llMore);

        llSaved.setOnClickListener(this);
        llWhatsapp.setOnClickListener(this);
        llFacbook.setOnClickListener(this);
        llInstagram.setOnClickListener(this);
        llMore.setOnClickListener(this);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        imgSaved = findViewById(R.id.imgSaved);
        imgSaved.setOnClickListener(this);

        finalimg = findViewById(R.id.shareimageview);

        Glide.with(this).load(ImageFrameEditing.urlForShareImage).into(finalimg);

        imgHome = findViewById(R.id.imgHome);
        imgHome.setOnClickListener(this);

        imgWhatsapp = findViewById(R.id.imgWhatsapp);
        imgWhatsapp.setOnClickListener(this);

        imgInstagram = findViewById(R.id.imgInstagram);
        imgInstagram.setOnClickListener(this);

        imgFacebook = findViewById(R.id.imgFacebook);
        imgFacebook.setOnClickListener(this);

        imgShareMore = findViewById(R.id.imgShareMore);
        imgShareMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageFrameEditing.urlForShareImage)));
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.llSaved:
            case R.id.imgSaved:
                // No file is written in this branch; it only starts an ad load and shows a toast.
                setAdMobInterstitial();
                Toast.makeText(activity, "Saved Image", Toast.LENGTH_SHORT).show();
                break;
            case R.id.imgHome:
                Intent intent = new Intent(this, Dashboard.class);
                // NEW_TASK with CLEAR_TASK drops the existing back stack so Dashboard becomes the
                // root, and finish() ends this screen too; the ToHome extra is passed along with
                // the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("ToHome", true);
                startActivity(intent);
                finish();
                break;
            case R.id.llWhatsapp:
            case R.id.imgWhatsapp:
                try {
                    // setPackage limits delivery to one app; if that app is absent, startActivity
                    // throws ActivityNotFoundException, which the catch turns into a toast, and
                    // the next two cases follow the same pattern.
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.llFacbook:
            case R.id.imgFacebook:
                try {
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llInstagram:
            case R.id.imgInstagram:
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llMore:
            case R.id.imgShareMore:
                // A separate intent is wrapped in createChooser so the user picks the target;
                // unlike the pinned cases, this one has no catch.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageFrameEditing.urlForShareImage)));
                startActivity(Intent.createChooser(sharingIntent, "Share Image using"));
                break;
        }
    }

    /**
     * Alternates ad networks by parity: adCounter 1 becomes 2, which is even and loads AdMob, and
     * the next call makes it 3, which is odd and loads the com.facebook.ads interstitial.
     */
    private void AdsCounter() {

        adCounter++;

        if (adCounter % 2 == 0) {
            setAdMobInterstitial();
        } else {
            fbInterstitial();
        }
    }

    /**
     * Creates a new interstitial on every call and shows it from onAdLoaded; errors, dismissal and
     * clicks are ignored, so a failed load shows nothing.
     */
    private void fbInterstitial() {
        interstitialAd = new com.facebook.ads.InterstitialAd(this, strFacebook);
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
     * Each call replaces the field with a new ad object and starts loading it, and the listener
     * shows the ad once it loads, so every save tap starts its own load.
     */
    public void setAdMobInterstitial() {
        admobInterstitialAd = new InterstitialAd(this);
        admobInterstitialAd
                .setAdUnitId(getResources().getString(R.string.admob_Intersitial));
        admobInterstitialAd.loadAd(new AdRequest.Builder().build());
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                admobInterstitialAd.show();
            }
        });
    }
}
