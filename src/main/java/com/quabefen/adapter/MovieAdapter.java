/*
 * Turns the caller's movie list into RecyclerView rows: getItemCount adds one trailing slot while
 * isLoaderVisible is true, getItemViewType gives the loading type to the slot whose position
 * equals the list size, and onCreateViewHolder and onBindViewHolder follow that type. The adapter
 * keeps the very list it was given and reads its size on each call, so it follows changes the
 * caller makes to that list. For example, with 10 movies and the loader showing, the count is 11
 * and position 10 inflates the loading layout; after hideHeader the count is 10 and every position
 * is a movie row.
 */
package com.quabefen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quabefen.item.ItemMovie;
import com.quabefen.mvplayer.R;
import com.quabefen.util.RvOnClickListener;

import java.util.ArrayList;

/**
 * One grid cell per movie and, after them, a loading row (view type 0) until hideHeader().
 */
public class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private final Context context;
    private final ArrayList<ItemMovie> dataList;
    private RvOnClickListener clickListener;
    /**
     * Starts true, so the loading slot exists from the first layout until hideHeader clears it.
     */
    private boolean isLoaderVisible = true;

    public MovieAdapter(Context context, ArrayList<ItemMovie> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnItemClickListener(RvOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void hideHeader() {
        isLoaderVisible = false;
        // The count drops by one, so the whole list is redrawn rather than one item changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == dataList.size() ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return dataList.size() + (isLoaderVisible ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_LOADING) {
            // ViewHolder is abstract, hence the empty anonymous subclass; this row has nothing to
            // bind.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_loading_item, parent, false)) {
            };
        }
        return new ItemRowHolder(inflater.inflate(R.layout.row_movie_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (!(viewHolder instanceof ItemRowHolder)) {
            return;
        }
        ItemRowHolder holder = (ItemRowHolder) viewHolder;
        ItemMovie singleItem = dataList.get(position);
        holder.text.setText(singleItem.getMovieTitle());
        holder.textLanguage.setText(singleItem.getLanguageName());
        // Color.parseColor throws IllegalArgumentException when the stored background is not a
        // colour string such as #RRGGBB.
        holder.textLanguage.setBackgroundColor(Color.parseColor(singleItem.getLanguageBackground()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    static class ItemRowHolder extends RecyclerView.ViewHolder {
        TextView text, textLanguage;

        ItemRowHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            textLanguage = itemView.findViewById(R.id.textLanguageName);
        }
    }
}
