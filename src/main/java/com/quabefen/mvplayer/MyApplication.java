/*
 * Sets up process-wide services at startup and gives the app one place to read and write saved
 * settings. The constructor and onCreate both store the instance in a static field, which
 * getInstance and getAppContext return. onCreate installs a default font through ViewPump and
 * Calligraphy, starts OneSignal with a handler for opened notifications, and initialises Audience
 * Network ads. Each preference method opens the private SharedPreferences file named by prefName
 * ("LiveTV") and keeps it in the preferences field. It then reads or writes its keys there, and
 * getters fall back to a default when a key was never written.
 */
package com.quabefen.mvplayer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * Every accessor reassigns this before using it, so it holds the file named by prefName as of
     * the latest call.
     */
    public SharedPreferences preferences;
    public String prefName = "LiveTV";
    /**
     * Static handle to the running Application; it stays null until the constructor below runs.
     */
    private static MyApplication mInstance;

    /**
     * Assigning here, before onCreate, lets getAppContext and getInstance return the instance even
     * while the platform is still setting up the process.
     */
    public MyApplication() {
        mInstance = this;
    }

    public static Context getAppContext() {
        return MyApplication.mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Views inflated through a context wrapped with ViewPumpContextWrapper, as
        // RelatedAllMovieActivity does, get fonts/custom.ttf unless their R.attr.fontPath
        // attribute names another font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/custom.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        // With the Notification display option, a push that arrives while the app is in the
        // foreground is still posted as a system notification. Tapping it reaches
        // ExampleNotificationOpenedHandler.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();

        // This is the same object the constructor already stored, so the static handle does not
        // change here.
        mInstance = this;
        AudienceNetworkAds.initialize(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This installs the extra dex files before onCreate, so their classes can load on platform
        // versions without built-in multidex. It must follow super.attachBaseContext, which
        // supplies the base context it needs.
        MultiDex.install(this);
    }

    /**
     * This returns the same static field as getAppContext, typed as MyApplication so callers can
     * reach the preference methods.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after this call already sees the new value.
     */
    public void saveIsIntroduction(boolean isIntroduction) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsIntroduction", isIntroduction);
        editor.apply();
    }

    public boolean getIsIntroduction() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Returns false until saveIsIntroduction has stored a value.
        return preferences.getBoolean("IsIntroduction", false);
    }

    public void saveIsLogin(boolean isloggedin) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsLoggedIn", isloggedin);
        editor.apply();
    }

    public boolean getIsLogin() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsLoggedIn", false);
    }

    public void saveIsRemember(boolean isloggedin) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsLoggedRemember", isloggedin);
        editor.apply();
    }

    public boolean getIsRemember() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsLoggedRemember", false);
    }

    /**
     * Both strings go through one editor and one apply, so a reader sees both new values or
     * neither.
     */
    public void saveRemember(String email, String password) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("remember_email", email);
        editor.putString("remember_password", password);
        editor.apply();
    }

    public String getRememberEmail() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Returns the empty string, not null, when saveRemember has never run; getRememberPassword
        // behaves the same way.
        return preferences.getString("remember_email", "");
    }

    public String getRememberPassword() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getString("remember_password", "");
    }

    /**
     * The three keys are written in one edit. getUserId_2, getUserName and getUserEmail each read
     * one back, with an empty-string default.
     */
    public void saveLogin(String user_id, String name, String email) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_id", user_id);
        editor.putString("user_name", name);
        editor.putString("email", email);
        editor.apply();
    }

    public String getUserId_2() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getString("user_id", "");
    }

    public String getUserName() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getString("user_name", "");
    }

    public String getUserEmail() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getString("email", "");
    }

    public void saveIsNotification(boolean isNotification) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsNotification", isNotification);
        editor.apply();
    }

    public boolean getNotification() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // This one defaults to true, unlike the other boolean getters here except
        // isshowResumeDialog. It reads true until saveIsNotification(false) is stored.
        return preferences.getBoolean("IsNotification", true);
    }

    public void setGridLayout(boolean IsGrid) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsGrid", IsGrid);
        editor.apply();
    }

    public boolean isGridLayout() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Reads false until setGridLayout(true) has been saved; isResumeLocalVideo likewise
        // defaults to false.
        return preferences.getBoolean("IsGrid", false);
    }

    public void setIsResumeLocalVideo(boolean IsResume) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IsResume", IsResume);
        editor.apply();
    }

    public boolean isResumeLocalVideo() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getBoolean("IsResume", false);
    }

    public void setshowResumeDialog(boolean ShowResume) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("ShowResume", ShowResume);
        editor.apply();
    }

    public boolean isshowResumeDialog() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Also defaults to true, so this flag reads as on until setshowResumeDialog(false) is
        // saved.
        return preferences.getBoolean("ShowResume", true);
    }

    public void setLastShowFolder(String lastFolderPath) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LastFolder", lastFolderPath);
        editor.apply();
    }

    public String getLastShowFolder() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Returns the empty string when setLastShowFolder has never been called.
        return preferences.getString("LastFolder", "");
    }

    /**
     * The setter and getter names differ (setLastVideo, getLastShowVideo), but both use the
     * "LastVideo" key.
     */
    public void setLastVideo(String LastVideoPath) {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LastVideo", LastVideoPath);
        editor.apply();
    }

    public String getLastShowVideo() {
        preferences = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getString("LastVideo", "");
    }

    /**
     * Opens a screen chosen from a tapped notification's additional data. A payload with no
     * additional data opens nothing.
     */
    private class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            JSONObject data = result.notification.payload.additionalData;
            Log.e("data", "" + data);
            String postID, postType, External_Url;
            if (data != null) {
                // A missing link counts as "false" and a missing type as none, so neither is read as null.
                External_Url = data.optString("external_link", "false");
                // The null fallback makes a missing post_id detectable in the check below, and the
                // handler then starts no activity at all.
                postID = data.optString("post_id", null);
                postType = data.optString("type", "");
                if (postID != null) {
                    // post_id "0" takes the non-detail path. An external_link other than "false"
                    // opens in whichever app handles ACTION_VIEW for that URI; otherwise
                    // SplashActivity starts.
                    if (postID.equals("0")) {
                        if (!External_Url.equals("false")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(External_Url));
                            // The platform requires FLAG_ACTIVITY_NEW_TASK because startActivity
                            // is called on the Application context rather than an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MyApplication.this, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } else {
                        Class<?> openActivity;
                        // Any other post_id picks a detail screen by type. For example, post_id
                        // "42" with type "series" opens SeriesDetailsActivity, while a missing or
                        // unknown type falls to TVDetailsActivity.
                        switch (postType) {
                            case "movie":
                                openActivity = MovieDetailsActivity.class;
                                break;
                            case "series":
                                openActivity = SeriesDetailsActivity.class;
                                break;
                            default:
                                openActivity = TVDetailsActivity.class;
                                break;
                        }
                        Intent intent = new Intent(MyApplication.this, openActivity);
                        // The id goes as a string under "Id", the same key RelatedAllMovieActivity
                        // uses for MovieDetailsActivity, and isNotification is set to true.
                        intent.putExtra("Id", postID);
                        intent.putExtra("isNotification", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        }
    }
}
