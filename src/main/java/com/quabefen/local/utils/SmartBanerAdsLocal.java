/*
 * Fills a given LinearLayout with a banner ad chosen by global flags in Constant, or hides the
 * layout when banners are turned off. With AdMob selected it builds a 300 by 200 AdView. Otherwise
 * it adds a Facebook banner 50 high. Both branches use the same Constant.bannerId and center the
 * ad in the layout.
 */
package com.quabefen.local.utils;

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
import com.quabefen.util.Constant;

public class SmartBanerAdsLocal
{


    public static void ShowSmartBannerAds(Context mContext, LinearLayout mAdViewLayout)
    {
        if (Constant.isBanner)
        {
            if (Constant.isAdMobBanner)
            {
                /* Admob Banner Ads */
                AdView mAdView = new AdView(mContext);
                mAdView.setAdSize(new AdSize(300, 200));
                mAdView.setAdUnitId(Constant.bannerId);
                AdRequest.Builder builder = new AdRequest.Builder();
                // The npa extra set to 1 tells the AdMob adapter to serve non-personalized ads.
                // For any other consent result the request carries no extras.
                if (GDPRChecker.getRequest() == GDPRChecker.Request.NON_PERSONALIZED)
                {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }
                mAdView.loadAd(builder.build());
                mAdViewLayout.addView(mAdView);
                mAdViewLayout.setGravity(Gravity.CENTER);
            }
            else
            {
        /* Facebook Banner */
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(mContext, Constant.bannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                adView.loadAd();
                mAdViewLayout.addView(adView);
                mAdViewLayout.setGravity(Gravity.CENTER);
            }
        }
        else
        {
            /* hide banner view, if isBanner variable is false */
            mAdViewLayout.setVisibility(View.GONE);
        }
    }

}
