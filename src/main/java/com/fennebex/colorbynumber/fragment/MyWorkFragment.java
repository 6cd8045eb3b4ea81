/*
 * Shows the user's own works and a settings popup. The root view is inflated once and kept in
 * contentView, so initView runs once per fragment instance. onDestroyView detaches that root so
 * the next onCreateView can hand it to a new container. initData reads space-separated template
 * names from storage, loads the matching entries into the list the adapter holds, and records the
 * count on the activity's info bean; with no names it shows a placeholder card with a bundled
 * image instead. The settings popup edits vibration and sound flags in that info bean and saves
 * it. Its buttons, like the settings icon, go through onClick. checkAppVersion shows or hides
 * update markers from a stored flag, and it runs again whenever the fragment is shown.
 */
package com.fennebex.colorbynumber.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fennebex.colorbynumber.R;
import com.fennebex.colorbynumber.UnityPlayerActivity;
import com.fennebex.colorbynumber.VoxelApplication;
import com.fennebex.colorbynumber.activity.WebViewActivity;
import com.fennebex.colorbynumber.adapter.AdapterArtWorkDetail;
import com.fennebex.colorbynumber.component.RippleView;
import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.jsonBean.PageBean;
import com.fennebex.colorbynumber.recyclerviewConfig.LibraryRecyclerViewDecoration;
import com.fennebex.colorbynumber.tools.SPFUtils;
import com.fennebex.colorbynumber.tools.UpgradeAppUtil;
import com.fennebex.colorbynumber.tools.Utils;
import com.fennebex.colorbynumber.view.RecyclerViewNoBugGridLayoutManager;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyWorkFragment extends Fragment implements View.OnClickListener {


    /**
     * The cached root view, reused by every later onCreateView.
     */
    private View contentView;
    private View mUpdataViewRedDot;
    private ImageView mSettingIv;
    private WeakReference<UnityPlayerActivity> mActivity;
    /**
     * The names from the last split in initData.
     */
    private String[] mUserArtWorkStringArray;
    private ArrayList<PageBean> mUserWorkPageBeanList;
    private AdapterArtWorkDetail mUserArtWorkAdapter;
    /**
     * Worked out in onCreate, which runs before onCreateView, so it is ready when the adapter is
     * built in initView.
     */
    private int itemWidth;
    private RecyclerView mRecyclerView;
    private RippleView userArtworkRv;
    private CardView userArtworkCv;
    private ImageView userArtworkThumbnailIv;
    private LibraryRecyclerViewDecoration libraryRecyclerViewDecoration;
    /**
     * Created on the first showSettingPop and reused after that; onClick dismisses it.
     */
    public PopupWindow mSettingPopUpWindow;
    private View mSettingContentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host to be a UnityPlayerActivity, or it throws ClassCastException.
        mActivity = new WeakReference<>((UnityPlayerActivity) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemWidth = (Utils.getDeviceWidth() - Utils.dip2px(30.0F)) / 2;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs only on the first inflation, so the adapter, decoration and click handler
        // are set once per instance.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_art_work, container, false);
            initView(contentView);
        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View rootView) {
        userArtworkCv = rootView.findViewById(R.id.user_artwork_thumbnail_cv);
        userArtworkThumbnailIv = rootView.findViewById(R.id.user_artwork_thumbnail_iv);
        userArtworkRv = rootView.findViewById(R.id.user_artwork_color_me_rv);
        mRecyclerView = rootView.findViewById(R.id.user_art_work_list_view);
        mSettingIv = rootView.findViewById(R.id.my_work_setting_iv);
        mUpdataViewRedDot = rootView.findViewById(R.id.my_work_upgrade_app_view);
        // Sets the red dot when the view is built. onHiddenChanged checks it again later.
        checkAppVersion(mUpdataViewRedDot);
        mSettingIv.setOnClickListener(this);

        if (mUserWorkPageBeanList == null) {
            mUserWorkPageBeanList = new ArrayList<>();
        }
        // The guard keeps the decoration from being added twice to the same RecyclerView.
        if (libraryRecyclerViewDecoration == null) {
            libraryRecyclerViewDecoration = new LibraryRecyclerViewDecoration();
            mRecyclerView.addItemDecoration(libraryRecyclerViewDecoration);
        }
        if (mUserArtWorkAdapter == null) {
            //列表模式
            mUserArtWorkAdapter = new AdapterArtWorkDetail(mUserWorkPageBeanList, itemWidth, mActivity.get(), true);
            mRecyclerView.setAdapter(mUserArtWorkAdapter);
            mRecyclerView.setLayoutManager(new RecyclerViewNoBugGridLayoutManager(getContext(), 2));
            mRecyclerView.setHasFixedSize(true);
            // Unlike the library grid, this handler has no click guard and no state or action
            // checks. Every tap counts the click, saves the entry and opens the my-work popup.
            mUserArtWorkAdapter.setiArtWorkOnClick((state, action, templateName) -> {
                VoxelApplication.getInstance().setClickTemplateType(1);
                PageBean pageBean = GreenDaoUtils.queryPageBeanByName(templateName);
                pageBean.setFrequency(pageBean.getFrequency() + 1);
                GreenDaoUtils.upDataPageBean(pageBean);
                if (mActivity.get() != null) {
                    mActivity.get().showMyWorkPop(pageBean);
                }
            });
        }
        initData();
    }

    public void initData() {
        // The storage holds names separated by single spaces, so "a b" gives ["a", "b"]. Two
        // spaces in a row give an empty name between them.
        String templateName = Utils.getColorTemplateNameFromStorageLikeFile(mActivity.get());

        if (templateName != null && !TextUtils.isEmpty(templateName)) {
            mRecyclerView.setVisibility(View.VISIBLE);
            userArtworkCv.setVisibility(View.GONE);
            userArtworkRv.setVisibility(View.GONE);
            mUserArtWorkStringArray = templateName.split(" ");
            mUserWorkPageBeanList.clear();
            mUserWorkPageBeanList.addAll(GreenDaoUtils.queryColorPageBean(mUserArtWorkStringArray));
            mUserArtWorkAdapter.setmPageBeanList(mUserWorkPageBeanList);
            mUserArtWorkAdapter.notifyDataSetChanged();
            // Only sets the count on the in-memory bean; this method does not save it.
            mActivity.get().mVoxelInfoBean.setVoxel_user_template_count(mUserWorkPageBeanList.size());
        } else {
            userArtworkCv.setVisibility(View.VISIBLE);
            userArtworkRv.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            loadThumbnailIntoIv();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Called when a transaction shows or hides the fragment. The check runs only on becoming
        // visible.
        super.onHiddenChanged(hidden);
        //必须不隐藏的时候再检测
        if (!hidden) {
            checkAppVersion(mUpdataViewRedDot);
        }
    }

    private void checkAppVersion(View view) {
        // Lets callers pass a view from a layout that may lack the marker.
        if (mActivity == null || view == null) {
            return;
        }

        // A true result from SPFUtils.getAppVersion shows the marker; false hides it.
        if (SPFUtils.getAppVersion(mActivity.get())) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * Removes the first entry equal to the one given. When none is left, the placeholder card
     * replaces the list. The remaining list is written back through writeTemplateToFile in either
     * case.
     */
    public void remove(PageBean pageBeanDetail) {
        mUserWorkPageBeanList.remove(pageBeanDetail);
        if (mUserWorkPageBeanList.size() <= 0) {
            userArtworkCv.setVisibility(View.VISIBLE);
            userArtworkRv.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            loadThumbnailIntoIv();
        }
        Utils.writeTemplateToFile(mActivity.get(), mUserWorkPageBeanList);
        mUserArtWorkAdapter.notifyDataSetChanged();
    }


    private void loadThumbnailIntoIv() {
        // Both Glide caches are skipped and animation is turned off, so the bundled asset is
        // decoded fresh each time.
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate();
        Glide.with(mActivity.get()).load("file:///android_asset/005-106.jpg").apply(requestOptions).into(userArtworkThumbnailIv);
    }


    private void showSettingPop() {
        // The content view and window are built once. The listeners and switch states below are
        // set again on every show, so they reflect the current info bean.
        if (mSettingContentView == null) {
            mSettingContentView = LayoutInflater.from(getActivity()).inflate(R.layout.setting, null);
        }
        if (mSettingPopUpWindow == null) {
            // MATCH_PARENT in both directions, together with clipping turned off, lets the popup
            // cover the whole screen.
            mSettingPopUpWindow = new PopupWindow(mSettingContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mSettingPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
            // 允许弹窗绘制到屏幕边界之外
            mSettingPopUpWindow.setClippingEnabled(false);
            mSettingPopUpWindow.setAnimationStyle(R.style.anim_setting_pop);
        }

        mSettingContentView.findViewById(R.id.id_setting_x).setOnClickListener(this);

        Switch vibratorSwitch = mSettingContentView.findViewById(R.id.vibrator_switch);
        Switch menuSwitch = mSettingContentView.findViewById(R.id.menu_switch);
        View updateHintView = mSettingContentView.findViewById(R.id.update_hint_view);
        // Vibration shows as on unless the stored value is exactly "0", so a null value counts as
        // on.
        vibratorSwitch.setChecked(!"0".equals(mActivity.get().mVoxelInfoBean.getOpen_vibrator()));
        vibratorSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mActivity.get().mVoxelInfoBean.setOpen_vibrator("1");
                // The Unity side gets the same "1" or "0" string that is stored in the bean.
                UnityPlayer.UnitySendMessage("UnityNativeMethod", "SetVibrationEnabled", "1");
            } else {
                mActivity.get().mVoxelInfoBean.setOpen_vibrator("0");
                UnityPlayer.UnitySendMessage("UnityNativeMethod", "SetVibrationEnabled", "0");
            }
            // Each toggle saves the whole info bean through GreenDaoUtils at once.
            GreenDaoUtils.updateVoxelInfoBean(mActivity.get().mVoxelInfoBean);
        });

        menuSwitch.setChecked(mActivity.get().mVoxelInfoBean.getOpen_play_sound());
        menuSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mActivity.get().isPlaySound = false;
                mActivity.get().mVoxelInfoBean.setOpen_play_sound(true);
            } else {
                mActivity.get().isPlaySound = true;
                mActivity.get().playClickSound();
                mActivity.get().mVoxelInfoBean.setOpen_play_sound(false);
            }
            GreenDaoUtils.updateVoxelInfoBean(mActivity.get().mVoxelInfoBean);
        });
        // The hint inside the popup follows the same flag as the red dot on the main view.
        checkAppVersion(updateHintView);

        mSettingContentView.findViewById(R.id.update_btn_layout).setOnClickListener(this);
        mSettingContentView.findViewById(R.id.contact_us_layout).setOnClickListener(this);
        mSettingContentView.findViewById(R.id.copyright_notice_layout).setOnClickListener(this);

        if (mActivity != null) {
            // Shown centred on the activity's decor view, so it is not tied to this fragment's
            // layout.
            mSettingPopUpWindow.showAtLocation(mActivity.get().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }


    @Override
    public void onClick(View v) {
        // Every handled click plays the click sound first, including closing the popup.
        mActivity.get().playClickSound();
        switch (v.getId()) {
            case R.id.my_work_setting_iv:
                showSettingPop();
                break;
            case R.id.id_setting_x:
                mSettingPopUpWindow.dismiss();
                break;
            case R.id.update_btn_layout:     //软件升级
                // Starts the upgrade flow only when the stored flag says a newer version exists.
                // Otherwise a short toast reports that the app is already up to date.
                if (SPFUtils.getAppVersion(UnityPlayer.currentActivity)) {
                    UpgradeAppUtil.checkAppVersion(mActivity.get());
                } else {
                    Toast.makeText(UnityPlayer.currentActivity, "已是最新版本", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.contact_us_layout:       //联系我们
                // Opens an email composer with a fixed subject and an empty body.
                Utils.startEmail(mActivity.get(), "Voxel feedback", "", "feedback@voxelapp.example", null);
                break;
            case R.id.copyright_notice_layout:     //版权声明
                Intent intent = new Intent(mActivity.get(), WebViewActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root must leave its old parent before onCreateView returns it again. Adding a
        // view that still has a parent throws IllegalStateException.
        if (contentView != null && contentView.getParent() != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.removeView(contentView);
        }
    }

}
