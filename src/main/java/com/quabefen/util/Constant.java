package com.quabefen.util;

import com.quabefen.mvplayer.BuildConfig;

/**
 * App-wide settings. API_URL is where the online catalogue is asked; a run or a test points it at
 * another server by setting it before a screen is opened.
 */
public class Constant {

    public static String API_URL = BuildConfig.SERVER_URL + "api.php";

    public static boolean isRTL = false;

    public static boolean isBanner = true;
    public static boolean isAdMobBanner = true;
    public static String bannerId = "ca-app-pub-3940256099942544/6300978111";
    public static String interstitialId = "ca-app-pub-3940256099942544/1033173712";
}
