/*
 * Shows the device's external-storage videos grouped by parent folder, in a grid or a vertical
 * list. A resume, pull-to-refresh, the close button or a layout toggle calls checkDirectory. If
 * storage exists and read permission is granted, it starts a background task. That task queries
 * MediaStore, records each video id through LocalDBHelper, groups the videos by folder with
 * generateFolderHashMap, and posts a new FolderWithVideoAdapter to the UI thread. onPostExecute
 * then picks between the list and the empty view. The selection-mode action views are static so
 * that closeSelectionMode can hide them without a fragment reference.
 */
package com.quabefen.local.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quabefen.adapter.HomeRecentAdapter;
import com.quabefen.db.DatabaseHelper;
import com.quabefen.item.ItemRecent;
import com.quabefen.local.LocalConstant;
import com.quabefen.local.LocalSearchActivity;
import com.quabefen.local.adapter.FolderWithVideoAdapter;
import com.quabefen.local.storage.LocalDBHelper;
import com.quabefen.model.Folder;
import com.quabefen.model.VideoModel;
import com.quabefen.model.VideosaveTimeTrackModel;
import com.quabefen.mvplayer.MainActivity;
import com.quabefen.mvplayer.MyApplication;
import com.quabefen.mvplayer.R;
import com.quabefen.util.BannerAds;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderFragment extends Fragment {

    /**
     * Without setHasOptionsMenu(true) the framework would never call onCreateOptionsMenu or
     * onOptionsItemSelected for this fragment.
     */
    public FolderFragment() {
        setHasOptionsMenu(true);
    }

    RecyclerView rcv_local_folder;

    DatabaseHelper databaseHelper;
    ArrayList<ItemRecent> recentList;
    HomeRecentAdapter recentAdapter;
    SwipeRefreshLayout swipe_refresh_folder;
    LocalDBHelper localDBHelper;
    MyApplication myApplication;

    RecyclerView.LayoutManager layoutManager;
    /**
     * Each scan replaces this map as a whole, and the shown code never changes a map once it has
     * been published, so the adapter always receives a complete grouping.
     */
    HashMap<String, List<VideoModel>> folderListHashMap;
    ContentResolver contentResolver;
    /**
     * The background scan does not use this list; only getVedios appends to it, and the refresh
     * paths clear it.
     */
    List<VideoModel> videoList;
    Folder folder;
    File root;

    String queryText = "";

    LinearLayout local_folder_adView;

    /**
     * These static fields are reassigned every time onCreateView runs, so they always point at the
     * views of the most recently created layout.
     */
    public static LinearLayout lay_action_folder1, lay_action_folder2;
    public static ImageView img_close_fa, img_rename_fa, img_delete_fa;
    public static TextView tv_selected_fa;

    RelativeLayout folder_empty_layout;
    FolderWithVideoAdapter folderWithVideoAdapter;

    /**
     * getVedios appends to videoList, so it is cleared first; the background scan fills a list of
     * its own. videoList is created in onCreateView, which runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        videoList.clear();
        checkDirectory(root);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_folder, container, false);
        rcv_local_folder = v.findViewById(R.id.rcv_local_folder);
        databaseHelper = new DatabaseHelper(getActivity());
        recentList = new ArrayList<>();
        swipe_refresh_folder = v.findViewById(R.id.swipe_refresh_folder);
        local_folder_adView = v.findViewById(R.id.local_folder_adView);

        lay_action_folder1 = v.findViewById(R.id.lay_action_folder1);
        lay_action_folder2 = v.findViewById(R.id.lay_action_folder2);

        img_close_fa = v.findViewById(R.id.img_close_fa);
        img_rename_fa = v.findViewById(R.id.img_rename_fa);
        img_delete_fa = v.findViewById(R.id.img_delete_fa);

        tv_selected_fa = v.findViewById(R.id.tv_selected_fa);

        folder_empty_layout = v.findViewById(R.id.folder_empty_layout);
        // The empty view stays hidden until a scan reports that no videos were found.
        folder_empty_layout.setVisibility(View.GONE);

        swipe_refresh_folder.setColorSchemeResources(R.color.colorAccent);
        localDBHelper = LocalDBHelper.getInstance(getContext());
        myApplication = MyApplication.getInstance();

        // checkDirectory only tests that this directory exists; the videos themselves come from
        // MediaStore, not from walking this directory.
        root = Environment.getExternalStorageDirectory();
        folder = new Folder();
        videoList = new ArrayList<>();

        swipe_refresh_folder.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MainActivity.changetoSelectedlayout(0);
                lay_action_folder1.setVisibility(View.GONE);
                lay_action_folder2.setVisibility(View.GONE);
                videoList.clear();
                checkDirectory(root);
                // The spinner is stopped at once because checkDirectory only starts an
                // asynchronous scan, so the list may update after the spinner disappears.
                swipe_refresh_folder.setRefreshing(false);
            }
        });

        BannerAds.ShowBannerAds(getContext(), local_folder_adView);

        // Closing selection mode also rescans, so the rebuilt adapter starts with no selection.
        img_close_fa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.changetoSelectedlayout(0);
                lay_action_folder1.setVisibility(View.GONE);
                lay_action_folder2.setVisibility(View.GONE);
                videoList.clear();
                checkDirectory(root);
            }
        });

        return v;
    }

    public static void closeSelectionMode() {
        // Both fields are null until onCreateView has run once, so calling this earlier does
        // nothing.
        if (lay_action_folder1 != null && lay_action_folder2 != null) {
            lay_action_folder1.setVisibility(View.GONE);
            lay_action_folder2.setVisibility(View.GONE);
        }
    }

    private void checkDirectory(File root) {
        if (root.exists()) {
            // When permission is missing, nothing here reacts to the grant; a later resume,
            // refresh or layout toggle performs the scan.
            if (checkPermission()) {
                fetchLocalInMVPlayer task = new fetchLocalInMVPlayer();
                // AsyncTask.execute runs tasks one at a time on a shared serial executor, so
                // overlapping requests queue up rather than scanning in parallel.
                task.execute();
            }
        }
    }


    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The result of this request goes to the hosting activity's permission callback under
            // request code 10, not to this fragment.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
            return false;
        }
        return true;
    }

    /**
     * Groups videos by the part of their path before the last '/'. For example,
     * /storage/emulated/0/Movies/a.mp4 and /storage/emulated/0/Movies/b.mp4 both land in the list
     * keyed /storage/emulated/0/Movies, in videoList order. The method only adds to the map, so
     * the caller must pass a new map to avoid duplicates.
     */
    public static void generateFolderHashMap(List<VideoModel> videoList, HashMap<String, List<VideoModel>> folderListHashMap) {
        for (int i = 0; i < videoList.size(); i++) {
            String path = videoList.get(i).getVideoUri().getPath();
            VideoModel videoModel = videoList.get(i);

            String parent = "";
            // A slash at index 0, as in /a.mp4, or no slash at all both give the key "", so
            // root-level and slash-less paths share one group.
            if (path.lastIndexOf('/') > 0)
                parent = path.substring(0, path.lastIndexOf('/'));
            else
                parent = "";

            if (folderListHashMap.get(parent) == null) {
                List<VideoModel> videoList1 = new ArrayList<>();
                videoList1.add(videoModel);
                folderListHashMap.put(parent, videoList1);//Adding videoList to HashMap keyed by parent folder path

            } else {
                folderListHashMap.get(parent).add(videoModel);
            }
        }
    }

    /**
     * Does the same work as the background task, but on the calling thread. It touches views
     * directly and appends to the shared videoList field, so it must run on the UI thread after
     * that list has been cleared.
     */
    private void getVedios() {
        contentResolver = null;
        contentResolver = getContext().getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            rcv_local_folder.setVisibility(View.VISIBLE);
            folder_empty_layout.setVisibility(View.GONE);
            do {
                String video_title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                long video_duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                String video_uri = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                VideoModel videoModel = new VideoModel();
                videoModel.setVideoTitle(video_title);
                // DATA holds a plain file path, and the Uri parsed from it returns that path from
                // getPath, which generateFolderHashMap relies on to find the folder.
                videoModel.setVideoUri(Uri.parse(video_uri));
                videoModel.setVideoDuration(LocalConstant.durationToTimeConversion(video_duration));
                videoModel.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                videoModel.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                videoModel.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                videoModel.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));

                videoList.add(videoModel);

                VideosaveTimeTrackModel item = new VideosaveTimeTrackModel();
                item.setId(videoModel.getId());
                // A record is saved for every video on every scan; how repeated ids are handled is
                // up to LocalDBHelper.
                localDBHelper.saveVideoPlayTimeTrack(item);

            } while (cursor.moveToNext());

            folderListHashMap = new HashMap<>();
            FolderFragment.generateFolderHashMap(videoList, folderListHashMap);


            if (myApplication.isGridLayout()) {
                layoutManager = new GridLayoutManager(getContext(), 2);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Makes positions 2 and 5 span both columns. Rows go 0–1, 2, 3–4, 5, 6–7,
                        // then pairs from there on.
                        if (position == 2 || position == 5) {
                            return 2; // full row at positions 2 and 5
                        }
                        return 1; // one column otherwise
                    }
                });
                // The RecyclerView gets gridLayoutManager, which carries the span lookup, not the
                // instance stored in layoutManager.
                rcv_local_folder.setLayoutManager(gridLayoutManager);
            } else {
                layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                rcv_local_folder.setLayoutManager(layoutManager);
            }

            // The adapter receives the action-bar views so it can show and fill the selection
            // controls itself.
            folderWithVideoAdapter = new FolderWithVideoAdapter(getContext(), folderListHashMap, contentResolver, lay_action_folder1, lay_action_folder2, img_rename_fa, img_delete_fa, tv_selected_fa);
            rcv_local_folder.setAdapter(folderWithVideoAdapter);
        } else {
            rcv_local_folder.setVisibility(View.GONE);
            folder_empty_layout.setVisibility(View.VISIBLE);
        }
        // The cursor is closed on both branches, including when the query found no rows.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items the activity or other fragments added, so only this
        // fragment's menu appears.
        menu.clear();
        inflater.inflate(R.menu.local_folder_menu, menu);
        // The title and icon describe the layout a tap will switch to, not the current one.
        if (myApplication.isGridLayout()) {
            menu.findItem(R.id.local_layout_change).setTitle("set vertically").setIcon(R.drawable.ic_list);
        } else {
            menu.findItem(R.id.local_layout_change).setTitle("set Grid").setIcon(R.drawable.ic_grid);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.local_layout_change:
                if (myApplication.isGridLayout()) {
                    item.setTitle("set Grid");
                    item.setIcon(R.drawable.ic_grid);
                    // The preference lives on the application object, so it outlasts this fragment
                    // and also applies to other screens that read it.
                    myApplication.setGridLayout(false);
                } else {
                    item.setTitle("set vertically");
                    item.setIcon(R.drawable.ic_list);
                    myApplication.setGridLayout(true);
                }
                videoList.clear();
                // A layout manager is only built while installing an adapter after a scan, so the
                // toggle rescans to apply the new layout.
                checkDirectory(root);
                return true;
            case R.id.local_search:

                startActivity(new Intent(getContext(), LocalSearchActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setAdapterONScreen() {
        // The screen may have been left while the scan ran; the next resume scans again.
        if (getActivity() == null) {
            return;
        }
        // setAdapterONScreen is called from doInBackground, off the UI thread, so the RecyclerView
        // change is posted. The runnable reads folderListHashMap when it runs, so it shows the
        // newest published map.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (myApplication.isGridLayout()) {
                    layoutManager = new GridLayoutManager(getContext(), 2);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position == 2 || position == 5) {
                                return 2; // full row at positions 2 and 5
                            }
                            return 1; // one column otherwise
                        }
                    });
                    rcv_local_folder.setLayoutManager(gridLayoutManager);

                } else {
                    layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                    rcv_local_folder.setLayoutManager(layoutManager);
                }
                // A fresh adapter replaces the old one, so any selection held by the previous
                // adapter is dropped.
                folderWithVideoAdapter = new FolderWithVideoAdapter(getContext(), folderListHashMap, contentResolver, lay_action_folder1, lay_action_folder2, img_rename_fa, img_delete_fa, tv_selected_fa);
                rcv_local_folder.setAdapter(folderWithVideoAdapter);
            }
        });
    }


    /**
     * Queries MediaStore for all external videos and appends each row to a list of this scan's
     * own. It then rebuilds the folder map and hands it to setAdapterONScreen, which posts the
     * adapter change to the UI thread.
     */
    public class fetchLocalInMVPlayer extends AsyncTask<Void, Void, Void> {

        // Whether the scan found videos; onPostExecute shows the list or the empty view from it.
        boolean found;

        @Override
        protected Void doInBackground(Void... strings) {
            // Each scan fills its own list and map, so a refresh or resume while an earlier scan
            // is queued or running neither duplicates nor loses videos.
            List<VideoModel> videoList = new ArrayList<>();
            // If the fragment is detached before the task runs, found stays false and
            // onPostExecute shows the empty view.
            if (getContext() == null) {
                return null;
            }
            // The field is written here on the background thread and later passed to the adapter
            // by setAdapterONScreen.
            contentResolver = null;
            contentResolver = getContext().getContentResolver();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // A null projection returns every column, and with no selection or sort order, rows
            // come back in the provider's default order.
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                found = true;
                do {
                    String video_title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    // A row without a DURATION reads as 0.
                    long video_duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String video_uri = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    VideoModel videoModel = new VideoModel();
                    videoModel.setVideoTitle(video_title);
                    videoModel.setVideoUri(Uri.parse(video_uri));
                    videoModel.setVideoDuration(LocalConstant.durationToTimeConversion(video_duration));
                    videoModel.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                    videoModel.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                    videoModel.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                    videoModel.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));

                    videoList.add(videoModel);

                    VideosaveTimeTrackModel item = new VideosaveTimeTrackModel();
                    item.setId(videoModel.getId());
                    localDBHelper.saveVideoPlayTimeTrack(item);

                } while (cursor.moveToNext());

                // A new map is needed on each scan because generateFolderHashMap only adds;
                // reusing the old map would keep stale entries and duplicate videos. It is shown
                // only once it is complete.
                HashMap<String, List<VideoModel>> folderListHashMap = new HashMap<>();
                FolderFragment.generateFolderHashMap(videoList, folderListHashMap);
                // The field is published before the UI runnable is posted, so that runnable sees
                // this scan's map.
                FolderFragment.this.folderListHashMap = folderListHashMap;

                // This post reaches the main thread's queue before doInBackground returns, so it
                // runs ahead of onPostExecute.
                setAdapterONScreen();


            }
            // The cursor is closed even when it had no rows.
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // found is false when the cursor was null or empty or the context was gone, so the
            // empty view replaces the list.
            rcv_local_folder.setVisibility(found ? View.VISIBLE : View.GONE);
            folder_empty_layout.setVisibility(found ? View.GONE : View.VISIBLE);
        }
    }
}
