/*
 * A grid layout manager whose only change is to swallow IndexOutOfBoundsException while children
 * are laid out. The constructor passes the context and span count unchanged to GridLayoutManager.
 */
package com.fennebex.colorbynumber.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager for lists that are refilled off the main thread: a layout pass that meets the
 * list mid-change is dropped, and the next notifyDataSetChanged lays it out again.
 */
public class RecyclerViewNoBugGridLayoutManager extends GridLayoutManager {

    public RecyclerViewNoBugGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught. Any other exception from the layout pass still
        // propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // "Inconsistency detected": the adapter's list changed before it was notified.
        }
    }
}
