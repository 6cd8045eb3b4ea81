/*
 * Shows the travel templates from the local database in a two-column grid and handles taps on
 * them. initView refills mTravelBeanArrayList from the query and hands it to a new AdapterTravel.
 * The tap handler raises the template's frequency in the database, then asks the host
 * UnityPlayerActivity to show the work popup or to download and reload the template. The activity
 * comes from onAttach, which runs before onCreateView. refreshTravelData lets the host redraw the
 * grid.
 */
package com.fennebex.colorbynumber.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.UnityPlayerActivity;
import com.fennebex.colorbynumber.VoxelApplication;
import com.fennebex.colorbynumber.adapter.AdapterTravel;
import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.databaseEntity.TravelBean;
import com.fennebex.colorbynumber.recyclerviewConfig.ThemeDecoration;
import com.fennebex.colorbynumber.tools.Utils;
import com.fennebex.colorbynumber.view.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;

public class ThemeTravelFragment extends Fragment implements View.OnClickListener {

    private AdapterTravel mAdapterTravel;
    private RecyclerView mThemeRecyclerView;
    private View contentView;
    private ImageView mTheme_back_iv;
    private RelativeLayout mThemeTotal_rl;
    /**
     * Assigned in onAttach. The cast throws if the host is not a UnityPlayerActivity, and the tap
     * handler returns early while this is null.
     */
    private UnityPlayerActivity mUnityPlayerActivity;

    private ArrayList<TravelBean> mTravelBeanArrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_travel, container, false);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mUnityPlayerActivity = (UnityPlayerActivity) context;
    }

    private void initView(View view) {
        mThemeTotal_rl = view.findViewById(R.id.theme_rl);
        mThemeTotal_rl.setOnClickListener(this);

        mTheme_back_iv = view.findViewById(R.id.theme_back_iv);
        mTheme_back_iv.setOnClickListener(this);

        // The fragment is kept and added again on each opening: start the list empty, or the
        // themes are listed once more per opening. The adapter shares this same list.
        if (null == mTravelBeanArrayList) {
            mTravelBeanArrayList = new ArrayList<>();
        }
        mTravelBeanArrayList.clear();
        mTravelBeanArrayList.addAll(GreenDaoUtils.queryTravelBeanList());
        mThemeRecyclerView = view.findViewById(R.id.theme_list_view);
        // Half the screen width left after 30dp of spacing. For example, with a 720px screen and
        // dip2px(30) of 60, each item is (720 - 60) / 2 = 330px.
        int itemWidth = (Utils.getDeviceWidth() - Utils.dip2px(30.0F)) / 2;
        mAdapterTravel = new AdapterTravel(mTravelBeanArrayList, itemWidth, mUnityPlayerActivity);
        mThemeRecyclerView.setAdapter(mAdapterTravel);
        mThemeRecyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(getContext(), 2));
        // Each onCreateView inflates a new layout, so its RecyclerView gets exactly one
        // ThemeDecoration.
        mThemeRecyclerView.addItemDecoration(new ThemeDecoration());
        // The tapped template is looked up by name, and its frequency is incremented and saved
        // before the mode is handled. Modes outside -1 to 3 take no branch and only count the tap
        // and play the sound.
        mAdapterTravel.setITravelBeanOnClick((mode, name) -> {
            if (null == mUnityPlayerActivity) {
                return;
            }
            VoxelApplication.getInstance().setClickTemplateType(3);
            TravelBean clickTravelBean = GreenDaoUtils.queryTravelBeanBeanByName(name);
            clickTravelBean.setFrequency(clickTravelBean.getFrequency() + 1);
            GreenDaoUtils.updateTravelBean(clickTravelBean);
            mUnityPlayerActivity.isCanClick = false;
            mUnityPlayerActivity.playClickSound();

            // modes 0 and 3 open the work popup, the others reload the template
            switch (mode) {
                case -1:
                case 1:
                case 2:
                case 3:
                    if (mode == 3) {
                        mUnityPlayerActivity.showMyWorkPop(clickTravelBean);
                    } else {
                        mUnityPlayerActivity.setTemplateProgressState("0");
                        mUnityPlayerActivity.setTemplateResetState("1");
                        mUnityPlayerActivity.unityActivityPresent.downLoadVoxFile(clickTravelBean, false);
                    }
                    break;
                case 0:
                    mUnityPlayerActivity.showMyWorkPop(clickTravelBean);
                    break;
            }

        });
    }

    /**
     * Redraws from the list as it stands without querying again. Does nothing before the first
     * view.
     */
    public void refreshTravelData() {
        if (null != mAdapterTravel) {
            mAdapterTravel.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps on theme_rl also arrive here and are ignored, so the layout absorbs them. Only the
        // back image acts.
        int viewId = view.getId();
        if (viewId == R.id.theme_back_iv) {
            // 回退
            if (null != mUnityPlayerActivity) {
                mUnityPlayerActivity.hideThemeTravelFragment();
            }
        }
    }
}
