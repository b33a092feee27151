/*
 * Checks rules that need no activity: LocalConstant's duration text, FolderFragment's grouping of
 * videos by parent folder, and how FolderWithVideoAdapter adds ad rows to its folder count.
 */
package com.quabefen.local;

import static com.quabefen.TestHost.app;
import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabefen.local.adapter.FolderWithVideoAdapter;
import com.quabefen.local.fragment.FolderFragment;
import com.quabefen.model.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalRulesTest {

    /**
     * Only the URI is set, since the grouping tested below is fed by path alone.
     */
    private static VideoModel video(String path) {
        VideoModel video = new VideoModel();
        video.setVideoUri(Uri.parse(path));
        return video;
    }

    @Test
    public void durationTextHasHoursOnlyWhenThereAreAny() {
        // 3725000 ms is 1 h 2 min 5 s, giving "01:02:05"; 65000 ms is 1 min 5 s, and the hour
        // field is dropped.
        assertEquals("01:02:05", LocalConstant.durationToTimeConversion(3725000));
        assertEquals("01:05", LocalConstant.durationToTimeConversion(65000));
    }

    @Test
    public void videosGroupByParentFolderInOrderAndTopLevelFilesUnderEmptyKey() {
        HashMap<String, List<VideoModel>> map = new HashMap<>();
        // "/a.mp4" lies directly under "/" and is grouped under the empty key; the two M files
        // keep their input order, so b.mp4 is second.
        FolderFragment.generateFolderHashMap(Arrays.asList(video("/s/M/a.mp4"), video("/a.mp4"), video("/s/M/b.mp4")), map);
        assertEquals(2, map.size());
        assertEquals("/s/M/b.mp4", map.get("/s/M").get(1).getVideoUri().getPath());
        assertEquals(1, map.get("").size());
    }

    @Test
    public void adRowsFollowTheFolderCount() {
        // Pairs of {folders, adapter rows}: 0 to 0, 1 to 1, 4 to 5 and 5 to 7.
        int[][] foldersToRows = {{0, 0}, {1, 1}, {4, 5}, {5, 7}};
        for (int[] pair : foldersToRows) {
            HashMap<String, List<VideoModel>> map = new HashMap<>();
            for (int i = 0; i < pair[0]; i++) {
                map.put("/s/" + i, new ArrayList<>());
            }
            // The views passed in are throwaway, because only getItemCount is asserted.
            FolderWithVideoAdapter adapter = new FolderWithVideoAdapter(app(), map, app().getContentResolver(),
                    new LinearLayout(app()), new LinearLayout(app()), new ImageView(app()), new ImageView(app()), new TextView(app()));
            assertEquals(pair[1], adapter.getItemCount());
        }
    }
}
