/*
 * Shows 2D templates as a two-column grid read from the local database. On first run it seeds that
 * database from a bundled JSON asset, and on every load it asks the server for pages dated after
 * the last fetch. onCreateView inflates the layout once and keeps it; initView sets up the adapter
 * and its click callback, then calls loadData. Whether loading starts from the database or from
 * the seed, the shared mMode2DList is refilled on the main thread and handed to the adapter
 * through setAdapterNewData. Item clicks look up the page by name, send it to one of the host
 * activity's flows and add one to its stored click count.
 */
package com.fennebex.colorbynumber.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.UnityPlayerActivity;
import com.fennebex.colorbynumber.VoxelApplication;
import com.fennebex.colorbynumber.adapter.AdapterArtWorkDetail;
import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.databaseEntity.VoxelInfoBean;
import com.fennebex.colorbynumber.jsonBean.PageBean;
import com.fennebex.colorbynumber.jsonBean.UserOnlineWork;
import com.fennebex.colorbynumber.netUtils.Api;
import com.fennebex.colorbynumber.recyclerviewConfig.LibraryRecyclerViewDecoration;
import com.fennebex.colorbynumber.tools.SPFUtils;
import com.fennebex.colorbynumber.tools.Utils;
import com.fennebex.colorbynumber.view.RecyclerViewNoBugGridLayoutManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Template2DFragment extends Fragment {

    private View contentView;
    /**
     * Held weakly so the fragment does not keep the activity alive; every click path dereferences
     * it through get().
     */
    private WeakReference<UnityPlayerActivity> mActivity;
    private RecyclerView mRecycleView;
    private ProgressBar mProgressBar;
    private AdapterArtWorkDetail mMode2DAdapterArtWorkDetail;
    private LibraryRecyclerViewDecoration mMode2DDecoration;
    private ArrayList<PageBean> mMode2DList;
    /**
     * Set in onCreate to half the screen width after a 30dp margin, to match the two-column grid.
     * For example, a 1080px width at density 3 gives (1080 - 90) / 2 = 495px.
     */
    private int itemWidth;
    private Gson gson = new Gson();
    /**
     * The same pattern formats today's date and parses the stored start date, so the string
     * comparison in getNetData only works while both sides use it.
     */
    private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private VoxelInfoBean mVoxelInfoBean;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws a ClassCastException unless the host is a UnityPlayerActivity.
        mActivity = new WeakReference<>((UnityPlayerActivity) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemWidth = (Utils.getDeviceWidth() - Utils.dip2px(30)) / 2;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view outlives onDestroyView, so initView, and with it loadData, runs only
        // the first time this instance creates a view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_main_2d, container, false);
            initView(contentView);
        }
        return contentView;
    }

    private void initView(View root) {
        mProgressBar = root.findViewById(R.id.pb_progress);
        mRecycleView = root.findViewById(R.id.mode_2d_list_view);

        // Two spans, matching the half-width itemWidth passed to the adapter.
        mRecycleView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(getContext(),
                2));

        if (mMode2DList == null) mMode2DList = new ArrayList<>();

        if (mMode2DAdapterArtWorkDetail == null) {
            // The adapter gets the same list instance that loadData and the fetch callbacks later
            // clear and refill in place.
            mMode2DAdapterArtWorkDetail = new AdapterArtWorkDetail(mMode2DList, itemWidth, mActivity.get(), false);
            mMode2DAdapterArtWorkDetail.setiArtWorkOnClick((type, action, name) -> {
                // The activity's isCanClick flag gates clicks: the callback clears it at once, so
                // further taps are ignored until something sets it back to true.
                if (!mActivity.get().isCanClick) return;
                mActivity.get().isCanClick = false;

                VoxelApplication.getInstance().setClickTemplateType(1);

                // The page is fetched from the database by name. Only type 0 is acted on; for any
                // other type the click gate is still cleared and nothing else happens.
                PageBean data = GreenDaoUtils.queryPageBeanByName(name);
                if (type == 0) {
                    switch (action) {
                        // Action 0 unlocks the page and clears its for-sale mark, sets the
                        // activity's progress state to "0" and reset state to "1", then starts the
                        // vox file download.
                        case 0:
                            data.setIsUnLock(true);
                            data.setForSale(false);
                            mActivity.get().setTemplateProgressState("0");
                            mActivity.get().setTemplateResetState("1");
                            mActivity.get().unityActivityPresent.downLoadVoxFile(data, false);
                            break;
                        case 1:
                            mActivity.get().showRewardVideoPopupWindow(data);
                            break;
                        case 2: //金币购买
                            mActivity.get().showCoinPopupWindow(data);
                            break;
                        case 3:
                            if (mActivity.get() != null) {
                                mActivity.get().showMyWorkPop(data);
                            }
                            break;
                    }
                    // Runs for every type-0 click, including action values outside 0–3, and the
                    // updated row is written back at once.
                    data.setFrequency(data.getFrequency() + 1);
                    GreenDaoUtils.upDataPageBean(data);
                }
            });
            mRecycleView.setAdapter(mMode2DAdapterArtWorkDetail);
        }

        if (mMode2DDecoration == null) {
            mMode2DDecoration = new LibraryRecyclerViewDecoration();
            mRecycleView.addItemDecoration(mMode2DDecoration);
        }

        mRecycleView.setVisibility(View.VISIBLE);
        // The first load is triggered from here, after the adapter is attached, so the refills
        // below always find an adapter to notify.
        loadData();
    }

    private void showProgressBar() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
    }

    /**
     * The init flag picks the path. If it is set, stored rows are shown at once and the network
     * fetch follows. If not, initLocalData seeds the database first and then does the same two
     * steps.
     */
    void loadData() {
        if (SPFUtils.getInit2dLocalData()) {
            if (mMode2DList != null) {
                mMode2DList.clear();
                mMode2DList.addAll(GreenDaoUtils.queryMode2DData());
            }
            setAdapterNewData();
            getNetData();
        } else {
            initLocalData();
        }
    }

    private void getNetData() {
        // Today's date in yyyy-MM-dd form; it becomes the end of the request window and, after a
        // successful store, the new saved start date.
        String curDate = sd.format(System.currentTimeMillis());
        String startTimeDate = SPFUtils.getStartTime2d();
        // With no saved fetch date, the fallback is the application's VoxelInfoBean end time, and
        // then the fixed default date.
        if (TextUtils.isEmpty(startTimeDate)) {
            mVoxelInfoBean = VoxelApplication.getInstance().getmVoxelInfoBean();
            String temStartTime2d = mVoxelInfoBean.getRequest2DModelEndTime();
            if (TextUtils.isEmpty(temStartTime2d)) temStartTime2d = "2020-05-01";
            startTimeDate = temStartTime2d;
        }
        // Stops when the last fetch already covered today, so at most one successful request goes
        // out per calendar day.
        if (curDate.equals(startTimeDate)) return;
        try {
            long endTime = sd.parse(startTimeDate).getTime();
            // The window starts the day after the last covered date. For example, "2020-05-01"
            // parses to local midnight, adding 86,400,000 ms gives "2020-05-02", and the request
            // spans from that date to today.
            long newStartTime = endTime + 24 * 60 * 60 * 1000;
            String newStartTimeDate = sd.format(newStartTime);
            Api.getApiService().get2DData(newStartTimeDate, curDate).
                    map(userOnlineWork -> {
                        // This map runs on the io scheduler, so the database insert and the
                        // saved-date write happen off the main thread. A null or empty page list
                        // returns early without moving the saved date, so the same window is asked
                        // for again next time.
                        if (userOnlineWork.getPage() == null || userOnlineWork.getPage().size() <= 0) {
                            return userOnlineWork;
                        }
                        // The first fetch, from the fixed default, marks only two rows new.
                        if (newStartTimeDate.equals("2020-05-02")) {
                            // With fewer than two rows, no row is marked new on this first fetch.
                            if (userOnlineWork.getPage().size() > 1) {
                                userOnlineWork.getPage().get(0).setIsNew(true);
                                userOnlineWork.getPage().get(1).setIsNew(true);
                            }
                        } else {
                            for (int i = 0; i < userOnlineWork.getPage().size(); i++) {
                                userOnlineWork.getPage().get(i).setIsNew(true);
                            }
                        }

                        for (int i = 0; i < userOnlineWork.getPage().size(); i++) {
                            userOnlineWork.getPage().get(i).setIs2DModel(true);
                        }
                        // The rows are reversed before insertion, so they are stored in the
                        // opposite order to the server response.
                        Collections.reverse(userOnlineWork.getPage());
                        GreenDaoUtils.insertPageData(userOnlineWork.getPage());
                        // The window counts as fetched once its rows are stored.
                        SPFUtils.setStartTime2d(curDate);
                        return userOnlineWork;
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserOnlineWork>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserOnlineWork userOnlineWork) {
                            // The adapter's list is refilled here, on the main thread that lays
                            // it out.
                            //重置数据
                            if (mMode2DList != null) {
                                mMode2DList.clear();
                                mMode2DList.addAll(GreenDaoUtils.queryMode2DData());
                            }
                            // Runs for empty responses too, since map still emits them, so the
                            // list is re-read from the database either way.
                            setAdapterNewData();
                        }

                        // Network and storage errors are dropped; the saved date is unchanged, so
                        // the next loadData retries the same window.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (ParseException e) {

        }
    }

    /**
     * Seeds the database from the bundled asset, then shows the stored rows and starts the network
     * fetch, in the same order as the flagged path of loadData.
     */
    private void initLocalData() {
        showProgressBar();
        Observable.just("online_2d.json")
                .map(online2dLocal -> {
                    // The asset read, JSON parse and insert all run on the io scheduler set up
                    // below.
                    String json2d = Utils.getAssetJson(VoxelApplication.getInstance(), online2dLocal);
                    List<PageBean> pageBeanList = gson.fromJson(json2d, new TypeToken<List<PageBean>>() {
                    }.getType());
                    for (int i = 0; i < pageBeanList.size(); i++) {
                        pageBeanList.get(i).setIs2DModel(true);
                    }
                    // Reversed before insertion, the same as network rows.
                    Collections.reverse(pageBeanList);
                    GreenDaoUtils.insertPageData(pageBeanList);
                    return online2dLocal;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress bar is shown again on subscribe, although initLocalData
                        // already showed it.
                        showProgressBar();
                    }

                    @Override
                    public void onNext(String value) {
                        // The flag is set only once the rows have been inserted. If the seed
                        // fails, the flag stays false and loadData seeds again on its next run.
                        SPFUtils.setInit2dLocalData(true);
                        hideProgressBar();
                        //重置数据
                        if (mMode2DList != null) {
                            mMode2DList.clear();
                            mMode2DList.addAll(GreenDaoUtils.queryMode2DData());
                        }
                        setAdapterNewData();
                        // Chained here so the fetch starts only after the seed is stored and
                        // shown.
                        getNetData();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The flag stays false here, so a later loadData retries the seed.
                        hideProgressBar();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Hands the adapter the same list instance and redraws every item; no diffing is done.
     */
    private void setAdapterNewData() {
        if (mMode2DAdapterArtWorkDetail != null) {
            mMode2DAdapterArtWorkDetail.setmPageBeanList(mMode2DList);
            mMode2DAdapterArtWorkDetail.notifyDataSetChanged();
        }

    }

    /**
     * Only redraws the adapter from the current list, without reading the database, for callers
     * whose page state changed elsewhere.
     */
    public void refreshData() {
        if (mMode2DAdapterArtWorkDetail != null) {
            mMode2DAdapterArtWorkDetail.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the retained view from its old container so the next onCreateView can return it
        // to a new parent without an "already has a parent" error.
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) (contentView.getParent())).removeView(contentView);
        }
    }
}
