/*
 * Robolectric tests of app start, screens that nothing in the app launches, and the preferences
 * kept by the application singleton. The launch test seeds three videos in two folders, follows
 * the splash's started intent into the main screen, and checks the folder rows and their font. The
 * other tests build activities directly and write every preference setter, then read the values
 * back from the preferences file and through the getters.
 */
package com.quabefen.mvplayer;

import static com.quabefen.TestHost.device;
import static com.quabefen.TestHost.video;
import static com.quabefen.TestHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.whatsAppStatusSaver.SavesStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import io.github.inflationx.calligraphy3.TypefaceUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreenListingVideoFolders() throws Exception {
        File root = device();
        video(root, "Movies/a.mp4", 10, 65000);
        video(root, "Movies/b.mp4", 10, 65000);
        video(root, "DCIM/c.mp4", 10, 65000);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's only checked effect is the intent it starts, which is then used to build
        // the main screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView folders = main.findViewById(R.id.rcv_local_folder);
        waitUntil(() -> folders.getChildCount() == 3); // two folders and the ad row at 2
        StringBuilder rows = new StringBuilder();
        // Only the first two rows are folders, and their order is not fixed, so the text is
        // gathered and matched with contains.
        for (int i = 0; i < 2; i++) {
            rows.append(((TextView) folders.getChildAt(i).findViewById(R.id.tv_foldername)).getText())
                    .append(':')
                    .append(((TextView) folders.getChildAt(i).findViewById(R.id.tv_sub_video)).getText())
                    .append(';');
        }
        assertTrue(rows.toString().contains("Movies:2 videos;"));
        // The count label is singular for one video and plural for two.
        assertTrue(rows.toString().contains("DCIM:1 video;"));
        // the rows take the font that the app sets up at start
        assertSame(TypefaceUtils.load(main.getAssets(), "fonts/custom.ttf"), ((TextView) folders.getChildAt(0).findViewById(R.id.tv_foldername)).getTypeface());
    }

    @Test
    public void screensThatNothingStartsAreDeclaredAndOpen() throws Exception {
        // A file under the status-saver folder is the single item the saved-status screen is
        // expected to list.
        File saved = new File(device(), ".MVPlayer/status/WhatsAppStatusVideo/Video_1.mp4");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        // PlayerSetting is only checked to build and have a content view.
        assertNotNull(Robolectric.buildActivity(PlayerSetting.class).setup().get().findViewById(android.R.id.content));
        SavesStatusActivity savedScreen = Robolectric.buildActivity(SavesStatusActivity.class).setup().get();
        RecyclerView videos = savedScreen.findViewById(R.id.rcv_saved_status_video);
        assertEquals(1, videos.getAdapter().getItemCount());
    }

    @Test
    public void preferencesAreSavedAndReadBack() {
        MyApplication app = MyApplication.getInstance();
        app.setGridLayout(true);
        app.setIsResumeLocalVideo(true);
        app.setshowResumeDialog(false);
        app.setLastShowFolder("/s/Movies");
        app.setLastVideo("/s/Movies/a.mp4");
        app.saveIsLogin(true);
        app.saveIsRemember(true);
        app.saveRemember("a@b.c", "pw");
        app.saveLogin("7", "Ann", "a@b.c");
        app.saveIsNotification(false);
        app.saveIsIntroduction(true);
        // what the preferences file holds, and what the getters read back from it
        android.content.SharedPreferences stored = app.getSharedPreferences(app.prefName, android.content.Context.MODE_PRIVATE);
        assertTrue(stored.getBoolean("IsGrid", false));
        assertTrue(app.isGridLayout() && app.isResumeLocalVideo() && !app.isshowResumeDialog());
        assertEquals("/s/Movies/a.mp4", app.getLastShowVideo());
        assertEquals("/s/Movies", app.getLastShowFolder());
        assertTrue(app.getIsLogin() && app.getIsRemember() && app.getIsIntroduction() && !app.getNotification());
        // One concatenated string checks the remembered email and password and the saved login id,
        // name and email in a single assertion.
        assertEquals("a@b.c pw 7 Ann a@b.c", app.getRememberEmail() + " " + app.getRememberPassword() + " "
                + app.getUserId_2() + " " + app.getUserName() + " " + app.getUserEmail());
    }
}
