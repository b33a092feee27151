/*
 * Shared constants and mutable flags for the local video screens, plus a formatter that turns a
 * millisecond duration into clock text; both list screens pass each MediaStore DURATION value
 * through it.
 */
package com.quabefen.local;

public class LocalConstant {

    public static final String FOLDER_KEY = "folder_key";
    public static final int LISTVIEW = 0;
    public static final int GRIDVIEW = 1;
    public static final int ADSVIEW = 2;

    public static final String SET_GRID = "set Grid";
    public static final String SET_VERTICAL = "set vertically";
    /**
     * Not final, so any code can switch this on or off for every reader at run time; it starts
     * false.
     */
    public static boolean SHOWABLE_ADS = false;

    public static final String[] PLAYER_SPEED = new String[]{
            "0.75x",
            "Normal",
            "1.5x",
            "2x",
            "3x"
    };
    public static final String SPEED_DIALOG_TITLE = "Select Speed";
    /**
     * Starts at 1, the index of "Normal" in PLAYER_SPEED, and is not final, so it can track
     * another choice.
     */
    public static int SPEED_CHECD_ITEM = 1;

    public static final String QUERYTEXT = "query";
    public static final String DEFAULT_RATIO = "100%";
    public static final String FIX_WIDTH_RATIO = "FIXED WIDTH";
    public static final String FIX_HEIGHT_RATIO = "FIXED HEIGHT";
    public static final String FILL_RATIO = "CROP";
    public static final String ZOOM_RATIO = "FIT TO SCREEN";
    public static boolean SHOW_SUBTITLE = true;
    public static final int FAST_FORWARD_IMAGE_VISIBLE_TIME = 500;
    public static final int BRIGHTNESS_SEEKBAR_VISIBILE_TIME = 1000;
    public static final int CONTROLLER_VIISIBILITY_TIME = 5000;
    public static final int LOCK_VISIBLITY_TIME = 5000;


    public static final int SWIPE_MAX_OFF_PATH = 20;

    public static final int FIRST_AD_POSITION = 2;
    public static final int SECOND_AD_POSITION = 5;
    public static final String ERROR_TITLE = "Video error";

    public static final String ERROR_MESSAGE = "Can't play this video";

    public static final String VIDEO = "video";
    public static final String CURRENT_POSSITION = "possion";
    public static final String VIDEOlIST_TO_PASS = "videolISTtOpASS";
    public static final int MINIMUM_BRIGHTNESS = 10;


    /**
     * Splits milliseconds into hours, minutes and seconds and drops the hours part when it is
     * zero: 3725000 gives 1 h, 62 % 60 = 2 min and 5 s, so "01:02:05"; 65000 gives "01:05"; 0
     * gives "00:00".
     */
    public static String durationToTimeConversion(long toTime){
        int seconds = (int) toTime;
        int hours = seconds / (60 * 60 * 1000);
        int minutes = (seconds / (60 * 1000)) % 60;
        int second = (seconds % (60 * 1000)) / 1000;
        if(hours>0) {
            return String.format("%02d:%02d:%02d", hours, minutes, second);
        } else {
            return String.format("%02d:%02d", minutes, second);
        }
    }

}
