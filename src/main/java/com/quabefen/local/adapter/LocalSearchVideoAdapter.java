/*
 * Binds a list of video entries to a RecyclerView, inflating either list or grid rows depending on
 * the application-wide grid setting. Both holder kinds are routed through setData, which fills the
 * text fields, picks the title colour and the "new" badge from stored play state, and loads the
 * thumbnail from a memory cache or a background task. A tap opens the player with the whole list
 * and the tapped position. A long press opens a dialog whose rename and delete callbacks change
 * videoList in place and refresh the whole adapter.
 */
package com.quabefen.local.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.local.LocalConstant;
import com.quabefen.local.LocalVideoPlayActivity;
import com.quabefen.local.dialog.VideoLongPressDialog;
import com.quabefen.local.storage.LocalDBHelper;
import com.quabefen.local.utils.BitmapCache;
import com.quabefen.local.utils.Converters;
import com.quabefen.local.utils.ThumbnailCreateor;
import com.quabefen.model.VideoModel;
import com.quabefen.mvplayer.MyApplication;
import com.quabefen.mvplayer.R;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    LayoutInflater layoutInflater;
    MyApplication myApplication;
    LocalDBHelper localDBHelper;
    List<VideoModel> videoList;
    ContentResolver contentResolver;

    /**
     * Blank 100x100 ARGB bitmap, created once and shared by every row as the placeholder behind an
     * AsyncDrawable while its thumbnail task runs.
     */
    private Bitmap bmp;

    public LocalSearchVideoAdapter(Context context, List<VideoModel> videoList, ContentResolver contentResolver) {
        this.context = context;
        this.videoList = videoList;
        layoutInflater = LayoutInflater.from(context);
        myApplication = MyApplication.getInstance();
        localDBHelper = LocalDBHelper.getInstance(context);
        this.contentResolver = contentResolver;
        bmp =  Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so the grid setting read there decides which layout
        // and holder class is built here.
        if (viewType == LocalConstant.LISTVIEW) {
            View view = layoutInflater.inflate(R.layout.local_video_list_item_layout, parent, false);
            return new LocalViewHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.local_video_grid_item_layout, parent, false);
            return new LocalVideoGridViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The setting is read for every position, so toggling it and calling a notify method
        // switches all rows between the two layouts.
        if (myApplication.isGridLayout()) {
            return LocalConstant.GRIDVIEW;
        } else {
            return LocalConstant.LISTVIEW;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderVar, int position) {
        VideoModel value = videoList.get(position);
        // The cast must match the class built in onCreateViewHolder; both are chosen from the same
        // view-type constant.
        if (holderVar.getItemViewType() == LocalConstant.LISTVIEW) {
            LocalViewHolder holder = (LocalViewHolder) holderVar;
            setViewInList(holder, position, value, holder.card_new_tag);
        } else {
            LocalVideoGridViewHolder holder = (LocalVideoGridViewHolder) holderVar;
            setViewInGrid(holder, position, value, holder.card_new_tag);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows instead of a NullPointerException.
        if (videoList != null) {
            return videoList.size();
        }
        return 0;
    }

    private void setViewInGrid(LocalVideoGridViewHolder localVideoGridViewHolder, int position, VideoModel video, CardView newTagCard) {
        setData(video, localVideoGridViewHolder.tv_video_title, localVideoGridViewHolder.tv_video_duration, localVideoGridViewHolder.tv_video_resolution, localVideoGridViewHolder.tv_video_size, localVideoGridViewHolder.img_local_video, localVideoGridViewHolder.card_local_video, position, newTagCard);
    }

    /**
     * Shared by both holder kinds, which pass in their matching widgets, so any binding change
     * here applies to list and grid rows alike.
     */
    private void setData(VideoModel video, TextView tvTitle, TextView tvDuration, TextView tvResolution, TextView tvSize, ImageView thumnail, CardView card_local_video, int position, CardView newTagCard) {
        // The badge stays visible until the play status for this id is stored as "YES", which the
        // click handler below writes.
        if (localDBHelper.videoPrePlayOrNot(video.getId()).equals("YES")) {
            newTagCard.setVisibility(View.GONE);
        } else {
            newTagCard.setVisibility(View.VISIBLE);
        }

        // The title turns blue only when this video's path equals the path saved as the last one
        // shown, which the click handler also sets.
        if (myApplication.getLastShowVideo().equals(video.getVideoUri().getPath())) {
            tvTitle.setTextColor(context.getResources().getColor(com.potyvideo.library.R.color.blue));
        } else {
            tvTitle.setTextColor(context.getResources().getColor(com.potyvideo.library.R.color.black));
        }
        tvTitle.setText(video.getVideoTitle());
        tvDuration.setText(video.getVideoDuration());
        tvSize.setText(Converters.BytesToMb(String.valueOf(video.getSize())));
        // Width and height are joined as text, for example 1920 and 1080 give "1920 X 1080".
        tvResolution.setText(video.getWidth() + " X " + video.getHeight());
        // Thumbnails are cached by file path; a hit is shown at once with no background work.
        Bitmap tempBitmap = BitmapCache.GetInstance().GetBitmapFromMemoryCache(video.getVideoUri().getPath());
        if (tempBitmap != null) {
            thumnail.setImageBitmap(tempBitmap);
        } else if (ThumbnailCreateor.cancelPotentialWork(video.getId(), thumnail)) {
            ThumbnailCreateor.BitmapWorkerTask task = new ThumbnailCreateor.BitmapWorkerTask(thumnail, context.getContentResolver(), video.getVideoUri().getPath());
            // The AsyncDrawable ties the task to this ImageView, so a recycled row can later be
            // matched against the task loading into it.
            ThumbnailCreateor.AsyncDrawable asyncDrawable = new ThumbnailCreateor.AsyncDrawable(context.getResources(), bmp, task);
            thumnail.setImageDrawable(asyncDrawable);
            task.execute(new String[]{String.valueOf(video.getId()), video.getVideoUri().getPath()});
        }
        card_local_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myApplication.setLastVideo(video.getVideoUri().getPath());
                String path = video.getVideoUri().getPath();
                // The folder is the path up to its last slash, for example "/sdcard/Movies/a.mp4"
                // gives "/sdcard/Movies".
                String show_folder = path.substring(0, path.lastIndexOf('/'));
                myApplication.setLastShowFolder(show_folder);
                // Marking the video as played here hides its "new" badge on the next bind.
                localDBHelper.updatePlayStatus(video.getId(), "YES");
                Intent intent = new Intent(context, LocalVideoPlayActivity.class);
                intent.putExtra("video", video);
                Bundle bundle = new Bundle();
                // The cast succeeds only if videoList is actually an ArrayList; its elements must
                // be Parcelable to go into the Bundle.
                bundle.putParcelableArrayList("videolISTtOpASS", (ArrayList<? extends Parcelable>) videoList);
                intent.putExtras(bundle);
                // position is the value captured when this row was bound, not read again at click
                // time.
                intent.putExtra("possion", position);
                context.startActivity(intent);
            }
        });

        VideoLongPressDialog.UpdateVideoFile updateVideoFile = new VideoLongPressDialog.UpdateVideoFile() {
            @Override
            public void OnUpdateVidefilrRename(VideoModel videoModel, int currentPossion) {
                updateRenameVideo(videoModel, currentPossion);
            }

            @Override
            public void OnDeleteVideo(VideoModel videoModel, int deletPostion) {
                // Removes by the index the dialog passes back, then deletes the stored row by id,
                // then redraws every row.
                videoList.remove(deletPostion);
                localDBHelper.deletVideo(videoModel.getId());
                notifyDataSetChanged();
            }
        };

        card_local_video.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new VideoLongPressDialog(context, video, position, updateVideoFile, contentResolver).show();
                // Returning true consumes the long press so no click fires after it.
                return true;
            }
        });
    }

    /**
     * Changes only the title of the entry at updatedPosition; other fields from the dialog's model
     * are ignored.
     */
    public void updateRenameVideo(VideoModel updatedvideoModel, int updatedPosition) {
        videoList.get(updatedPosition).setVideoTitle(updatedvideoModel.getVideoTitle());
        notifyDataSetChanged();
    }

    private void setViewInList(LocalViewHolder localViewHolder, int position, VideoModel video, CardView newTagCard) {
        setData(video, localViewHolder.tv_video_title, localViewHolder.tv_video_duration, localViewHolder.tv_video_resolution, localViewHolder.tv_video_size, localViewHolder.img_local_video, localViewHolder.card_local_video, position, newTagCard);
    }
}
