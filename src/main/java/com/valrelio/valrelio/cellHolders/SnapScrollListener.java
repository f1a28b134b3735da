package com.valrelio.valrelio.cellHolders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valrelio.valrelio.managers.NetworkManager;

/**
 * After scrolling stops, nudges the list so a whole column lines up with the leading edge.
 */
class SnapScrollListener extends RecyclerView.OnScrollListener {
    // Called when the scroll state changes:
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int scrollDistance = getScrollDistanceOfColumnClosestToLeft(recyclerView);
            // Skipping a zero distance matters because the smooth scroll would not change the
            // state. Without the check it could start another idle callback loop for nothing.
            if (scrollDistance != 0) {
                recyclerView.smoothScrollBy(scrollDistance, 0);
            }
        }
    }

    // Works out how far to scroll to snap the column at the leading edge into place
    // (first visible column for English, last visible column otherwise):
    private int getScrollDistanceOfColumnClosestToLeft(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(
                layoutManager.findFirstVisibleItemPosition()
        );
        if (!NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English"))
            viewHolder = recyclerView.findViewHolderForAdapterPosition(layoutManager.findLastVisibleItemPosition());
        if (viewHolder == null) {
            return 0;
        }
        int columnWidth = viewHolder.itemView.getMeasuredWidth();
        int left = viewHolder.itemView.getLeft();
        // Otherwise the list is mirrored and the last visible column sits at the left edge; its
        // right edge minus its width is its left offset, so the same math below applies.
        if (!NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English"))
            left = viewHolder.itemView.getRight() - columnWidth;
        // Example with a 300 px column: left = -200 is past half, so the list scrolls by 300 - 200
        // = 100 to bring the next column in. With left = -100 it returns -100 and scrolls back to
        // the current column.
        int leftMarginInViewPixels = Math.abs(left);
        if (leftMarginInViewPixels > columnWidth / 2) {
            return columnWidth - leftMarginInViewPixels;
        }
        return left;
    }
}
