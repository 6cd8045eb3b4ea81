/*
 * Shows a two-column grid of the page entries for one category, read from the local database.
 * newInstance stores the category id in the arguments, and onViewCreated reads it back. initView
 * then builds the list, adapter and click handler, and getData queries the rows off the main
 * thread and copies them into the list that the adapter holds. A click looks the entry up by name,
 * sends it to the matching unlock, reward, coin or my-work action on the host activity, then
 * counts the click and saves the entry. onDestroyView empties the list and cancels any query still
 * running.
 */
package com.fennebex.colorbynumber.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.UnityPlayerActivity;
import com.fennebex.colorbynumber.VoxelApplication;
import com.fennebex.colorbynumber.adapter.AdapterArtWorkDetail;
import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.jsonBean.PageBean;
import com.fennebex.colorbynumber.recyclerviewConfig.LibraryRecyclerViewDecoration;
import com.fennebex.colorbynumber.tools.Utils;
import com.fennebex.colorbynumber.view.RecyclerViewNoBugGridLayoutManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LibraryFragment extends Fragment {

    /**
     * Kept so that onDestroyView can cancel a query that is still running. Without this, onNext
     * could touch views after they are gone.
     */
    private Disposable disposable;

    private ProgressBar mProgressBar;

    /**
     * Stays 0 when the fragment was created without arguments, and is then passed to queryPageBean
     * as it is.
     */
    private int categoryId;

    private AdapterArtWorkDetail mArtWorkDetailAdapter;

    private RecyclerView mLibraryListView;

    /**
     * One list instance is shared with the adapter for the fragment's life. getData and
     * onDestroyView change it in place rather than replace it, so the adapter always sees the
     * current rows.
     */
    private ArrayList<PageBean> mUserOnlineWorkList;

    private LibraryRecyclerViewDecoration libraryRecyclerViewDecoration;

    private WeakReference<UnityPlayerActivity> mActivity;

    /**
     * Only this factory puts "category_id" into the arguments, and onViewCreated reads the same
     * key.
     */
    static LibraryFragment newInstance(int categoryId) {
        LibraryFragment libraryFragment = new LibraryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category_id", categoryId);
        libraryFragment.setArguments(bundle);
        return libraryFragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getInt("category_id");
        }
        initView(view);
        getData();
    }

    private void initView(View rootView) {
        // Set only once. The cast needs the host to be a UnityPlayerActivity, or it throws
        // ClassCastException.
        if (getActivity() != null && mActivity == null) {
            mActivity = new WeakReference<>((UnityPlayerActivity) getActivity());
        }
        if (mUserOnlineWorkList == null) {
            mUserOnlineWorkList = new ArrayList<>();
        }

        mProgressBar = rootView.findViewById(R.id.pb_progress);
        // A recreated view starts empty until getData refills the list, so old rows are not shown
        // briefly.
        mUserOnlineWorkList.clear();
        mLibraryListView = rootView.findViewById(R.id.category_list_view);
        // The RecyclerView is new on every inflation, so it needs its own decoration each time.
        libraryRecyclerViewDecoration = new LibraryRecyclerViewDecoration();
        mLibraryListView.addItemDecoration(libraryRecyclerViewDecoration);
        // The adapter lives across view recreation and keeps the activity it got first. Item width
        // example: on a 1080 px wide screen where dip2px(30) gives 90, each column is (1080 - 90)
        // / 2 = 495 px.
        if (mArtWorkDetailAdapter == null) {
            mArtWorkDetailAdapter = new AdapterArtWorkDetail(mUserOnlineWorkList, ((Utils.getDeviceWidth() - Utils.dip2px(30.0F)) / 2), mActivity.get(), false);
        }

        // The handler only clears isCanClick. A second tap is ignored until other code sets the
        // flag back.
        mArtWorkDetailAdapter.setiArtWorkOnClick((state, action, templateName) -> {
            //连续点击屏蔽
            if (!mActivity.get().isCanClick) {
                return;
            }
            mActivity.get().isCanClick = false;
            PageBean pageBean = GreenDaoUtils.queryPageBeanByName(templateName);
            VoxelApplication.getInstance().setClickTemplateType(1);
            // A missing row or a state other than 0 skips everything, including the frequency
            // count. Any action, even one outside 0 to 3, still counts the click and saves the
            // entry.
            if (pageBean != null && state == 0) {
                switch (action) {
                    case 0:
                        // Action 0 unlocks the entry locally and starts the download with progress
                        // "0" and reset "1".
                        pageBean.setIsUnLock(true);
                        pageBean.setForSale(false);
                        mActivity.get().setTemplateProgressState("0");
                        mActivity.get().setTemplateResetState("1");
                        mActivity.get().unityActivityPresent.downLoadVoxFile(pageBean, false);
                        break;
                    case 1:
                        mActivity.get().showRewardVideoPopupWindow(pageBean);
                        break;
                    case 2:
                        mActivity.get().showCoinPopupWindow(pageBean);
                        break;
                    case 3:
                        if (mActivity.get() != null) {
                            mActivity.get().showMyWorkPop(pageBean);
                        }
                        break;
                }
                pageBean.setFrequency(pageBean.getFrequency() + 1);
                GreenDaoUtils.upDataPageBean(pageBean);
            }

        });

        // Two columns, which matches the halved item width given to the adapter.
        mLibraryListView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(getContext(), 2));
        mLibraryListView.setHasFixedSize(true);
        mLibraryListView.setAdapter(mArtWorkDetailAdapter);
    }

    private void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void getData() {
        if (mUserOnlineWorkList == null) {
            mUserOnlineWorkList = new ArrayList<>();
        }
        // The list passed to just is ignored. map returns a new copy of the query result, so the
        // shared list is never changed off the main thread.
        Observable.just(mUserOnlineWorkList)
                .map(pageBeans -> {
                    // This runs on the io thread and only reads the rows. onNext puts them in the
                    // list instance the adapter holds, on the main thread, and tells the adapter.
                    return new ArrayList<>(GreenDaoUtils.queryPageBean(categoryId));
                }).subscribeOn(Schedulers.io())//决定在哪个线速度开始执行当前任务|在哪个线程生成时间|当前线程
                .observeOn(AndroidSchedulers.mainThread())//控制 订阅者线程何时得到回调通知，并且执行的代码受subscribeOn|订阅者的线程切换
                .subscribe(new Observer<ArrayList<PageBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs right away on the thread that calls getData, before the
                        // io work starts, so the bar appears at once.
                        disposable = d;
                        showProgressBar();
                    }

                    @Override
                    public void onNext(ArrayList<PageBean> pageBeans) {
                        // just emits a single value, so this runs once and onComplete follows. On
                        // error the list keeps its rows.
                        hideProgressBar();
                        mUserOnlineWorkList.clear();
                        mUserOnlineWorkList.addAll(pageBeans);
                        if (mArtWorkDetailAdapter != null) {
                            // Passes the same list instance, so the adapter's reference stays the
                            // shared list.
                            mArtWorkDetailAdapter.setmPageBeanList(mUserOnlineWorkList);
                            mArtWorkDetailAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressBar();
                    }

                    @Override
                    public void onComplete() {
                        hideProgressBar();
                    }

                });
    }

    /**
     * Does nothing while the list is empty, for example before the first query has delivered.
     */
    public void notifyData() {
        if (mArtWorkDetailAdapter != null && mUserOnlineWorkList != null && !mUserOnlineWorkList.isEmpty()) {
            mArtWorkDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // The list is emptied before the query is cancelled, and a result that already arrived is
        // dropped with it.
        if (mUserOnlineWorkList != null) {
            mUserOnlineWorkList.clear();
        }
        //取消异步请求
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }
}
