/*
 * Searches the device's video library by title as the user types and shows the matches in a list
 * or a two-column grid. Each query change or submit calls searchVideo, which reads every video row
 * from MediaStore and keeps those whose display name contains the query, ignoring case. When the
 * library has rows and the query is not empty, it rebuilds the adapter through setAdapterInRCV.
 * The list or grid choice lives in the shared MyApplication flag, which the menu toggle flips and
 * which both the menu and setAdapterInRCV read.
 */
package com.quabefen.local;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.local.adapter.LocalSearchVideoAdapter;
import com.quabefen.model.VideoModel;
import com.quabefen.mvplayer.MyApplication;
import com.quabefen.mvplayer.R;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchActivity extends AppCompatActivity {

  Toolbar toolbar_search_video_list;
  RecyclerView rcv_search_video;
  MyApplication myApplication;
  LocalSearchVideoAdapter localSearchVideoAdapter;
  ContentResolver contentResolver;
  List<VideoModel> videoModelList;
  /**
   * Set by the first search, so onResume rebuilds the list when the screen returns but never
   * before any search has run.
   */
  boolean workOnResume = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_local_search);

    rcv_search_video = findViewById(R.id.rcv_search_video);
    myApplication = MyApplication.getInstance();

    toolbar_search_video_list = findViewById(R.id.toolbar_search_video_list);
    setTitle("");
    setSupportActionBar(toolbar_search_video_list);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    toolbar_search_video_list.setTitleTextColor(getResources().getColor(com.potyvideo.library.R.color.white));
    toolbar_search_video_list.setTitle(" ");
    videoModelList = new ArrayList<>();

  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rebuilds only after a search that found matches; setAdapterInRCV rereads the grid flag, so
    // the layout matches it again.
    if(videoModelList!=null  && videoModelList.size() > 0 && workOnResume)
    setAdapterInRCV();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.local_menu, menu);

    // The item shows the layout it would switch to: in grid mode it offers the vertical list,
    // otherwise the grid.
    if (myApplication.isGridLayout()) {
      menu.findItem(R.id.local_layout_change)
              .setTitle(LocalConstant.SET_VERTICAL).setIcon(R.drawable.ic_list);
    } else {
      menu.findItem(R.id.local_layout_change)
              .setTitle(LocalConstant.SET_GRID).setIcon(R.drawable.ic_grid);
    }
    MenuItem searchItem = menu.findItem(R.id.local_search);
    SearchView mSearchView = (SearchView) menu.findItem(R.id.local_search).getActionView();
    // Opens the field at once so the user can type. This runs before the expand listener below is
    // set, so that listener's false return does not block this first expansion.
    MenuItemCompat.expandActionView(menu.findItem(R.id.local_search));
    changeSearchViewTextColor(mSearchView);
    mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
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

    // collapsing the search field leaves the screen
    searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
      @Override
      public boolean onMenuItemActionExpand(MenuItem item) {
        return false;
      }

      @Override
      public boolean onMenuItemActionCollapse(MenuItem item) {
        onBackPressed();
        return true;
      }
    });
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Walks the view tree depth first and paints every TextView white, which reaches the query text
   * inside the SearchView; other leaf views are left alone.
   */
  private void changeSearchViewTextColor(View view) {
    if (view != null) {
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(Color.WHITE);
        return;
      } else if (view instanceof ViewGroup) {
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
          changeSearchViewTextColor(viewGroup.getChildAt(i));
        }
      }
    }
  }

  /**
   * Runs on every keystroke and scans the whole external video table, matching in Java rather than
   * in the query. Example: the query "Cat" keeps "my_cat.mp4" because both sides are lowercased
   * first.
   */
  private void searchVideo(String s) {
    workOnResume=true;
    videoModelList.clear();
     contentResolver = getContentResolver();
    Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    Cursor videoCursor = contentResolver.query(video, null, null, null, null);
    // An empty query skips the loop and the adapter rebuild, even though the list was already
    // cleared above; a cursor with no rows is handled the same way.
    if (videoCursor != null && videoCursor.moveToFirst() && !s.equals("")) {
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
        videoModel.setId(videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media._ID)));
        if (videoModel.getVideoTitle().toLowerCase().contains(s.toLowerCase())){
          videoModelList.add(videoModel);
        }
      } while (videoCursor.moveToNext());
      // A new adapter is built whenever the cursor had rows, even when no title matched, so a
      // query with no matches shows an empty list.
      setAdapterInRCV();
    }
    if (videoCursor != null) {
      videoCursor.close();
    }
  }

  /**
   * Creates a new layout manager and adapter on each call, with two columns in grid mode; the
   * adapter gets the resolver kept by searchVideo.
   */
  private void setAdapterInRCV() {
    if (myApplication.isGridLayout()) {
      rcv_search_video.setLayoutManager(new GridLayoutManager(this, 2));
    } else {
      rcv_search_video.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    }
    localSearchVideoAdapter = new LocalSearchVideoAdapter(LocalSearchActivity.this, videoModelList, contentResolver);
    rcv_search_video.setAdapter(localSearchVideoAdapter);

  }

  @Override
  public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {

    switch (item.getItemId()) {
      case R.id.local_search:

        break;
      // Flips the shared grid flag and relabels the item with the other choice, then redraws only
      // if there are results to show.
      case R.id.local_layout_change:
        if (myApplication.isGridLayout()) {
          item.setTitle(LocalConstant.SET_GRID).setIcon(R.drawable.ic_grid);
          myApplication.setGridLayout(false);
        } else {
          item.setTitle(LocalConstant.SET_VERTICAL).setIcon(R.drawable.ic_list);
          myApplication.setGridLayout(true);
        }
        if(videoModelList!=null  && videoModelList.size() > 0)
          setAdapterInRCV();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
    // Reached only from the search item, whose selection is consumed here with no action.
    return true;
  }
}
