/*
 * Sets offsets per column so the two grid edges and the middle gap come out equal.
 */
package com.fennebex.colorbynumber.recyclerviewConfig;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennebex.colorbynumber.tools.Utils;

/**
 * Spacing of the two-column template grids: 10dp at both edges and 10dp between the columns,
 * which is the 30dp the callers take off the screen width for the two cells; 10dp above each row.
 */
public class LibraryRecyclerViewDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int edge = Utils.dip2px(10);
        int half = Utils.dip2px(5);
        // Needs a GridLayoutManager, else the cast fails; any span but 0 counts as the right
        // column. With edge 20px and half 10px, the cells get 20+10 and 10+20, so the middle gap
        // is 20px like the edges.
        int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        outRect.left = spanIndex == 0 ? edge : half;
        outRect.right = spanIndex == 0 ? half : edge;
        outRect.top = edge;
    }
}
