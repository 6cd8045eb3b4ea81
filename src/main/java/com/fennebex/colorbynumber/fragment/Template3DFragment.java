/*
 * Shows 3D templates as tabs, one LibraryFragment page per category, with the category list read
 * from a bundled asset. On first run initLocalData seeds the database from two bundled JSON assets
 * on the io scheduler. After that, the same three steps run as on later loads: build the
 * categories, attach the pager adapter and fetch pages newer than the last saved date. Fetched
 * rows are stored, and each live child fragment is told to reload its data; refreshData only tells
 * them to redraw. The view is inflated once and reused, and the single disposable field holds
 * whichever of the seed or the fetch subscribed last.
 */
package com.fennebex.colorbynumber.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennebex.colorbynumber.LogUtils;
import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.VoxelApplication;
import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.databaseEntity.CategoriesBean;
import com.fennebex.colorbynumber.databaseEntity.VoxelInfoBean;
import com.fennebex.colorbynumber.jsonBean.PageBean;
import com.fennebex.colorbynumber.jsonBean.UserOnlineWork;
import com.fennebex.colorbynumber.netUtils.Api;
import com.fennebex.colorbynumber.tools.SPFUtils;
import com.fennebex.colorbynumber.tools.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Template3DFragment extends Fragment {

    private View contentView;
    /**
     * Created once in setupViewPager and kept; refreshData and refreshNetData reach the child
     * pages through it and do nothing while it is null.
     */
    private MyAdapter adapterViewPagerFragment;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Parsed afresh by each initCategoryData call; the adapter keeps the list reference it was
     * given first.
     */
    private List<CategoriesBean> categoryList;
    private ProgressBar mProgressBar;


    private Gson gson = new Gson();
    private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private VoxelInfoBean mVoxelInfoBean;

    // The seed or fetch in flight; onDestroy cancels it.
    private Disposable disposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only on the first call, so initView, and with it initData, runs
        // only once for each fragment instance.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_main_3d, container, false);
            initView(contentView);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initView(View root) {
        mProgressBar = root.findViewById(R.id.pb_progress);

        mTabLayout = root.findViewById(R.id.main_tabs);
        mViewPager = root.findViewById(R.id.library_view_pager);

        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The tabs are linked before the pager has an adapter; TabLayout fills its tabs from the
        // adapter's page titles once setupViewPager sets one.
        mTabLayout.setupWithViewPager(mViewPager);
        initData();
    }

    private void initData() {
        // If the seed flag is set, the tabs are built and the fetch starts at once. Otherwise
        // initLocalData seeds first and then does the same steps in its onNext.
        if (SPFUtils.getInit3dLocalData()) {
            initCategoryData();
            setupViewPager();
            getNetData();
        } else {
            initLocalData();
        }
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

    private void initLocalData() {
        // The emitted value is the online asset name. The offline voxel asset is read and inserted
        // before it.
        Observable.just("online_3d.json")
                .map(online3dLocal -> {

                    String voxelJson = Utils.getAssetJson(VoxelApplication.getInstance(), "voxel_local.json");
                    List<PageBean> pageBeans = new Gson().fromJson(voxelJson, new TypeToken<List<PageBean>>() {
                    }.getType());
                    for (int i = 0; i < pageBeans.size(); i++) {
                        // Bundled voxel rows are marked offline and not for sale before they are
                        // inserted.
                        pageBeans.get(i).setIsOffline(true);
                        pageBeans.get(i).setForSale(false);
                    }
                    GreenDaoUtils.insertPageData(pageBeans);
                    String json3d = Utils.getAssetJson(VoxelApplication.getInstance(), online3dLocal);

                    List<PageBean> pageBeanList3D = gson.fromJson(json3d, new TypeToken<List<PageBean>>() {
                    }.getType());

                    // Reversed before insertion, in the same way as fetched rows.
                    Collections.reverse(pageBeanList3D);
                    GreenDaoUtils.insertPageData(pageBeanList3D);
                    // The flag is set only after both inserts succeed, here with the rows, so a
                    // seed cancelled before onNext is not stored twice. Any failure lands in
                    // onError and the seed runs again on the next view creation.
                    SPFUtils.setInit3dLocalData(true);
                    return online3dLocal;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can cancel the seed; the later fetch overwrites it
                        // with its own disposable.
                        disposable = d;
                        showProgressBar();
                    }

                    @Override
                    public void onNext(String value) {
                        LogUtils.Loge("LEO=", "initLocalDataSuccess");
                        hideProgressBar();
                        // The categories must be parsed before setupViewPager, because the adapter
                        // is given categoryList when it is created.
                        initCategoryData();
                        setupViewPager();
                        getNetData();

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.Loge("LEO=", "initLocalDataFail" + e.getMessage());
                        hideProgressBar();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initCategoryData() {
        // Names come from Utils.getCategoryName by id and overwrite the names parsed from the
        // asset.
        String categoryJson = Utils.getAssetJson(VoxelApplication.getInstance(), "category_json.json");
        categoryList = new Gson().fromJson(categoryJson, new TypeToken<List<CategoriesBean>>() {
        }.getType());
        for (int i = 0; i < categoryList.size(); i++) {
            categoryList.get(i).setName(Utils.getCategoryName(categoryList.get(i).getId()));
        }
    }

    private void setupViewPager() {
        // The adapter takes the category list only when it is created; later calls just attach the
        // same adapter to the pager again.
        if (adapterViewPagerFragment == null) {
            adapterViewPagerFragment = new MyAdapter(getChildFragmentManager());
            adapterViewPagerFragment.setCategoryData(categoryList);
        }
        mViewPager.setAdapter(adapterViewPagerFragment);
    }

    private void getNetData() {

        // Today's date as a string; the fetch is skipped when it matches the last covered date, as
        // in the 2D fragment.
        String curDate = sd.format(System.currentTimeMillis());
        String startTimeDate = SPFUtils.getStartTime3d();
        if (TextUtils.isEmpty(startTimeDate)) {
            mVoxelInfoBean = VoxelApplication.getInstance().getmVoxelInfoBean();
            // With no saved date, the fallback is the voxel end time from the application's
            // VoxelInfoBean, and then the fixed default date.
            String temStartTime3d = mVoxelInfoBean.getVoxel_end_time();
            if (TextUtils.isEmpty(temStartTime3d)) temStartTime3d = "2020-05-01";
            startTimeDate = temStartTime3d;
        }
        if (curDate.equals(startTimeDate)) return;


        try {
            long endTime = sd.parse(startTimeDate).getTime();
            // The window starts one day after the last covered date. For example, "2020-05-01"
            // gives a start of "2020-05-02", running to today.
            long newStartTime = endTime + 24 * 60 * 60 * 1000;
            String newStartTimeDate = sd.format(newStartTime);
            // There is no map step, so marking, the saved-date write and the insert all run in
            // onNext on the main thread.
            Api.getApiService().get3DData(newStartTimeDate, curDate).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserOnlineWork>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(UserOnlineWork userOnlineWork) {
                            // An empty or null page list returns before the date is saved, so the
                            // same window is requested again next time.
                            if (userOnlineWork.getPage() == null || userOnlineWork.getPage().size() <= 0) {
                                return;
                            }
                            //标记新更新的数据。
                            // The first fetch, from the fixed default, marks only two rows new.
                            if (newStartTimeDate.equals("2020-05-02")) {
                                if (userOnlineWork.getPage().size() > 1) {
                                    userOnlineWork.getPage().get(0).setIsNew(true);
                                    userOnlineWork.getPage().get(1).setIsNew(true);
                                }
                            } else {
                                for (int i = 0; i < userOnlineWork.getPage().size(); i++) {
                                    userOnlineWork.getPage().get(i).setIsNew(true);
                                }
                            }
                            // The date is saved before the insert; if the insert throws, this
                            // window is not requested again.
                            SPFUtils.setStartTime3d(curDate);
                            Collections.reverse(userOnlineWork.getPage());
                            GreenDaoUtils.insertPageData(userOnlineWork.getPage());
                            //重置数据
                            refreshNetData();
                        }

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
     * Casts every non-null fragment in the child manager to LibraryFragment, so the manager must
     * hold only the pager's pages. notifyData is then called on each to redraw it without
     * fetching.
     */
    public void refreshData() {
        if (adapterViewPagerFragment != null) {
            for (int i = 0; i < adapterViewPagerFragment.getFragments().size(); i++) {
                if (adapterViewPagerFragment.getFragments().get(i) != null) {
                    ((LibraryFragment) adapterViewPagerFragment.getFragments().get(i)).notifyData();
                }
            }
        }

    }

    /**
     * Calls getData on each live page so it re-reads its rows after a fetch has stored new pages.
     */
    private void refreshNetData() {
        if (adapterViewPagerFragment != null) {
            for (int i = 0; i < adapterViewPagerFragment.getFragments().size(); i++) {
                if (adapterViewPagerFragment.getFragments().get(i) != null) {
                    ((LibraryFragment) adapterViewPagerFragment.getFragments().get(i)).getData();
                }

            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the retained view so the next onCreateView can add it to a new container.
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) (contentView.getParent())).removeView(contentView);
        }
    }

    @Override
    public void onDestroy() {
        // The retained view starts its seed or fetch only once, so the work is cancelled with the
        // fragment, not with its view: onNext needs the fragment attached.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * One LibraryFragment per category. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page
     * on screen reach the resumed state.
     */
    public static class MyAdapter extends FragmentStatePagerAdapter {
        private List<CategoriesBean> categoriesBeanList = new ArrayList<>();
        FragmentManager mFragmentManager;

        public MyAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.mFragmentManager = fm;
        }

        public void setCategoryData(List<CategoriesBean> data) {
            // Clearing only empties the previous list; the adapter then keeps the caller's list
            // itself, so getCount and the titles follow that list.
            categoriesBeanList.clear();
            categoriesBeanList = data;
        }

        @Override
        public int getCount() {
            return categoriesBeanList.size();
        }

        /**
         * Together with saveState returning null, pager state is neither saved nor restored; pages
         * are rebuilt through getItem.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @NonNull
        @Override
        public LibraryFragment getItem(int position) {
            // Each page is created from the category's Long id, narrowed to int.
            return LibraryFragment.newInstance(categoriesBeanList.get(position).getId().intValue());
        }

        public List<Fragment> getFragments() {
            // Returns every fragment in the child manager passed to the constructor, not just the
            // pages currently shown.
            return mFragmentManager.getFragments();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return categoriesBeanList.get(position).getName();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {

            // The default result, POSITION_UNCHANGED, means notifyDataSetChanged keeps existing
            // pages rather than recreating them.
            return super.getItemPosition(object);
        }
    }

}
