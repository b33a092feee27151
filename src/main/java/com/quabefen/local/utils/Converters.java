package com.quabefen.local.utils;

import java.util.Locale;

public class Converters {

    /**
     * The size text of a video row: bytes as megabytes with two decimals, e.g. "1048576" gives
     * "1.00 MB".
     */
    public static String BytesToMb(String bytes) {
        return String.format(Locale.US, "%.2f MB", Long.parseLong(bytes) / (1024.0 * 1024.0));
    }
}
