package com.quabefen.util;

import android.util.Base64;

import com.quabefen.mvplayer.BuildConfig;

import java.nio.charset.StandardCharsets;

/**
 * The base of every catalogue request: Gson turns it into the JSON object to which a screen adds
 * method_name and its parameters; the server gets that JSON base64-encoded in the field "data".
 */
public class API {

    private final String package_name = BuildConfig.APPLICATION_ID;

    public static String toBase64(String input) {
        return Base64.encodeToString(input.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
