// Stand-in for the AdMob SDK interstitial: no ad network exists here, so every load reports failure
// to the listener set at that moment, and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdView.ERROR_CODE_NETWORK_ERROR);
        }
    }

    public void show() {
    }
}
