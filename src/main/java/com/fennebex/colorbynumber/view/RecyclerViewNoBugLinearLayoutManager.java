/*
 * A linear layout manager that differs from LinearLayoutManager only by swallowing
 * IndexOutOfBoundsException during child layout. The constructor keeps the default orientation.
 */
package com.fennebex.colorbynumber.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that drops a layout pass meeting the list mid-change instead of crashing;
 * the next notifyDataSetChanged lays it out again.
 */
public class RecyclerViewNoBugLinearLayoutManager extends LinearLayoutManager {

    public RecyclerViewNoBugLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; any other exception from layout still reaches
        // the caller.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // "Inconsistency detected": the adapter's list changed before it was notified.
        }
    }
}
