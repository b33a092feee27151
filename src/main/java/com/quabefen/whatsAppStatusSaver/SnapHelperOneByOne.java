/*
 * Picks the item a fling should settle on in a linear list, choosing only among the items
 * currently visible rather than letting speed carry the list further. Returns NO_POSITION when the
 * layout manager cannot give scroll vectors or no snap view is found.
 */
package com.quabefen.whatsAppStatusSaver;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SnapHelperOneByOne extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }
        final View currentView = findSnapView(layoutManager);

        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        // From here the layout manager must be a LinearLayoutManager, because the first and last
        // visible positions come from it.
        final LinearLayoutManager myLayoutManager = (LinearLayoutManager) layoutManager;
        int targetPosition = myLayoutManager.findFirstVisibleItemPosition();
        final int lastItemPosition = myLayoutManager.findLastVisibleItemPosition();
        final int position = layoutManager.getPosition(currentView);

        // Only horizontal speed counts: above 400 goes to the last visible item, exactly 400 goes
        // to the view findSnapView chose, and anything else, such as a leftward fling of -900,
        // keeps the first visible item.
        if (velocityX > 400) {
            targetPosition = lastItemPosition;
        } else if (velocityX >= 400) {
            targetPosition = position;
        }

        if (targetPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        } else {


            return targetPosition;
        }
    }
}
