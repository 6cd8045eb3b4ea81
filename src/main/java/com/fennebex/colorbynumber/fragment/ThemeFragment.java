/*
 * Shows the theme list in a vertical RecyclerView and passes a tapped theme to the host
 * UnityPlayerActivity, which opens the travel or soccer theme screen. The inflated view is cached
 * in contentView and handed back whenever the fragment builds its view again, so the list, adapter
 * and decoration are set up only once.
 */
package com.fennebex.colorbynumber.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.UnityPlayerActivity;
import com.fennebex.colorbynumber.adapter.AdapterTheme;
import com.fennebex.colorbynumber.recyclerviewConfig.LibraryThemeDecoration;
import com.fennebex.colorbynumber.view.RecyclerViewNoBugLinearLayoutManager;

public class ThemeFragment extends Fragment {
    private AdapterTheme mAdapterTheme;

    private RecyclerView mThemeRecyclerView;
    private LibraryThemeDecoration mLibraryThemeDecoration;
    /**
     * Outlives each view destruction and is null only until the first onCreateView.
     */
    private View contentView = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_main_theme, container, false);
            initView();
        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {
        if (null == mThemeRecyclerView) {
            mLibraryThemeDecoration = new LibraryThemeDecoration();
            mThemeRecyclerView = contentView.findViewById(R.id.theme_list_view);
            mThemeRecyclerView.addItemDecoration(mLibraryThemeDecoration);
            mAdapterTheme = new AdapterTheme();
            mThemeRecyclerView.setAdapter(mAdapterTheme);
            mThemeRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity()));
        }

        mThemeRecyclerView.setVisibility(View.VISIBLE);
        // The adapter reports a tapped item by its string resource id. Ids other than travels and
        // football only play the click sound. getActivity is cast without a check, so the host
        // must be a UnityPlayerActivity.
        mAdapterTheme.setThemeDisplayOnClick(itemType -> {
            ((UnityPlayerActivity) getActivity()).playClickSound();
            switch (itemType) {
                case R.string.travels:
                    ((UnityPlayerActivity) getActivity()).showTravelThemeFragment();
                    break;
                case R.string.football:
                    ((UnityPlayerActivity) getActivity()).showSoccerThemeFragment();
                    break;
            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view returned from onCreateView must have no parent, so the cached view is detached
        // here before the next onCreateView returns it again.
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

}
