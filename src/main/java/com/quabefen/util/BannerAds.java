package com.quabefen.util;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixidev.gdpr.GDPRChecker;

public class BannerAds {

    /**
     * A standard banner in the given container, from AdMob or Facebook as Constant says; the
     * container is hidden when banners are off.
     */
    public static void ShowBannerAds(Context mContext, LinearLayout mAdViewLayout) {
        if (!Constant.isBanner) {
            mAdViewLayout.setVisibility(View.GONE);
            return;
        }
        if (Constant.isAdMobBanner) {
            AdView mAdView = new AdView(mContext);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(Constant.bannerId);
            mAdView.loadAd(adRequest());
            mAdViewLayout.addView(mAdView);
        } else {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(mContext, Constant.bannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adView.loadAd();
            mAdViewLayout.addView(adView);
        }
        mAdViewLayout.setGravity(Gravity.CENTER);
    }

    /**
     * An AdMob request; without personalised consent it carries "npa" = "1", which asks AdMob not
     * to personalise the ad.
     */
    public static AdRequest adRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (GDPRChecker.getRequest() == GDPRChecker.Request.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}
