/*
 * Shows the soccer templates from the local database in a two-column grid and handles taps on
 * them. initView fills mSoccerBeanArrayList, which AdapterSoccer reads, and sets a tap handler.
 * The handler raises the tapped template's frequency in the database, then asks the host
 * UnityPlayerActivity to show the work popup or to download and reload the template. onAttach runs
 * before onCreateView, so the adapter and the handler receive the activity. onDestroyView empties
 * the list and drops it, and refreshSoccerData lets the host redraw after the beans in that list
 * change.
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
import com.fennebex.colorbynumber.adapter.AdapterSoccer;
import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.databaseEntity.SoccerBean;
import com.fennebex.colorbynumber.recyclerviewConfig.ThemeDecoration;
import com.fennebex.colorbynumber.tools.Utils;
import com.fennebex.colorbynumber.view.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;

public class ThemeSoccerFragment extends Fragment implements View.OnClickListener {

    private AdapterSoccer mAdapterSoccer;
    private RecyclerView mThemeRecyclerView;
    private View contentView;
    private ImageView mTheme_back_iv;
    private RelativeLayout mThemeTotal_rl;
    /**
     * Set in onAttach from the attaching context. The cast throws if the host is not a
     * UnityPlayerActivity.
     */
    private UnityPlayerActivity mUnityPlayerActivity;

    private ArrayList<SoccerBean> mSoccerBeanArrayList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_theme, container, false);
        initView();
        return contentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mUnityPlayerActivity = (UnityPlayerActivity) context;
    }

    private void initView() {

        mThemeTotal_rl = contentView.findViewById(R.id.theme_rl);
        mThemeTotal_rl.setOnClickListener(this);

        mTheme_back_iv = contentView.findViewById(R.id.theme_back_iv);
        mTheme_back_iv.setOnClickListener(this);

        // The list is null on the first view and again after onDestroyView, so each new view gets
        // a fresh list that is filled once from the query.
        if (mSoccerBeanArrayList == null) {
            mSoccerBeanArrayList = new ArrayList<>();
        }
        mSoccerBeanArrayList.addAll(GreenDaoUtils.querySoccerBeanList());
        mThemeRecyclerView = contentView.findViewById(R.id.theme_list_view);
        // Two columns share the screen width minus 30dp of spacing. For example, on a 1080px-wide
        // screen where dip2px(30) gives 90, each item is (1080 - 90) / 2 = 495px.
        int itemWidth = (Utils.getDeviceWidth() - Utils.dip2px(30.0F)) / 2;
        mAdapterSoccer = new AdapterSoccer(mSoccerBeanArrayList, itemWidth, mUnityPlayerActivity);
        mThemeRecyclerView.setAdapter(mAdapterSoccer);
        mThemeRecyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(getContext(), 2));
        mThemeRecyclerView.addItemDecoration(new ThemeDecoration());

        // The template is read again by name, and its frequency is incremented and saved before
        // any mode is handled. isCanClick is set false before that handling. Modes outside -1 to 3
        // take no branch, so they only count the tap and play the sound.
        mAdapterSoccer.setIThemeSoccerOnClick((clickMode, clickName) -> {
            if (null == mUnityPlayerActivity) {
                return;
            }
            VoxelApplication.getInstance().setClickTemplateType(2);
            SoccerBean clickSoccerBean = GreenDaoUtils.querySoccerBeanByName(clickName);
            clickSoccerBean.setFrequency(clickSoccerBean.getFrequency() + 1);
            GreenDaoUtils.upDateSoccerBean(clickSoccerBean);
            mUnityPlayerActivity.isCanClick = false;
            mUnityPlayerActivity.playClickSound();

            // modes 0 and 3 open the work popup, the others reload the template
            switch (clickMode) {
                case -1:
                case 1:
                case 2:
                case 3:
                    if (clickMode == 3) {
                        mUnityPlayerActivity.showMyWorkPop(clickSoccerBean);
                    } else {
                        mUnityPlayerActivity.setTemplateProgressState("0");
                        mUnityPlayerActivity.setTemplateResetState("1");
                        mUnityPlayerActivity.unityActivityPresent.downLoadVoxFile(clickSoccerBean, false);
                    }
                    break;
                case 0:
                    mUnityPlayerActivity.showMyWorkPop(clickSoccerBean);
                    break;
            }

        });

    }

    /**
     * Redraws from the shared list as it stands without querying the database again. Does nothing
     * before the first view is built.
     */
    public void refreshSoccerData() {
        if (null != mAdapterSoccer) {
            mAdapterSoccer.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mSoccerBeanArrayList) {
            mSoccerBeanArrayList.clear();
            mSoccerBeanArrayList = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back image acts. Taps on theme_rl also arrive here and are ignored, so the
        // clickable layout absorbs them.
        int viewId = view.getId();
        if (viewId == R.id.theme_back_iv) {
            // 回退
            if (null != mUnityPlayerActivity) {
                mUnityPlayerActivity.hideThemeSoccerFragment();
            }
        }
    }

}
