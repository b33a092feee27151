/*
 * Lists the videos that sit directly in one folder, named by the path passed in the intent, and
 * lets the user filter them, switch between list and grid, and leave a selection mode.
 * getVideoList queries MediaStore for that folder, appends each row to videoList and hands the
 * list to a new SubVideoAdapter, which also receives the selection-mode views and the folder key.
 * Closing the selection bar, pressing back in selection mode and changing the layout each clear
 * videoList and reload it from MediaStore, because getVideoList only appends. Searching never
 * requeries; it filters videoList in memory and passes the result to the adapter.
 */
package com.quabefen.local;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.local.adapter.SubVideoAdapter;
import com.quabefen.model.Folder;
import com.quabefen.model.VideoModel;
import com.quabefen.mvplayer.MyApplication;
import com.quabefen.mvplayer.R;
import com.quabefen.util.BannerAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends AppCompatActivity {
  /**
   * Public static, so code outside this instance can reach the selection-mode views; they are
   * replaced each time onCreate runs.
   */
  public static ImageView img_close_va;
  public static ImageView img_rename_va;
  public static ImageView img_delete_va;
  public static ImageView img_share_va;
  public static SearchView searchView;
  public static LinearLayout lay_action_video1;
  public static LinearLayout lay_action_video2;
  public static TextView tv_selected_va;
  /**
   * True until the first onResume, which follows the fresh load in onCreate, so only later resumes
   * refresh the adapter.
   */
  boolean firstResume = true;
  Folder folder;
  List<VideoModel> videoList;
  RecyclerView rcv_sub_folder;
  File root;
  ContentResolver contentResolver;
  String finalFoldekey;
  LinearLayout local_video_list_adView;
  SubVideoAdapter subVideoAdapter;
  MyApplication myApplication;
  static Toolbar toolbar_video_list;

  @Override
  protected void onResume() {
    super.onResume();
    if (subVideoAdapter != null) {
      if (!firstResume) {
        // Redraws the existing rows on return without requerying MediaStore.
        subVideoAdapter.notifyDataSetChanged();
      }
    }
    firstResume = false;
  }

  /**
   * Static, so it works without an instance reference. It acts on the toolbar saved by the latest
   * onCreate, and a hidden toolbar is what onBackPressed reads as selection mode.
   */
  public static void setToolbarVisibility(int visibility) {
    toolbar_video_list.setVisibility(visibility);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_list);

    myApplication = MyApplication.getInstance();

    toolbar_video_list = findViewById(R.id.toolbar_video_list);
    local_video_list_adView = findViewById(R.id.local_video_list_adView);

    setSupportActionBar(toolbar_video_list);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    toolbar_video_list.setTitleTextColor(getResources().getColor(com.potyvideo.library.R.color.white));

    lay_action_video1 = findViewById(R.id.lay_action_video1);
    lay_action_video2 = findViewById(R.id.lay_action_video2);

    img_rename_va = findViewById(R.id.img_rename_va);
    img_delete_va = findViewById(R.id.img_delete_va);
    img_close_va = findViewById(R.id.img_close_va);
    img_share_va = findViewById(R.id.img_share_va);
    tv_selected_va = findViewById(R.id.tv_selected_va);

    rcv_sub_folder = findViewById(R.id.rcv_sub_folder);

    // The folder path used as the LIKE prefix in getVideoList and passed on to the adapter.
    finalFoldekey = getIntent().getStringExtra(LocalConstant.FOLDER_KEY);
    root = Environment.getExternalStorageDirectory();
    folder = new Folder();
    videoList = new ArrayList<>();

    BannerAds.ShowBannerAds(VideoListActivity.this, local_video_list_adView);

    // Loads only when external storage exists and permission is already granted; otherwise
    // checkPermission asks for it and the list stays empty for now.
    if (root.exists()) {
      if (checkPermission()) {
        getVideoList(finalFoldekey);
      }
    }

    // Leaving selection mode hides both action bars and shows the toolbar again, the same steps
    // that back takes in onBackPressed.
    img_close_va.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        lay_action_video1.setVisibility(View.GONE);
        lay_action_video2.setVisibility(View.GONE);
        setToolbarVisibility(View.VISIBLE);

        // Cleared first because getVideoList appends to the list; without this every row would
        // appear twice.
        videoList.clear();
        if (root.exists()) {
          if (checkPermission()) {
            getVideoList(finalFoldekey);
          }
        }
      }
    });
  }

  /**
   * Expects a folder path without a trailing slash, since the patterns add "/" themselves.
   */
  private void getVideoList(String Foldekey) {
    contentResolver = getContentResolver();
    Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    // videos directly inside the folder, not in its subfolders
    String[] selectionArgs = {Foldekey + "/%", Foldekey + "/%/%"};
    // Example with key "/s/Movies": "/s/Movies/a.mp4" matches the first pattern only and is kept.
    // "/s/Movies/Sub/b.mp4" also matches "/s/Movies/%/%" and is excluded, and "/s/Movies2/c.mp4"
    // matches neither.
    Cursor videoCursor = contentResolver.query(video, null, "_data LIKE ? AND _data NOT LIKE ? ", selectionArgs, null);
    // The title is the last path segment: "/s/Movies" gives "Movies"; a key with no slash makes
    // lastIndexOf return -1, so the whole key is used.
    setTitle(Foldekey.substring(Foldekey.lastIndexOf('/') + 1));

    if (videoCursor != null && videoCursor.moveToFirst()) {
      do {
        String video_name = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
        long duration = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        String path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
        VideoModel videoModel = new VideoModel();
        videoModel.setVideoTitle(video_name);
        videoModel.setVideoUri(Uri.parse(path));
        // A row without a DURATION reads as 0.
        String min = LocalConstant.durationToTimeConversion(duration);
        videoModel.setVideoDuration(min);
        videoModel.setHeight(videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
        videoModel.setWidth(videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
        videoModel.setSize(videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
        // Rows keep the provider's default order, as the query passes no sort order.
        videoModel.setId(videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media._ID)));
        videoList.add(videoModel);
      } while (videoCursor.moveToNext());
      // Built only when the folder has at least one video; an empty result keeps whatever adapter
      // was set before.
      setAdapetrInRCV();
    }
    if (videoCursor != null) {
      videoCursor.close();
    }
  }

  /**
   * Each call builds a new adapter over videoList and a new layout manager, with two columns in
   * grid mode, so a reload drops any search filter.
   */
  private void setAdapetrInRCV() {

    subVideoAdapter = new SubVideoAdapter(this, videoList, contentResolver,
            lay_action_video1, lay_action_video2, img_rename_va, img_delete_va, tv_selected_va,
            img_share_va, finalFoldekey);
    if (myApplication.isGridLayout()) {
      rcv_sub_folder.setLayoutManager(new GridLayoutManager(this, 2));
    } else {
      rcv_sub_folder.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }


    rcv_sub_folder.setAdapter(subVideoAdapter);


  }

  /**
   * Returns true only if read permission is already held; otherwise it asks for it with request
   * code 10 and returns false at once, before the user answers.
   */
  public boolean checkPermission() {
    boolean granted = false;
    if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {
      granted = true;
    } else {
      ActivityCompat.requestPermissions(this,
              new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
    }
    return granted;
  }

  @Override
  public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.local_menu, menu);

    if (myApplication.isGridLayout()) {
      menu.findItem(R.id.local_layout_change)
              .setTitle(LocalConstant.SET_VERTICAL).setIcon(R.drawable.ic_list);
    } else {
      menu.findItem(R.id.local_layout_change)
              .setTitle(LocalConstant.SET_GRID).setIcon(R.drawable.ic_grid);
    }

    // Stored in the static field, so it refers to the search view of the latest menu.
    searchView = (SearchView) menu.findItem(R.id.local_search).getActionView();
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String s) {
        searchVideo(s);
        return true;
      }

      @Override
      public boolean onQueryTextChange(String s) {
        searchVideo(s);

        return true;
      }
    });
    // Closing the search view restores the full, unfiltered list. Returning false lets the view
    // clear its query and collapse as well.
    searchView.setOnCloseListener(new SearchView.OnCloseListener() {
      @Override
      public boolean onClose() {
        searchVideo("");
        return false;
      }
    });

    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Filters a copy, so clearing the query restores every row that videoList still holds (a video
   * deleted from the results leaves it too). A null or empty query passes the full list. Nothing
   * happens before an adapter exists.
   */
  private void searchVideo(String s) {
    List<VideoModel> filterList = this.videoList;
    if (filterList != null) {
      if (s != null && !s.equals("")) {
        filterList = new ArrayList<>();
        for (VideoModel videoModel : this.videoList) {
          if (videoModel.getVideoTitle().toLowerCase().contains(s.toLowerCase())) {
            filterList.add(videoModel);
          }
        }
      }
      if (subVideoAdapter != null) {
        subVideoAdapter.updateSearchList(filterList);
      }
    }
  }


  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {

    switch (item.getItemId()) {
      case R.id.local_search:
        // Returning false marks the item as not handled here.
        return false;

      case R.id.local_layout_change:
        if (myApplication.isGridLayout()) {
          item.setTitle(LocalConstant.SET_GRID).setIcon(R.drawable.ic_grid);
          myApplication.setGridLayout(false);
        } else {
          item.setTitle(LocalConstant.SET_VERTICAL).setIcon(R.drawable.ic_list);
          myApplication.setGridLayout(true);
        }

        // Clears and requeries so that the new adapter and layout manager pick up the flipped
        // flag; the adapter then holds the whole folder again.
        videoList.clear();
        if (root.exists()) {
          if (checkPermission()) {
            getVideoList(finalFoldekey);
          }
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onBackPressed() {
    // a hidden toolbar means selection mode is active; leave it instead of the screen
    if (toolbar_video_list.getVisibility() == View.GONE) {
      lay_action_video1.setVisibility(View.GONE);
      lay_action_video2.setVisibility(View.GONE);
      setToolbarVisibility(View.VISIBLE);
      // Cleared before the reload because getVideoList appends to the list.
      videoList.clear();
      if (root.exists()) {
        if (checkPermission()) {
          getVideoList(finalFoldekey);
        }
      }
    } else {
      super.onBackPressed();
    }
  }
}
