/*
 * Gives every theme row the same side and top offsets, adding a bottom offset only after the final
 * row.
 */
package com.fennebex.colorbynumber.recyclerviewConfig;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennebex.colorbynumber.tools.Utils;

/**
 * Spacing of the theme rows: 10dp at the sides and above each row, and below the last one.
 */
public class LibraryThemeDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int space = Utils.dip2px(10);
        outRect.left = space;
        outRect.right = space;
        outRect.top = space;
        // Only the last adapter position gets a bottom offset, so rows sit 10dp apart and the list
        // ends with 10dp below.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
