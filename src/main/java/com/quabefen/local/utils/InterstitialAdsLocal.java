package com.quabefen.local.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.quabefen.local.LocalConstant;
import com.quabefen.util.BannerAds;
import com.quabefen.util.Constant;

public class InterstitialAdsLocal {

    /**
     * Loads an interstitial and shows it once it arrives, but only while SHOWABLE_ADS is true,
     * that is once the player has been left.
     */
    public static void showInterstitialAds(Context context) {
        if (!LocalConstant.SHOWABLE_ADS) {
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(Constant.interstitialId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(BannerAds.adRequest());
    }
}
