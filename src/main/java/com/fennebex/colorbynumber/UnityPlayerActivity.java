/*
 * Hosts the Unity engine view and lays the native library screen over it: tabbed template lists, a
 * promo banner, coin and reward-video popups, subscription purchase callbacks and APK
 * download-and-install. Unity calls public methods such as MainSceneLoaded, BackHome,
 * RenderCompleted and IslandToHome, which hide or restore the overlay and save progress through
 * GreenDaoUtils and SPFUtils. Reward-video results come back through onComplete, which dispatches
 * on the `category` set just before the ad was shown. Coins, the daily reward count and the theme
 * unlock counters live in preferences and are read again on each use. Because Unity may call in
 * from other threads, view work goes through runOnUiThread unless Utils.isMainLooper reports the
 * main thread.
 */
package com.fennebex.colorbynumber;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennebex.colorbynumber.Ads.AdsManager;
import com.fennebex.colorbynumber.Ads.AdsUtils;
import com.fennebex.colorbynumber.activity.BaseActivity;
import com.fennebex.colorbynumber.activity.PremiumActivity;
import com.fennebex.colorbynumber.component.RippleView;
import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.databaseEntity.SoccerBean;
import com.fennebex.colorbynumber.databaseEntity.TravelBean;
import com.fennebex.colorbynumber.databaseEntity.VoxelInfoBean;
import com.fennebex.colorbynumber.fragment.MyWorkFragment;
import com.fennebex.colorbynumber.fragment.Template2DFragment;
import com.fennebex.colorbynumber.fragment.Template3DFragment;
import com.fennebex.colorbynumber.fragment.ThemeFragment;
import com.fennebex.colorbynumber.fragment.ThemeSoccerFragment;
import com.fennebex.colorbynumber.fragment.ThemeTravelFragment;
import com.fennebex.colorbynumber.jsonBean.BannerBean;
import com.fennebex.colorbynumber.jsonBean.PageBean;
import com.fennebex.colorbynumber.service.DownloadService;
import com.fennebex.colorbynumber.tools.CommonUtils;
import com.fennebex.colorbynumber.tools.FileUtils;
import com.fennebex.colorbynumber.tools.PermissionUtils;
import com.fennebex.colorbynumber.tools.SPFUtils;
import com.fennebex.colorbynumber.tools.UpgradeAppUtil;
import com.fennebex.colorbynumber.tools.Utils;
import com.fennebex.colorbynumber.view.IUnityActivityView;
import com.fennebex.colorbynumber.view.RoundImageView;
import com.priletec.analytics.Analytics;
import com.priletec.kkpay.KKPurchaseManager;
import com.priletec.kkpay.Product;
import com.priletec.tapbanner.ConvenientBanner;
import com.priletec.tapbanner.holder.CBViewHolderCreator;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, ripple, ad-state and purchase listener, so one instance receives
 * all popup, ad and billing callbacks and must check which view or category caused each one.
 */
public class UnityPlayerActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener
        , IUnityActivityView, AdsManager.VideoAdState, KKPurchaseManager.OnPurchaseCallListener {
    /**
     * Set false by SendRequestRewardVideo and true by SendRewardVideoLoadedComplete, both called
     * by the engine.
     */
    private boolean isActiveRewardAdLoaded;
    private PopupWindow mCoinPopupWindow;
    private PopupWindow mCoinNotEnoughPopupWindow;
    private PopupWindow mAddCoinPopupWindow;
    private int isWatchRewardVideo = 1;//0不是观看广告  1进入界面观看广告
    private boolean isOnce = true;
    private TextView mCoinCountTv;
    private TextView mMainCoinRedDotTv;//领取金币次数
    private TextView rewardTimesBtn;//主题领取次数
    private DownLoadApkReceiver receiver;
    private View mLibraryView;
    private AppBarLayout mAppBarLayout;
    private ImageView mGif_iv;
    private View mClickHolderView;
    private RelativeLayout mMain_total_rl;
    private RadioButton tabThemeTv;
    private LinearLayout tabThemeLl;
    private RadioButton tab3DTv;
    private LinearLayout tab3DLl;
    private RelativeLayout tabSkyLl;
    private RadioButton tab2DTv;
    private RelativeLayout tab2DRl;
    private RadioButton tabWorkTv;
    private LinearLayout tabWorkLl;
    private ImageView mMainCoinIv;
    private ImageView mMainAddCoinIv;
    private ImageView tabNewIv;
    private ImageView tabNewIslandIv;
    private Toolbar mCoinToolbar;
    private AlertDialog mExitDialog;
    /**
     * True between onResume and onPause; onWindowFocusChanged reads it.
     */
    private boolean isResume;
    /**
     * True only while the MyWork tab is shown, which changeTab sets and changeTabUI clears for
     * every other tab; the engine reads it through isUserArtWork().
     */
    private boolean isUserArtWork;
    public UnityActivityPresent unityActivityPresent;
    private PopupWindow mRewardVideoPopupWindow;
    public PopupWindow mThemeRewardPopupWindow;
    private ImageView mRewardVideoPopupWindow_dismiss_iv;
    private ImageView mRewardVideoPopupWindow_template_iv;
    private ImageView coinTemplateIv;
    /**
     * Inverse of the stored open_play_sound flag, set in onCreate's background task, so a stored
     * true means muted, matching IsMuteOn.
     */
    public boolean isPlaySound = true;
    private SoundPool sp;
    private int music;
    private ConvenientBanner mConvenientBanner;
    private FrameLayout theme_fg_rl;
    private ThemeFragment mThemeFragment;
    private Template3DFragment mTemplate3DFragment;
    private Template2DFragment mTemplate2DFragment;
    private MyWorkFragment mMyWorkFragment;
    private ThemeSoccerFragment mThemeSoccerFragment;
    private ThemeTravelFragment mThemeTravelFragment;
    // 主页各标签的Fragment列表
    private ArrayList<Fragment> fragmentArrayList;
    // 进入主题前剩余需观看的激励视频次数
    private int lookRewardTimesTravel = 3;
    /**
     * Loaded from preferences in onCreate and decremented once per completed theme ad, so progress
     * toward a theme unlock survives restarts.
     */
    private int lookRewardTimesSoccer = 3;
    // 激励视频的触发类别
    private String category;
    private String clickTemplateName; // 领取按钮时需要该字段
    private ArrayList<BannerBean> bannerBeanList;
    public VoxelInfoBean mVoxelInfoBean;
    /**
     * Price of one template in coins; resetStoreCoinUI subtracts it and showCoinPopupWindow
     * compares the balance against it.
     */
    private int spendCoinCount = 100;
    /**
     * Coins granted by the add-coin popup after a reward video; also sets how many coin icons fly,
     * capped at 10.
     */
    private int addCoinRewardCount = 50;
    /**
     * Coins granted by the coin-shortage popup after a reward video; animated the same way as
     * addCoinRewardCount.
     */
    private int coinNotEnoughRewardCount = 30;
    private TextView getAddCoinDialogCountTv;
    private TextView getCoinCountNotDialogTv;
    private RelativeLayout coinNotCLDialog;
    private RelativeLayout addCoinDialogCl;
    private RelativeLayout coinNotRewardRl;
    /**
     * Gate flag that other code sets through resetIsCanClick; every popup dismissal and return
     * from Unity sets it back to true so taps are accepted again.
     */
    public boolean isCanClick = true;
    private FrameLayout frameLayout;
    /**
     * The fragment now shown in fragment_container; switchFragment hides it before showing or
     * adding the next one and then replaces it.
     */
    private Fragment currentFragment = new Fragment();
    private RelativeLayout coin_buy_brl;
    public PopupWindow mMyWorkPopUpWindow;
    private View myWorkDialogView;
    private RelativeLayout coinRewardBrl;
    /**
     * Cleared by hideAllPopupWindow and set again when the engine returns to the library.
     */
    boolean isInList = true;
    /**
     * Driven by DownLoadApkReceiver from the download broadcasts, so a second banner tap during a
     * download only shows a toast.
     */
    private boolean isDownloading = false;
    // 是否达到观看不同主题视频次数
    private boolean isThemeRewardTravelTimesFinish = false;
    private boolean isThemeRewardSoccerTimesFinish = false;
    /**
     * Which reward the template video grants: set to 2 by the watch button and back to 0 once the
     * reward is given, so a repeated completion grants nothing.
     */
    int rewardType;
    protected UnityPlayer mUnityPlayer;
    private int coinDialogType;//1、addCoin   2、coinNot
    /**
     * Inflated once and kept after the coin popup is closed, so a rebuilt popup reuses the same
     * view.
     */
    private View coinDialogView = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because window features cannot be
        // requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The engine view becomes the content and the native library layout is added over it, so
        // hiding mLibraryView reveals the game scene and showing it covers the scene again.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // The remaining theme ad counts are restored here so an unlock already in progress keeps
        // its place across restarts.
        lookRewardTimesTravel = SPFUtils.getLookRewardTimesTravel(this);
        lookRewardTimesSoccer = SPFUtils.getLookRewardTimesSoccer(this);
        mUnityPlayer.requestFocus();
        mLibraryView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        // addContentView stacks the library layout above the UnityPlayer view instead of replacing
        // it, which is what lets MainSceneLoaded and startLibrary switch screens by visibility
        // alone.
        UnityPlayer.currentActivity.addContentView(mLibraryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Created before initView because tab fragments and popups reach the presenter through
        // unityActivityPresent once shown.
        unityActivityPresent = new UnityActivityPresent(this, this);
        initView();
        initClickSound();
        registerDownloadApk();
        initGooglePay();
        UpgradeAppUtil.checkAppVersion(this);
        // Ad setup is delayed by 600 ms on the main thread, after the layout and billing setup
        // above have run.
        new Handler().postDelayed(() -> {
            AdsManager.instance().init();
        }, 600);
        // Read here first: window focus and the engine's callbacks use it before the executor runs.
        mVoxelInfoBean = GreenDaoUtils.queryVoxelInfoBean();
        // A single-thread executor runs the database update off the main thread; it replaces
        // mVoxelInfoBean with a fresh query, derives isPlaySound from the sound flag and saves the
        // full reward-video flag.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            mVoxelInfoBean = GreenDaoUtils.queryVoxelInfoBean();
            isPlaySound = !mVoxelInfoBean.getOpen_play_sound();
            mVoxelInfoBean.setAndroid_rewardVideo_fullopen(true);
            GreenDaoUtils.updateVoxelInfoBean(mVoxelInfoBean);
        });
        // The worker thread ends once the task has run.
        executor.shutdown();
    }

    private void initGooglePay() {
        // One weekly subscription is the only product registered with the purchase manager.
        Product preWeekSub = new Product("com.3dpixelart.week3", Product.ProductType.Subs);
        List<Product> skuList = new ArrayList<>();
        skuList.add(preWeekSub);
        // 注册监听
        KKPurchaseManager.instance().setOnPurchaseCallListener(this);
        // TODO 填写google play上面申请的公钥
        final String publicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
        KKPurchaseManager.instance().init(this, publicKey, false, skuList);
    }

    @Override
    public void onQueryProductDetailComplete(List<Product> products) {
    }

    @Override
    public void onQueryFailed(String errMsg) {
        Log.e("IAP", "初始化查询时发生错误: " + errMsg);
    }

    @Override
    public void onPurchaseSucceed(String productId) {
        Log.e("IAP", "购买成功: " + productId);
        Analytics.setThinkTrack("purchase_success", null);
        VoxelApplication.getInstance().setVIP(true);
        startLibrary();
        initBannerData();
    }

    @Override
    public void onRestore(String purchaseToken) {
        Log.e("IAP", "恢复购买成功: " + purchaseToken);
        Analytics.setThinkTrack("purchase_restore", null);
        VoxelApplication.getInstance().setVIP(true);
        startLibrary();
        initBannerData();
    }

    @Override
    public void onnPurchaseFailed(String errCode) {
        // Only two error codes are handled; any other code falls through with no log or state
        // change.
        switch (errCode) {
            case "USER_CANCELED": // 用户取消
                Log.e("IAP", "用户取消: ");
                Analytics.setThinkTrack("purchase_cancel", null);
                break;
            case "ITEM_ALREADY_OWNED": // 重复购买
                // An item already owned still grants VIP and refreshes the screen as a successful
                // purchase would.
                Log.e("IAP", "重复购买: ");
                Analytics.setThinkTrack("purchase_repeat", null);
                VoxelApplication.getInstance().setVIP(true);
                startLibrary();
                initBannerData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Popups are dismissed before the activity goes so no PopupWindow remains attached to a
        // window that is being destroyed.
        hideAllPopupWindow();
        sp.release();
        sp = null;
        // The download receiver was registered with LocalBroadcastManager in registerDownloadApk
        // and is removed here to match.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (mUnityPlayer != null) {
            // quit() shuts the engine down; the lifecycle methods below forward pause, resume,
            // start and stop to it in the same way.
            mUnityPlayer.quit();
        }
        if (AdsManager.instance() != null) {
            AdsManager.instance().removeImpressionListener();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        mUnityPlayer.resume();
        // The badge count is reset to 5 once per calendar day: when the saved date is empty or
        // differs from today's, e.g. saved yesterday and opened today, the count becomes 5 and
        // today's date is stored.
        String nowDate = CommonUtils.getCurData(System.currentTimeMillis());
        String redDotUpdateDate = SPFUtils.getRedDotUpdateDate(this);
        if ("".equalsIgnoreCase(redDotUpdateDate) || !nowDate.equalsIgnoreCase(redDotUpdateDate)) {
            setRedDotCount(5);
            SPFUtils.setRedDotUpdateDate(this, nowDate);
        }
        // Badges are hidden when ads are switched off by SPFUtils.getHuaweiOpenAd or the user is
        // VIP; otherwise they show only while reward claims remain.
        if (!SPFUtils.getHuaweiOpenAd(this) || VoxelApplication.getInstance().isVIP()) {
            mMainCoinRedDotTv.setVisibility(View.GONE);
            mMainAddCoinIv.setVisibility(View.GONE);
        } else {
            if (getRedDotCount() > 0) {
                if (mMainCoinRedDotTv != null) {
                    mMainCoinRedDotTv.setVisibility(View.VISIBLE);
                    mMainAddCoinIv.setVisibility(View.VISIBLE);
                    mMainCoinRedDotTv.setText("" + getRedDotCount());
                }
            } else {
                mMainCoinRedDotTv.setVisibility(View.GONE);
                mMainAddCoinIv.setVisibility(View.GONE);
            }
        }
        // VIP
        if (VoxelApplication.getInstance().isVIP()) {
            startLibrary();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
    }

    // This ensures the layout will be correct.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passed to the engine so its view can adjust to rotation and size changes.
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (isUnityScene) {
            }
        }
        // isOnce makes the branch run at most once per activity instance, on the first focus gain
        // after rate_us is set.
        if (isOnce && hasFocus && mVoxelInfoBean.getRate_us()) {
            isOnce = false;
        }
        if (isResume && !mVoxelInfoBean.getUser_subscription()) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        } else {
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
    }

    /**
     * Shows the island guide only if at least one template is finished and the guide flag in
     * preferences is still set.
     */
    private void isShowNewGuide() {
        if (GreenDaoUtils.queryFinishPageBean().size() > 0) {
            if (getIsShowIslandNewGuide()) {
                unityActivityPresent.showNewGuidePop(mMain_total_rl, this::onClick);
            }
        }
    }

    // For some reason the multiple keyevent type is not supported by the ndk.
    // Force event injection by overriding dispatchKeyEvent().
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events are injected into the engine here; all other key events take
        // the normal dispatch path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    private void initView() {
        mClickHolderView = findViewById(R.id.click_holder);
        mClickHolderView.setOnClickListener(this);
        mConvenientBanner = findViewById(R.id.main_banner);
        mCoinToolbar = findViewById(R.id.main_coin_toolbar);
        theme_fg_rl = findViewById(R.id.theme_fg_rl);
        frameLayout = findViewById(R.id.fragment_container);
        mAppBarLayout = findViewById(R.id.main_appbar);
        mGif_iv = findViewById(R.id.gif_iv);
        // The loading animation is loaded from the app's assets, decoded at 300x300 and cached as
        // a resource; showLoading and hideLoading only toggle its visibility.
        Glide.with(this)
                .asGif()
                .load("file:///android_asset/loding.gif")
                .override(300, 300)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(mGif_iv);
        mMain_total_rl = findViewById(R.id.activity_main_drawer);
        tabThemeTv = findViewById(R.id.tab_theme_tv);
        tabThemeLl = findViewById(R.id.tab_theme_ll);
        tab3DTv = findViewById(R.id.tab_3D_tv);
        tab3DLl = findViewById(R.id.tab_3D_ll);
        tabSkyLl = findViewById(R.id.tab_sky_ll);
        tab2DTv = findViewById(R.id.tab_2D_tv);
        tab2DRl = findViewById(R.id.tab_2D_Rl);
        tabWorkTv = findViewById(R.id.tab_work_tv);
        tabWorkLl = findViewById(R.id.tab_work_ll);
        mMainCoinIv = findViewById(R.id.main_gold_coin_iv);
        mCoinCountTv = findViewById(R.id.main_gold_coin_tv);
        // The coin balance is read from preferences, not from a field, so every display uses the
        // stored value.
        mCoinCountTv.setText(String.valueOf(getCoinCount()));
        mMainAddCoinIv = findViewById(R.id.main_add_coin_iv);
        tabNewIv = findViewById(R.id.tab_new_iv);
        tabNewIslandIv = findViewById(R.id.tab_new_island_iv);
        mMainAddCoinIv.setOnClickListener(this);
        tabThemeTv.setOnClickListener(this);
        tabThemeLl.setOnClickListener(this);
        tab3DTv.setOnClickListener(this);
        tab3DLl.setOnClickListener(this);
        tab2DRl.setOnClickListener(this);
        tab2DTv.setOnClickListener(this);
        tabSkyLl.setOnClickListener(this);
        tabWorkLl.setOnClickListener(this);
        tabWorkTv.setOnClickListener(this);
        mMainCoinRedDotTv = findViewById(R.id.main_coin_red_dot_tv);
        // The new markers on the 2D and island tabs stay until the tab is opened, when changeTab
        // or openSkyIsland clears the flag.
        if (SPFUtils.getRedDot2D(this)) {
            tabNewIv.setVisibility(View.VISIBLE);
        }
        if (SPFUtils.getRedDotIsland(this)) {
            tabNewIslandIv.setVisibility(View.VISIBLE);
        }
        // Same badge rule as onResume and startLibrary: hidden when ads are off, the user is VIP,
        // or no claims remain for today.
        if (SPFUtils.getHuaweiOpenAd(this) && !VoxelApplication.getInstance().isVIP()) {
            int redDotCountRecord = getRedDotCount();
            if (redDotCountRecord <= 0) {
                mMainCoinRedDotTv.setVisibility(View.GONE);
                mMainAddCoinIv.setVisibility(View.GONE);
            } else {
                mMainCoinRedDotTv.setVisibility(View.VISIBLE);
                mMainAddCoinIv.setVisibility(View.VISIBLE);
                mMainCoinRedDotTv.setText("" + getRedDotCount());
            }
        } else {
            mMainCoinRedDotTv.setVisibility(View.GONE);
            mMainAddCoinIv.setVisibility(View.GONE);
        }
        // Fragments are set up before the banner so the 3D page is already in place when the
        // screen first draws.
        setViewPagerAdapter();
        initBannerData();
    }

    /**
     * 初始化各标签Fragment，默认显示3D页
     */
    private void setViewPagerAdapter() {
        // 初始化Fragment
        if (null == mThemeFragment) {
            mThemeFragment = new ThemeFragment();
        }
        if (null == mTemplate3DFragment) {
            mTemplate3DFragment = new Template3DFragment();
        }
        if (null == mTemplate2DFragment) {
            mTemplate2DFragment = new Template2DFragment();
        }
        if (null == mMyWorkFragment) {
            mMyWorkFragment = new MyWorkFragment();
        }
        if (null == fragmentArrayList) {
            fragmentArrayList = new ArrayList<>();
        }
        // The list is cleared before refilling so repeated calls keep exactly four entries, whose
        // positions 0 to 3 are the indexes changeTab uses.
        fragmentArrayList.clear();
        fragmentArrayList.add(mThemeFragment);//0
        fragmentArrayList.add(mTemplate3DFragment);//1
        fragmentArrayList.add(mTemplate2DFragment);//2
        fragmentArrayList.add(mMyWorkFragment);//3
        // Only the 3D fragment is added at start; the others are added lazily by switchFragment
        // the first time their tab is chosen.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragmentArrayList.get(1)).commit();
        currentFragment = fragmentArrayList.get(1);
        // The 3D page starts flat, matching what changeTabUI(1) sets later.
        mAppBarLayout.setTranslationZ(0);
        mAppBarLayout.setElevation(0);
    }

    /**
     * Returns an uncommitted transaction so the caller picks how to commit; fragments already
     * added are only hidden and shown, so their views and state survive tab changes.
     */
    private FragmentTransaction switchFragment(Fragment showFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!showFragment.isAdded()) { //先判断是否被add过
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.fragment_container, showFragment); //隐藏当前的fragment，add下一个到Activity中
        } else {
            transaction.hide(currentFragment).show(showFragment); //隐藏当前的fragment，显示下一个
        }
        // currentFragment is updated before commit, so the next switch hides the fragment just
        // requested even if this transaction has not run yet.
        currentFragment = showFragment;
        return transaction;
    }

    private void changeTab(int id) {
        switch (id) {
            case R.id.tab_2D_Rl:
                // executePendingTransactions right after the commit runs the switch at once, so
                // the tab state and layout changes below apply to a fragment that is already
                // shown.
                switchFragment(fragmentArrayList.get(2)).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
                tabThemeTv.setChecked(false);
                tab3DTv.setChecked(false);
                tab2DTv.setChecked(true);
                tabWorkTv.setChecked(false);
                tabNewIv.setVisibility(View.GONE);
                SPFUtils.setRedDot2D(this, false);
                changeTabUI(2);
                break;
            case R.id.tab_3D_tv:
                switchFragment(fragmentArrayList.get(1)).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
                tabThemeTv.setChecked(false);
                tab3DTv.setChecked(true);
                tab2DTv.setChecked(false);
                tabWorkTv.setChecked(false);
                changeTabUI(1);
                break;
            case R.id.tab_theme_tv:
                switchFragment(fragmentArrayList.get(0)).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
                tabThemeTv.setChecked(true);
                tab3DTv.setChecked(false);
                tab2DTv.setChecked(false);
                tabWorkTv.setChecked(false);
                changeTabUI(0);
                break;
            case R.id.tab_work_tv:
                switchFragment(fragmentArrayList.get(3)).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
                tabThemeTv.setChecked(false);
                tab3DTv.setChecked(false);
                tab2DTv.setChecked(false);
                tabWorkTv.setChecked(true);
                // The MyWork tab hides the app bar and coin toolbar and drops the scrolling
                // behaviour, so the list fills the screen without being pushed down by a bar that
                // is gone; changeTabUI restores both for the other tabs.
                isUserArtWork = true;
                mAppBarLayout.setVisibility(View.GONE);
                mCoinToolbar.setVisibility(View.GONE);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) frameLayout.getLayoutParams();
                params.setBehavior(null);
                frameLayout.setLayoutParams(params);
                break;
        }
    }

    /**
     * Every non-MyWork tab shows the bars and restores ScrollingViewBehavior; only page 1, the 3D
     * list, keeps the app bar at zero elevation, and other pages lift it to 6.
     */
    private void changeTabUI(int page) {
        isUserArtWork = false;
        mAppBarLayout.setVisibility(View.VISIBLE);
        mCoinToolbar.setVisibility(View.VISIBLE);
        if (page == 1) {
            // Below Lollipop, setTranslationZ and setElevation do not exist, so the deprecated
            // target elevation is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAppBarLayout.setTranslationZ(0);
                mAppBarLayout.setElevation(0);
            } else {
                mAppBarLayout.setTargetElevation(0);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAppBarLayout.setTranslationZ(6);
                mAppBarLayout.setElevation(6);
            } else {
                mAppBarLayout.setTargetElevation(6);
            }
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) frameLayout.getLayoutParams();
        params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        frameLayout.setLayoutParams(params);
    }

    /**
     * Rebuilds bannerBeanList in place from the bundled banner.json, so the list the adapter holds
     * is the one that gets refilled.
     */
    private void dealBannerData() {
        if (bannerBeanList == null) {
            bannerBeanList = new ArrayList<>();
        } else {
            bannerBeanList.clear();
        }
        String json = Utils.getAssetJson(this, "banner.json");
        List<BannerBean> bannerList = new Gson().fromJson(json, new TypeToken<List<BannerBean>>() {
        }.getType());
        for (int i = 0; i < bannerList.size(); i++) {
            // A "blast" page is shown only while its app is not installed, so installing it
            // removes the page the next time the banner is built.
            if ("blast".equals(bannerList.get(i).getType())) {
                if (!Utils.isAppInstall(this, "com.gameinlife.ball.blast.game")) {
                    bannerBeanList.add(bannerList.get(i));
                }
            } else if ("ToAdvertising".equals(bannerList.get(i).getType())) {
                // 不加入轮播
            } else if ("paintly".equals(bannerList.get(i).getType())) {
                // 不加入轮播
            } else if ("theme".equals(bannerList.get(i).getType())) {
                // 不加入轮播
            } else {
                // The purchase page is kept only for non-VIP users; every other unknown type
                // passes through unchanged.
                if ("googlePay".equalsIgnoreCase(bannerList.get(i).getType())) {
                    if (!(VoxelApplication.getInstance().isVIP())) {
                        bannerBeanList.add(bannerList.get(i));
                    }
                } else {
                    bannerBeanList.add(bannerList.get(i));
                }
            }
        }
    }

    /**
     * 在外部设置清空之前的广告图片。防止重复添加
     */
    private void initBannerData() {
        dealBannerData();
        // With no pages left after filtering, setPages is skipped and the banner is not started.
        if (bannerBeanList != null && bannerBeanList.size() > 0) {
            mConvenientBanner.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public com.priletec.tapbanner.holder.Holder createHolder(View view) {
                            return new LocalImageHolderView(view);
                        }

                        @Override
                        public int getLayoutId() {
                            return R.layout.item_banner;
                        }
                    }, bannerBeanList)
                    .setPageIndicator(new int[]{R.drawable.indicator_unselect, R.drawable.indicator_select})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(position -> {
                        playClickSound();
                        // Every banner tap needs a network connection; without one a toast is
                        // shown and nothing else runs.
                        if (!AdsUtils.isNetworkConnected(this)) {
                            showNetWorkToast();
                            return;
                        }
                        switch (bannerBeanList.get(position).getType()) {
                            case "douyin": //抖音
                                Analytics.setThinkTrackSetProperty("tap_banner", "banner_id", "1");
                                Utils.jump2AppUrl(this, "com.ss.android.ugc.aweme", bannerBeanList.get(position).getClickUrl());
                                break;
                            case "ToAdvertising":
                                break;
                            case "paintly":
                                // For the store channel named in the app metadata the tap goes to
                                // that store; otherwise the APK is fetched through downLoadApk.
                                if ("huawei".equals(com.priletec.analytics.Utils.getAppMetaData(this))) {
                                    com.priletec.analytics.Utils.checkPlatformMarket(this);
                                } else {
                                    downLoadApk(bannerBeanList.get(position).getClickUrl());
                                }
                                Analytics.setThinkTrackSetProperty("nt_banner_tap", "banner_id", "2");
                                Analytics.setThinkTrackSetProperty("tap_banner", "banner_id", "2");
                                break;
                            case "theme":
                                Analytics.setThinkTrackSetProperty("tap_banner", "banner_id", "3");
                                showTravelThemeFragment();
                                break;
                            case "blast": //Ball Blast
                                if ("huawei".equals(com.priletec.analytics.Utils.getAppMetaData(this))) {
                                    com.priletec.analytics.Utils.checkPlatformMarket(this);
                                } else {
                                    downLoadApk(bannerBeanList.get(position).getClickUrl());
                                }
                                Analytics.setThinkTrackSetProperty("nt_banner_tap", "banner_id", "5");
                                Analytics.setThinkTrackSetProperty("tap_banner", "banner_id", "5");
                                break;
                            case "skyIsland":
                                openSkyIsland(1);
                                Analytics.setThinkTrackSetProperty("nt_banner_tap", "banner_id", "6");
                                Analytics.setThinkTrackSetProperty("tap_banner", "banner_id", "6");
                                break;
                            case "googlePay":
                                goPremium();
                                break;
                        }
                    });
            // Looping is turned on only with two or more pages, because a single page has nothing
            // to cycle to.
            if (bannerBeanList.size() > 1) {
                mConvenientBanner.setCanLoop(true);
            } else {
                mConvenientBanner.setCanLoop(false);
            }
            // 设置轮播间隔时间
            mConvenientBanner.startTurning(5000L);
        }
    }

    private void goPremium(){
        Intent intent = new Intent(this, PremiumActivity.class);
        startActivity(intent);
    }

    /**
     * Binds a BannerBean to the banner item by mapping its thumbnail code to a drawable; only the
     * "5" page also logs an impression each time it is bound.
     */
    class LocalImageHolderView extends com.priletec.tapbanner.holder.Holder<BannerBean> {
        private RoundImageView imageView;

        public LocalImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = itemView.findViewById(R.id.item_img);
        }

        @Override
        public void updateUI(BannerBean data) {
            switch (data.getThumbnail()) {
                case "1":
                    break;
                case "2":
                    imageView.setImageResource(R.drawable.banner_video);
                    break;
                case "3":
                    break;
                case "4":
                    imageView.setImageResource(R.drawable.banner_ad);
                    break;
                case "5":
                    Analytics.setThinkTrack("nt_banner_show", null);
                    imageView.setImageResource(R.drawable.blast);
                    break;
                case "6":
                    imageView.setImageResource(R.drawable.banner_sky_en);
                    break;
                case "7":
                    imageView.setImageResource(R.drawable.banner_google_pay);
                    break;
            }
        }
    }

    /**
     * @Description: 激励视频广告
     */
    public void initRewardVideoPopupWindow() {
        // Built once and reused; the close button and watch button listeners are set only at
        // creation.
        if (null == mRewardVideoPopupWindow) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.popupwindow_reward_video, null);
            mRewardVideoPopupWindow = new PopupWindow(dialogView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mRewardVideoPopupWindow_dismiss_iv = dialogView.findViewById(R.id.reward_video_close_iv);
            RippleView watchVideoRv = dialogView.findViewById(R.id.reward_video_watch_video_rv);
            mRewardVideoPopupWindow_template_iv = dialogView.findViewById(R.id.reward_video_template_thumbnail_iv);
            mRewardVideoPopupWindow_dismiss_iv.setOnClickListener(this);
            watchVideoRv.setOnRippleCompleteListener(this);
            mRewardVideoPopupWindow.setClippingEnabled(false);
            mRewardVideoPopupWindow.setAnimationStyle(R.style.anim_popupWindow);
        }
    }

    /**
     * Called from the timer thread, so the view change is posted to the UI thread.
     */
    void showRewardVideoCloseBtn(){
        this.runOnUiThread(() -> {
            mRewardVideoPopupWindow_dismiss_iv.setVisibility(View.VISIBLE);
        });
    }

    public void showRewardVideoPopupWindow(PageBean pageBean) {
        // With ads switched off the template is unlocked, saved and opened at once with no popup;
        // progress state becomes false and reset state false, as in rewardUser.
        if (!SPFUtils.getHuaweiOpenAd(this)) {
            pageBean.setIsUnLock(true);
            pageBean.setForSale(true);
            setTemplateProgressState("0");
            setTemplateResetState("1");
            unityActivityPresent.downLoadVoxFile(pageBean, false);
        } else {
            // The close button stays hidden for the first 1500 ms after showing, then the timer
            // task reveals it; hideRewardVideoPopupWindow hides it again so each showing repeats
            // the delay.
            java.util.Timer timer = new java.util.Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    showRewardVideoCloseBtn();
                    // The timer's thread ends after this one task.
                    timer.cancel();
                }
            };
            timer.schedule(task, 1500);

            initRewardVideoPopupWindow();
            if (mRewardVideoPopupWindow != null) {
                // Offline templates load their thumbnail from the assets Thumbnail folder, online
                // ones from their URL; caching is off so a changed thumbnail is never shown from
                // cache.
                if (pageBean.getIsOffline()) {
                    Glide.with(this).load("file:///android_asset/Thumbnail/" + pageBean.getThumbnailUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(mRewardVideoPopupWindow_template_iv);
                } else {
                    Glide.with(this).load(pageBean.getThumbnailUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(mRewardVideoPopupWindow_template_iv);
                }
                // The template name is kept so rewardUser can find and unlock this template after
                // the ad completes.
                clickTemplateName = pageBean.getName();
                mRewardVideoPopupWindow.showAtLocation(mMain_total_rl, Gravity.NO_GRAVITY, 0, 0);
            }
        }
    }

    private void hideRewardVideoPopupWindow() {
        // The close button is reset to INVISIBLE so the next showing starts with it hidden.
        if (null != mRewardVideoPopupWindow && mRewardVideoPopupWindow.isShowing()) {
            mRewardVideoPopupWindow_dismiss_iv.setVisibility(View.INVISIBLE);
            mRewardVideoPopupWindow.dismiss();
        }
    }

    /**
     * 隐藏所有PopupWindow
     */
    @Override
    public void hideAllPopupWindow() {
        // isInList is also cleared here, so any code path that hides all popups marks the user as
        // out of the list.
        hideRewardVideoPopupWindow();
        closeThemeRewardPopWindow();
        closeCoinNotEnoughPopWindow();
        closeAddCoinPopWindow();
        isInList = false;
    }

    @Override
    public void showLoading() {
        // Views may only be touched on the main thread, so when the engine or a worker calls in,
        // the same change is posted with runOnUiThread.
        if (Utils.isMainLooper()) {
            mClickHolderView.setVisibility(View.VISIBLE);
            mGif_iv.setVisibility(View.VISIBLE);
        } else {
            this.runOnUiThread(() -> {
                mClickHolderView.setVisibility(View.VISIBLE);
                mGif_iv.setVisibility(View.VISIBLE);
            });
        }
    }

    @Override
    public void hideLoading() {
        if (Utils.isMainLooper()) {
            mClickHolderView.setVisibility(View.GONE);
            mGif_iv.setVisibility(View.GONE);
        } else {
            this.runOnUiThread(() -> {
                mClickHolderView.setVisibility(View.GONE);
                mGif_iv.setVisibility(View.GONE);
            });
        }
    }

    @Override
    public void resetStoreCoinUI() {
        if (Utils.isMainLooper()) {
            // Deducts one template price from the stored balance and shows the stored result, e.g.
            // 250 coins becomes 150 with the price at 100.
            int currentCoin = getCoinCount() - spendCoinCount;
            setCoinCount(currentCoin);
            mCoinCountTv.setText("" + getCoinCount());
        } else {
            this.runOnUiThread(() -> {
                int currentCoin = getCoinCount() - spendCoinCount;
                setCoinCount(currentCoin);
                mCoinCountTv.setText("" + getCoinCount());
            });
        }
    }

    @Override
    public void checkSpecialPermission() {
        if (Utils.isMainLooper()) {
            // Asks for the phone-state permission with request code 101 whenever it is not
            // granted, so it is asked again on every call until granted.
            if (!PermissionUtils.checkSpecialPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                PermissionUtils.requestPermission(this, 101);
            }
        } else {
            this.runOnUiThread(() -> {
                if (!PermissionUtils.checkSpecialPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                    PermissionUtils.requestPermission(this, 101);
                }
            });
        }
    }

    @Override
    public void resetIsCanClick(boolean canClick) {
        isCanClick = canClick;
    }

    @Override
    public void setIsWatchVideo(int isWatchVideo) {
        isWatchRewardVideo = isWatchVideo;
    }

    @Override
    public int getIsWatchVideo() {
        return isWatchRewardVideo;
    }

    /**
     * Ad completion handler: the branch follows `category`, which each popup sets just before
     * calling showRewardVideo.
     */
    @Override
    public void onComplete() {
        if ("theme".equals(category)) {
            Analytics.setThinkTrackSetProperty("reward_impression", "reward_point", "theme");
            // themeType 1 counts down the travel theme, any other value the soccer theme; each
            // count is saved at once, and at 0 the popup closes and the finish flag lets
            // enterTheme open the fragment.
            if (1 == themeType) {
                // Example: a count of 3 becomes 2, 1 and then 0 on the third completed ad, and
                // only then does enterTheme open the travel theme.
                lookRewardTimesTravel--;
                rewardTimesBtn.setText("播放 " + lookRewardTimesTravel + "次");
                SPFUtils.setLookRewardTimesTravel(this, lookRewardTimesTravel);
                if (lookRewardTimesTravel == 0) {
                    closeThemeRewardPopWindow();
                    isThemeRewardTravelTimesFinish = true;
                }
            } else {
                lookRewardTimesSoccer--;
                rewardTimesBtn.setText("播放 " + lookRewardTimesSoccer + "次");
                SPFUtils.setLookRewardTimesSoccer(this, lookRewardTimesSoccer);
                if (lookRewardTimesSoccer == 0) {
                    closeThemeRewardPopWindow();
                    isThemeRewardSoccerTimesFinish = true;
                }
            }
            // enterTheme runs on the UI thread after each completion but only opens a theme once
            // its finish flag is set.
            runOnUiThread(() -> {
                enterTheme();
            });
        } else if ("rewardTemplate".equals(category)) {
            Analytics.setThinkTrackSetProperty("reward_impression", "reward_point", "pic");
            Analytics.logAdjustEvent("vpddj5");
            Analytics.recodeFireBaseEvent("AD_Event_7_unlock1re");
            // rewardType was set to 2 by the watch button, so this unlocks clickTemplateName's
            // template and opens it.
            rewardUserByType(rewardType);
        } else if ("notCoin".equals(category)) {
            Analytics.setThinkTrackSetProperty("reward_impression", "reward_point", "coins1");
            JSONObject json = new JSONObject();
            try {
                json.put("coins_point", "reward");
                json.put("coins_num", coinNotEnoughRewardCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.setThinkTrack("get_coins", json);
            // The reward button is hidden so it cannot be tapped again while the coin animation
            // credits the reward.
            coinNotRewardRl.setVisibility(View.INVISIBLE);
            startAnimation();
        } else if ("addCoin".equals(category)) {
            Analytics.setThinkTrackSetProperty("reward_impression", "reward_point", "coins4");
            // Each add-coin reward uses one of today's claims; when none remain the badge and the
            // add-coin button are hidden until the daily reset in onResume.
            setRedDotCount(getRedDotCount() - 1);
            mMainCoinRedDotTv.setText("" + getRedDotCount());
            if (getRedDotCount() <= 0) {
                mMainCoinRedDotTv.setVisibility(View.GONE);
                mMainAddCoinIv.setVisibility(View.GONE);
            }
            coinRewardBrl.setVisibility(View.INVISIBLE);
            JSONObject json = new JSONObject();
            try {
                json.put("coins_point", "shop");
                json.put("coins_num", addCoinRewardCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.setThinkTrack("get_coins", json);
            startAnimation();
        }
    }

    /**
     * Shows a wait message and asks AdsManager for another reward video; the user has to tap again
     * once it has loaded.
     */
    private void retryLoadVideo() {
        Toast.makeText(this, getString(R.string.waiting_try_txt), Toast.LENGTH_SHORT).show();
        AdsManager.instance().requestRewardVideo();
    }

    /** 点击事件 */
    @Override
    public void onClick(View view) {
        // The click sound plays for every click routed here, before the view id is checked.
        playClickSound();
        switch (view.getId()) {
            case R.id.add_coin_dismiss_iv:
                isCanClick = true;
                closeAddCoinPopWindow();
                break;
            case R.id.coin_dismiss_iv:
                isCanClick = true;
                closeCoinPopWindow();
                break;
            case R.id.coin_not_dismiss_iv:
                isCanClick = true;
                closeCoinNotEnoughPopWindow();
                break;
            // Closing the island dialog shows the guide hand and clears the saved flag, so the
            // guide does not appear again.
            case R.id.dialog_island_know:
                unityActivityPresent.showGuideHand();
                setIsShowIslandNewGuide(false);
                break;

            // Tapping the guide hand or the island entry ends the guide and opens the island with
            // type 3, which logs the tutorial step.
            case R.id.guide_hand_iv:
            case R.id.guide_sky_rl:
                unityActivityPresent.hideNewGuidePop();
                openSkyIsland(3);
                break;

            case R.id.main_add_coin_iv:
                showAddCoinPopupWindow();
                break;

            case R.id.reward_video_close_iv:
                isCanClick = true;
                hideRewardVideoPopupWindow();
                break;

            case R.id.tab_2D_Rl:
            case R.id.tab_2D_tv://2D
                // Both the tab's container and its radio button map to one id, so changeTab has a
                // single case per tab.
                changeTab(R.id.tab_2D_Rl);
                break;

            case R.id.tab_3D_ll:
            case R.id.tab_3D_tv://3D
                changeTab(R.id.tab_3D_tv);
                break;

            case R.id.tab_sky_ll:
                openSkyIsland(2);
                break;

            case R.id.tab_theme_ll:
            case R.id.tab_theme_tv://Theme
                changeTab(R.id.tab_theme_tv);
                break;

            case R.id.tab_work_ll:
            case R.id.tab_work_tv://MyWork
                changeTab(R.id.tab_work_tv);
                break;

            case R.id.theme_dismiss_iv:
                closeThemeRewardPopWindow();
                break;

        }
    }

    // 物理返回按键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in a fixed order: engine scene first, then loading, then each open
        // popup, then an open theme fragment, and only then the exit dialog, so one press closes
        // only the topmost layer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 着色场景
            if (isUnityScene) {
                // While a game scene is showing, back is passed into the engine and consumed here.
                mUnityPlayer.injectEvent(event);
                return true;
            }
            // Loading 显示中
            if (mGif_iv != null && View.VISIBLE == mGif_iv.getVisibility()) {
                // While loading is visible, back returns false without calling super, leaving the
                // press unhandled.
                return false;
            }
            if (mMyWorkFragment != null) {
                if (null != mMyWorkFragment.mSettingPopUpWindow && mMyWorkFragment.mSettingPopUpWindow.isShowing()) {
                    mMyWorkFragment.mSettingPopUpWindow.dismiss();
                    return true;
                }
            }
            if (null != mRewardVideoPopupWindow && mRewardVideoPopupWindow.isShowing()) {
                mRewardVideoPopupWindow.dismiss();
                isCanClick = true;
                return true;
            }
            if (null != mThemeRewardPopupWindow && mThemeRewardPopupWindow.isShowing()) {
                mThemeRewardPopupWindow.dismiss();
                // Built again on the next opening, for the theme then chosen.
                mThemeRewardPopupWindow = null;
                return true;
            }
            if (null != mCoinNotEnoughPopupWindow && mCoinNotEnoughPopupWindow.isShowing()) {
                mCoinNotEnoughPopupWindow.dismiss();
                isCanClick = true;
                return true;
            }
            if (null != mCoinPopupWindow && mCoinPopupWindow.isShowing()) {
                mCoinPopupWindow.dismiss();
                isCanClick = true;
                return true;
            }
            if (null != mAddCoinPopupWindow && mAddCoinPopupWindow.isShowing()) {
                mAddCoinPopupWindow.dismiss();
                isCanClick = true;
                return true;
            }
            if (null != mMyWorkPopUpWindow && mMyWorkPopUpWindow.isShowing()) {
                mMyWorkPopUpWindow.dismiss();
                isCanClick = true;
                return true;
            }
            if (theme_fg_rl != null && View.VISIBLE == theme_fg_rl.getVisibility()) {
                hideThemeFragment();
                return true;
            }
            // Nothing else was open, so back asks whether to quit instead of finishing the
            // activity directly.
            showExitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /** 展示Dialog */
    private void showExitDialog() {
        if (!isFinishing()) {
            // The dialog is created once and shown again on later back presses; isFinishing stops
            // it from opening on a closing activity.
            if (mExitDialog == null) {
                mExitDialog = new AlertDialog.Builder(this)
                        .setNegativeButton(getString(R.string.dialog_cancel), (dialog, which) -> mExitDialog.dismiss()).setPositiveButton(getString(R.string.quit), (dialog, which) -> {
                            mExitDialog.dismiss();
                            finish();
                            System.exit(0);
                        })
                        .setMessage(getString(R.string.quit_msg))
                        .create();
            }
            mExitDialog.show();
        }
    }

    /** 重新请求刷新主题数据 */
    private void refreshThemeData() {
        // Only a theme fragment that is visible reloads its data; hidden or missing ones are left
        // alone.
        if (mThemeSoccerFragment != null && mThemeSoccerFragment.isVisible()) {
            mThemeSoccerFragment.refreshSoccerData();
        }
        if (mThemeTravelFragment != null && mThemeTravelFragment.isVisible()) {
            mThemeTravelFragment.refreshTravelData();
        }
    }

    /**
     * Types 1 and 2 unlock the chosen template; the rest is reset first, so a second call with the
     * now-zero rewardType does nothing.
     */
    private void rewardUserByType(int type) {
        switch (type) {
            case 0:
                break;
            case 1:
            case 2:
                isWatchRewardVideo = 0;
                rewardType = 0;
                rewardUser();
                hideRewardVideoPopupWindow();
                break;
        }
    }

    /** 展示删除警告Dialog */
    public void showDeleteWarnDialog(Object objs, String name) {
        // On yes, the four saved files for the template (thumbnail plus the .psc, .dat and .cob
        // data) are deleted and its record is marked unfinished, then every list is refreshed.
        new AlertDialog.Builder(this).setMessage(getString(R.string.delete_warning))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCanClick = true;
                        if (null != mMyWorkPopUpWindow) {
                            mMyWorkPopUpWindow.dismiss();
                        }
                        try {
                            // A null object skips the file deletion and the refresh, but the popup
                            // is still dismissed and clicks re-enabled.
                            if (objs != null) {
                                File thumbnailFile = new File(getExternalFilesDir("").getAbsolutePath() + "/Thumbnail/" + name);
                                File pscFile = new File(getExternalFilesDir("").getAbsolutePath() + "/.pad/" + name+".psc");
                                File datFile = new File(getExternalFilesDir("").getAbsolutePath() + "/.pad/" + name+".dat");
                                File cobFile = new File(getExternalFilesDir("").getAbsolutePath() + "/.pad/" + name+".cob");
                                if (thumbnailFile.exists()) {
                                    thumbnailFile.delete();
                                }
                                if (pscFile.exists()) {
                                    pscFile.delete();
                                }
                                if (datFile.exists()) {
                                    datFile.delete();
                                }
                                if (cobFile.exists()) {
                                    cobFile.delete();
                                }
                                if (objs instanceof PageBean) {
                                    ((PageBean) objs).setIsAllFinish(false);
                                    GreenDaoUtils.upDataPageBean((PageBean) objs);
                                    if (mMyWorkFragment != null && mMyWorkFragment.isAdded()) {
                                        mMyWorkFragment.remove((PageBean) objs);
                                    }
                                } else if (objs instanceof SoccerBean) {
                                    ((SoccerBean) objs).setBeanState(1);
                                    GreenDaoUtils.upDateSoccerBean((SoccerBean) objs);
                                } else if (objs instanceof TravelBean) {
                                    ((TravelBean) objs).setBeanState(1);
                                    GreenDaoUtils.updateTravelBean((TravelBean) objs);
                                }
                                refreshData();
                                refreshThemeData();
                            }
                        } catch (Exception e) {
                        }
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void showNetWorkToast() {
        Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String msg) {
        // Posts the toast to the UI thread when called from another thread, such as an engine
        // callback.
        if (Utils.isMainLooper()) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            this.runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Requires clickTemplateName from showRewardVideoPopupWindow; with no name nothing is
     * unlocked.
     */
    private void rewardUser() {
        if (clickTemplateName != null) {
            // The template is marked unlocked and not for sale, the user's reward count goes up by
            // one, then the lists refresh and the template starts loading as a fresh open.
            PageBean mPageBean = GreenDaoUtils.queryPageBeanByName(clickTemplateName);
            mPageBean.setForSale(false);
            mPageBean.setIsUnLock(true);
            GreenDaoUtils.upDataPageBean(mPageBean);
            // mVoxelInfoBean is loaded if still null so the count is never incremented on a
            // missing record.
            if (mVoxelInfoBean == null) {
                mVoxelInfoBean = GreenDaoUtils.queryVoxelInfoBean();
            }
            mVoxelInfoBean.setVoxel_user_reward_count(mVoxelInfoBean.getVoxel_user_reward_count() + 1);
            GreenDaoUtils.updateVoxelInfoBean(mVoxelInfoBean);
            refreshData();
            setTemplateProgressState("0");
            setTemplateResetState("1");
            unityActivityPresent.downLoadVoxFile(mPageBean, false);
        }
    }

    /** 在主线程刷新模板列表 */
    private void refreshData() {
        // Fragment lists are touched only on the main thread; from another thread the refresh is
        // posted.
        if (Utils.isMainLooper()) {
            notifyData();
        } else {
            this.runOnUiThread(() -> {
                notifyData();
            });
        }
    }

    private void notifyData() {
        // 先刷新2D页
        if (mTemplate2DFragment != null && mTemplate2DFragment.isAdded()) {
            mTemplate2DFragment.refreshData();
        }
        // 刷新3D页
        if (mTemplate3DFragment != null && mTemplate3DFragment.isAdded()) {
            mTemplate3DFragment.refreshData();
        }
    }

    /**
     * Refreshes only the 3D page, unlike notifyData, which refreshes both template pages.
     */
    @Override
    public void hasNewData() {
        // 刷新3D页
        if (mTemplate3DFragment != null && mTemplate3DFragment.isAdded()) {
            mTemplate3DFragment.refreshData();
        }
    }

    @Override
    public void onComplete(RippleView rv) {
        playClickSound();
        switch (rv.getId()) {
            case R.id.reward_video_watch_video_rv:
                rewardType = 2;
                Analytics.setThinkTrackSetProperty("reward_trigger", "reward_point", "pic");
                // The category is set only when the video is really shown, so a failed load does
                // not leave a category that a later completion would act on.
                if (AdsManager.instance().isRewardVideoLoaded()) {
                    category = "rewardTemplate";
                    AdsManager.instance().showRewardVideo(this);
                } else {
                    retryLoadVideo();
                }
                break;

            case R.id.open_store_btn:
                Analytics.setThinkTrack("check_store", null);
                break;

        }
    }

    /** 购买成功消息发送回UnityPlayer */
    private void sendPurchaseInfoToUnity(String msg) {
        // Sends the message to the engine's UnityNativeMethod object, calling its
        // BuyProductCallback method.
        UnityPlayer.UnitySendMessage("UnityNativeMethod", "BuyProductCallback", msg);
    }

    /** 数字大数计算 */
    private String calculateTwoNum(String value1, String value2, String params) {
        // Parses both strings as exact decimals and applies the operator given, e.g. "1.5" and "2"
        // with "-" returns "-0.5"; an unknown operator returns an empty string. Division is exact,
        // so a quotient with no finite decimal form, such as 1 by 3, makes BigDecimal throw
        // ArithmeticException.
        BigDecimal mRawPrice = new BigDecimal(value1);
        BigDecimal mCurrentPrice = new BigDecimal(value2);
        BigDecimal mTempPrice;
        switch (params) {
            case "-":
                mTempPrice = mRawPrice.subtract(mCurrentPrice);
                return mTempPrice.toString();
            case "+":
                mTempPrice = mRawPrice.add(mCurrentPrice);
                return mTempPrice.toString();
            case "*":
                mTempPrice = mRawPrice.multiply(mCurrentPrice);
                return mTempPrice.toString();
            case "/":
                mTempPrice = mRawPrice.divide(mCurrentPrice);
                return mTempPrice.toString();
            default:
                return "";
        }
    }

    public boolean checkUserIsFree() {
        // A user state of 4 counts as free; RewardedAdFailed uses the same value.
        return 4 == GreenDaoUtils.queryUserState();
    }

    // ********************************* 以下是unity给予的回调 *********************************

    /** 进入MainScene */
    private boolean isUnityScene;

    /**
     * Called when the engine's main scene has loaded: first-open is cleared and saved, popups
     * close, and the library overlay is hidden so the engine view shows.
     */
    public void MainSceneLoaded() {
        if (Utils.isMainLooper()) {
            if (mVoxelInfoBean.getIsUser_First_Open()) {
                mVoxelInfoBean.setIsUser_First_Open(false);
                GreenDaoUtils.updateVoxelInfoBean(mVoxelInfoBean);
            }
            isUnityScene = true;
            hideAllPopupWindow();
            mGif_iv.setVisibility(View.GONE);
            mLibraryView.setVisibility(View.GONE);
        } else {
            this.runOnUiThread(() -> {
                if (mVoxelInfoBean.getIsUser_First_Open()) {
                    mVoxelInfoBean.setIsUser_First_Open(false);
                    GreenDaoUtils.updateVoxelInfoBean(mVoxelInfoBean);
                }
                isUnityScene = true;
                hideAllPopupWindow();
                mGif_iv.setVisibility(View.GONE);
                mLibraryView.setVisibility(View.GONE);
            });
        }
    }

    /** 返回菜单 */
    public void BackHome(boolean success, String templateName, int variation) {
        // Clicks are re-enabled and the phone-state permission is asked for again if it was
        // refused, before the library is shown.
        isCanClick = true;
        // 权限拒绝弹框
        if (!PermissionUtils.checkSpecialPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            PermissionUtils.requestPermission(this, 101);
        }
        startLibraryLayout();
    }

    public void SendRequestRewardVideo() {
        isActiveRewardAdLoaded = false;
    }

    public void SendRewardVideoLoadedComplete() {
        isActiveRewardAdLoaded = true;
    }

    /** 返回菜单 */
    public void BackHome(boolean loadSuccess, String templateName, int variation, boolean finish, int comboNum) {
        isCanClick = true;
        // 权限拒绝弹框
        if (!PermissionUtils.checkSpecialPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            PermissionUtils.requestPermission(this, 101);
        }
        isInList = true;
        //loadSuccess：是否加载成功   finish：是否完成    模板ID
        if (VoxelApplication.getInstance().getClickTemplateType() != 0) {
            if (finish) {
                // The finish counter is saved before it is read back, so the one-time events fire
                // on exactly the 2nd and 3rd finished templates.
                SPFUtils.setPicFinishTimes(this, SPFUtils.getPicFinishTimes(this) + 1);
                if (SPFUtils.getPicFinishTimes(this) == 2) {
                    Analytics.logAdjustEvent("4x9h1i");
                    Analytics.recodeFireBaseEvent("AD_Event_3_complete2Temp");
                } else if (SPFUtils.getPicFinishTimes(this) == 3) {
                    Analytics.logAdjustEvent("uwwvh1");
                    Analytics.recodeFireBaseEvent("AD_Event_4_complete3Temp");
                }
                Analytics.trackThinkingUserSetPropertyInt(this, "pic_finished", SPFUtils.getPicFinishTimes(this));
                Analytics.trackThinkingUserSetPropertyInt(this, "pic_finished_template", SPFUtils.getPicFinishTimes(this));
                // Type 1 marks the page template finished with its combo; types 2 and 3 set a
                // soccer or travel template to state 0, which counts as finished.
                if (1 == VoxelApplication.getInstance().getClickTemplateType()) {
                    PageBean mPageBean = GreenDaoUtils.queryPageBeanByName(templateName);
                    mPageBean.setIsAllFinish(true);
                    mPageBean.setComboNum(comboNum);
                    GreenDaoUtils.upDataPageBean(mPageBean);
                } else if (2 == VoxelApplication.getInstance().getClickTemplateType()) {
                    SoccerBean soccerBean = GreenDaoUtils.querySoccerBeanByName(templateName);
                    // The soccer finish count is raised only on the first finish, when the state
                    // changes from non-zero to 0, so replaying a finished template does not count
                    // twice.
                    if (soccerBean.getBeanState() != 0) {
                        soccerBean.setBeanState(0);
                        int soccerFinishCount = GreenDaoUtils.queryVoxelInfoBean().getTheme_soccer_finish_count();
                        GreenDaoUtils.queryVoxelInfoBean().setTheme_soccer_finish_count(soccerFinishCount + 1);
                        GreenDaoUtils.updateVoxelInfoBean(GreenDaoUtils.queryVoxelInfoBean());
                    }
                    soccerBean.setComboNum(comboNum);
                    GreenDaoUtils.upDateSoccerBean(soccerBean);
                } else if (3 == VoxelApplication.getInstance().getClickTemplateType()) {
                    TravelBean travelBean = GreenDaoUtils.queryTravelBeanBeanByName(templateName);
                    if (travelBean.getBeanState() != 0) {
                        travelBean.setBeanState(0);
                        int travelViewCount = GreenDaoUtils.queryVoxelInfoBean().getTheme_soccer_finish_count();
                        GreenDaoUtils.queryVoxelInfoBean().setTheme_soccer_finish_count(travelViewCount);
                    }
                    travelBean.setComboNum(comboNum);
                    GreenDaoUtils.updateTravelBean(travelBean);
                }
            }
        }
        startLibraryLayout();
    }

    /**
     * Brings the library back: refreshes coin text and badges, hides the click blocker, clears
     * isUnityScene, shows the overlay and reloads every list from the database.
     */
    private void startLibrary() {
        mCoinCountTv.setText("" + getCoinCount());
        if (!SPFUtils.getHuaweiOpenAd(this) || VoxelApplication.getInstance().isVIP()) {
            mMainCoinRedDotTv.setVisibility(View.GONE);
            mMainAddCoinIv.setVisibility(View.GONE);
        } else {
            if (getRedDotCount() > 0) {
                mMainCoinRedDotTv.setVisibility(View.VISIBLE);
                mMainAddCoinIv.setVisibility(View.VISIBLE);
                mMainCoinRedDotTv.setText("" + getRedDotCount());
            } else {
                mMainCoinRedDotTv.setVisibility(View.GONE);
                mMainAddCoinIv.setVisibility(View.GONE);
            }
        }
        mClickHolderView.setVisibility(View.GONE);
        isUnityScene = false;
        mLibraryView.setVisibility(View.VISIBLE);
        // The reward popup flag is set once, for users past their first install, and saved so it
        // stays set.
        if (!mVoxelInfoBean.getIsFirstInstall() && !mVoxelInfoBean.getIsHaveShowRewardPopupWindow()) {
            mVoxelInfoBean.setIsHaveShowRewardPopupWindow(true);
            GreenDaoUtils.updateVoxelInfoBean(mVoxelInfoBean);
        }
        refreshThemeData();
        refreshData();
        refreshMyWorkData();
    }

    /**
     * The MyWork list reloads only when its fragment is attached.
     */
    private void refreshMyWorkData() {
        if (null != mMyWorkFragment && mMyWorkFragment.isAdded()) {
            mMyWorkFragment.initData();
        }
    }

    /** 在主线程回到主界面 */
    private void startLibraryLayout() {
        if (Utils.isMainLooper()) {
            startLibrary();
        } else {
            this.runOnUiThread(()-> {
                startLibrary();
            });
        }
    }

    /** 生成随机唯一ID */
    public String getPesudoUniqueID() {
        // A new random UUID is returned on every call, so the value is not stable across calls or
        // launches.
        return UUID.randomUUID().toString();
    }

    public void RenderCompleted() {
        if (Utils.isMainLooper()) {
            // Raises the shown counter by one per render, up to voxel_save_sub_count; e.g. at 2
            // with a cap of 3 it becomes 3 and then stays there.
            if (mVoxelInfoBean.getVoxel_render_complete_show_tutorial_purchase_count() < mVoxelInfoBean.getVoxel_save_sub_count()) {
                mVoxelInfoBean.setVoxel_render_complete_show_tutorial_purchase_count(mVoxelInfoBean.getVoxel_render_complete_show_tutorial_purchase_count() + 1);
                GreenDaoUtils.updateVoxelInfoBean(mVoxelInfoBean);
            }
        } else {
            this.runOnUiThread(() -> {
                if (mVoxelInfoBean.getVoxel_render_complete_show_tutorial_purchase_count() < mVoxelInfoBean.getVoxel_save_sub_count()) {
                    mVoxelInfoBean.setVoxel_render_complete_show_tutorial_purchase_count(mVoxelInfoBean.getVoxel_render_complete_show_tutorial_purchase_count() + 1);
                    GreenDaoUtils.updateVoxelInfoBean(mVoxelInfoBean);
                }
            });
        }
    }

    /** 保存Unity传来的远程配置json */
    public void setRemoteConfig(String data) {
        try {
            // The record is read again before editing so the saved fields start from the stored
            // copy.
            mVoxelInfoBean = GreenDaoUtils.queryVoxelInfoBean();
            JSONObject jsonObject = new JSONObject(data);
            // All four keys must be present: a missing or wrongly typed key throws JSONException
            // before the update, so nothing is saved and only the error is logged.
            mVoxelInfoBean.setRemove_ads_price(jsonObject.getInt("remove_ads"));
            mVoxelInfoBean.setPaintly_url(jsonObject.getString("paintly_url"));
            mVoxelInfoBean.setRewardECPM(jsonObject.getDouble("android_rewardECPM"));
            mVoxelInfoBean.setIntersitialECPM(jsonObject.getDouble("android_interstitalECPM"));
            GreenDaoUtils.updateVoxelInfoBean(mVoxelInfoBean);
            LogUtils.Loge("LW", "setRemoteConfig==" + jsonObject.getDouble("android_rewardECPM")+"===" + jsonObject.getDouble("android_interstitalECPM"));
        } catch (JSONException e) {
            Log.e("=========", "setRemoteConfig: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /** 广告加载失败后，通知Unity所做的回调方法 */
    public void SendRewardVideoFailed() {

    }

    /** 广告展示失败后，通知Unity所做的回调方法 */
    public void RewardedAdFailed() {
        // A free user (state 4) with the skip flag set gets the template reward even though the ad
        // failed to show; anyone else sees a toast.
        if (4 == GreenDaoUtils.queryUserState() && mVoxelInfoBean.getIsSkipRewardVideoEnterColorScene()) {
            runOnUiThread(() -> {
                rewardUserByType(rewardType);
            });
        } else {
            if (Utils.isMainLooper()) {
                Toast.makeText(this, getString(R.string.video_not_yet), Toast.LENGTH_SHORT).show();
            } else {
                this.runOnUiThread(() -> {
                    Toast.makeText(this, getString(R.string.video_not_yet), Toast.LENGTH_SHORT).show();
                });
            }
        }
    }

    /** Unity调用，设置FilePath */
    public void SetPersistentDataPath(String path) {
        // The engine's data path is stored in the application, and showMyWorkPop prefers it for
        // thumbnails.
        VoxelApplication.getInstance().setFilePath(path);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Of the trim levels, only RUNNING_CRITICAL passes the low-memory signal to the engine.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    /** unity调用获取是否静音 */
    public boolean IsMuteOn() {
        // Reports the stored sound flag as is, so true means the engine should mute; isPlaySound
        // holds the inverse for native clicks.
        if (mVoxelInfoBean.getOpen_play_sound()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isUserArtWork() {
        return isUserArtWork;
    }

    /** unity调用vibrator */
    public void paintVibrator(int time) {
        // The duration comes from the engine in milliseconds.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // 震动时长ms
        vibrator.vibrate(time);
    }

    /** 查看权限 */
    public boolean checkPermission() {
        // 检查权限（6.0以上做权限判断）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readResult == PackageManager.PERMISSION_GRANTED) { // 已获取权限
                return true;
            } else { // 未获取权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
                return false;
            }
        } else {
            return true;
        }
    }

    /** 跳转转盘 */
    public void spinSceneOnLoaded() {
        // Works like MainSceneLoaded but does not save the cleared first-open flag.
        if (Utils.isMainLooper()) {
            if (mVoxelInfoBean.getIsUser_First_Open()) {
                mVoxelInfoBean.setIsUser_First_Open(false);
            }
            isUnityScene = true;
            hideAllPopupWindow();
            mGif_iv.setVisibility(View.GONE);
            mLibraryView.setVisibility(View.GONE);
        } else {
            this.runOnUiThread(() -> {
                if (mVoxelInfoBean.getIsUser_First_Open()) {
                    mVoxelInfoBean.setIsUser_First_Open(false);
                }
                isUnityScene = true;
                hideAllPopupWindow();
                mGif_iv.setVisibility(View.GONE);
                mLibraryView.setVisibility(View.GONE);
            });
        }
    }

    /** 转盘返回菜单 */
    public void backHomeFromSpin(int isLoadSuccess) {
        // The first successful spin stores the current time once; later returns keep that first
        // time because it is no longer 0.
        if (isLoadSuccess == 1 && mVoxelInfoBean.getClickRotateRingTime() == 0) {
            mVoxelInfoBean.setClickRotateRingTime(System.currentTimeMillis());
            GreenDaoUtils.updateVoxelInfoBean(mVoxelInfoBean);
        }
        if (Utils.isMainLooper()) {
            startLibrary();
        } else {
            this.runOnUiThread(() -> {
                startLibrary();
            });
        }
    }

    /** 播放点击声音 */
    public void playClickSound() {
        if (isPlaySound) {
            // sp is null after onDestroy, so a late click does not reach a released pool.
            if (null != sp) {
                // 参数一：音频资源；参数二：左声道；参数三：右声道；参数四：优先级；参数五：循环次数；参数六：速率，支持 0.5-2.0，0.5 是半速，2.0 是 2 倍速
                sp.play(music, 1, 1, 0, 0, 1);
            }
        }
    }

    private void initClickSound() {
        // Up to 10 sounds can play at once; music holds the load id that playClickSound plays, and
        // a play before loading ends may be silent.
        sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        music = sp.load(this, R.raw.btn, 1); // 把你的声音素材放到res/raw里，第2个参数即为资源文件，1为优先级
    }

    /**
     * 将输入事件转发给Unity
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Touch, generic motion and key-up events go straight to the engine, whose result is
        // returned as the handled flag.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // To support deep linking, we need to make sure that the client can get access to
        // the last sent intent. The clients access this through a JNI api that allows them
        // to get the intent set on launch. To update that after launch we have to manually
        // replace the intent with the one caught here.
        super.onNewIntent(intent);
        // Replacing the stored intent lets the engine read the newest launch intent.
        setIntent(intent);
    }

    public void downLoadApk(String url) {
        // The isDownloading flag comes from the service's broadcasts, so this check works only
        // after the service has reported "running".
        if (isDownloading) {
            Toast.makeText(this, getString(R.string.downloading_ad), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.start_download_ad), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, DownloadService.class);
            // The URL goes to DownloadService as intent data; progress and results come back to
            // DownLoadApkReceiver.
            intent.setData(Uri.parse(url));
            startService(intent);
        }
    }

    /**
     * Handles the download service's local broadcasts: "running" and "fail" update isDownloading,
     * "success" clears it and starts the install.
     */
    class DownLoadApkReceiver extends BroadcastReceiver {
        private String downloadApkPath;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("DOWNLOAD_BROADCAST")) {
                String action = intent.getStringExtra("action");
                if ("success".equals(action)) {
                    isDownloading = false;
                    Toast.makeText(context, getString(R.string.end_download_ad), Toast.LENGTH_SHORT).show();
                    String fileName = intent.getStringExtra("fileName");
                    // The installer looks for the file under the app's external Downloads folder,
                    // using the file name sent by the service.
                    downloadApkPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName;
                    installApkO(context, downloadApkPath);
                } else if ("running".equals(action)) {
                    isDownloading = true;
                } else if ("fail".equals(action)) {
                    isDownloading = false;
                }
            }
        }

        private void installApkO(Context mContext, String fileDir) {
            File appFile = new File(fileDir);
            Intent install = new Intent();
            // NEW_TASK is needed because the install is started from the receiver's context, which
            // may not be an activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setAction(Intent.ACTION_VIEW);
            Uri contentUri = null;
            // From Android 7.0 a file URI cannot be shared with another app, so the APK goes
            // through the FileProvider with read permission granted; older versions use the file
            // path directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", appFile);
            } else {
                contentUri = Uri.fromFile(new File(fileDir));
            }
            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
            mContext.startActivity(install);
            Analytics.setThinkTrack("nt_end", null);
        }

    }

    private void registerDownloadApk() {
        receiver = new DownLoadApkReceiver();
        IntentFilter intentFilter = new IntentFilter("DOWNLOAD_BROADCAST");
        // 为与接收的消息的intent中 category设置要一致，如果是有序广播还有指定匹配优先级
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * 主题Fragment
     */
    private int themeType;

    public void showThemeRewardPopupWindow(View view, View.OnClickListener onClickListener, int rewardTimesLeft, int type) {
        // With no views left there is nothing to unlock, so no popup is shown.
        if (rewardTimesLeft == 0) return;
        themeType = type;
        Analytics.setThinkTrackSetProperty("reward_trigger", "reward_point", "theme");
        // 初始化主题奖励弹窗
        int layoutId = (1 == themeType) ? R.layout.popupwindow_theme_travel_reward : R.layout.popupwindow_theme_soccer_reward;
        if (null == mThemeRewardPopupWindow) {
            View dialogView = LayoutInflater.from(this).inflate(layoutId, null);
            dialogView.findViewById(R.id.theme_dismiss_iv).setOnClickListener(onClickListener);
            RelativeLayout themeRewardBrl = dialogView.findViewById(R.id.theme_reward_brl);
            rewardTimesBtn = dialogView.findViewById(R.id.theme_reward_btn);
            rewardTimesBtn.setText(getString(R.string.get_it) + " " + rewardTimesLeft + getString(R.string.times));
            // The category is set only when the ad can play; with no network, clicks are
            // re-enabled and a toast is shown.
            themeRewardBrl.setOnClickListener(v -> {
                if (!AdsUtils.isNetworkConnected(this)) {
                    isCanClick = true;
                    showNetWorkToast();
                    return;
                }
                if (AdsManager.instance().isRewardVideoLoaded()) {
                    category = "theme";
                    AdsManager.instance().showRewardVideo(this);
                } else {
                    retryLoadVideo();
                }
            });
            mThemeRewardPopupWindow = new PopupWindow(dialogView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mThemeRewardPopupWindow.setClippingEnabled(false);
            mThemeRewardPopupWindow.setAnimationStyle(R.style.anim_popupWindow);
        }
        mThemeRewardPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    private void enterTheme() {
        // Opens a theme only once its ad count reached zero, and clears the flag so a later
        // completion does not open it again.
        if (isThemeRewardSoccerTimesFinish && themeType == 2) {
            isThemeRewardSoccerTimesFinish = false;
            showSoccerThemeFragment();
        }

        if (isThemeRewardTravelTimesFinish && themeType == 1) {
            isThemeRewardTravelTimesFinish = false;
            showTravelThemeFragment();
        }
    }

    /**
     * Nulled after dismissal so the next showThemeRewardPopupWindow inflates the layout for the
     * theme chosen then.
     */
    private void closeThemeRewardPopWindow() {
        if (null != mThemeRewardPopupWindow && mThemeRewardPopupWindow.isShowing()) {
            mThemeRewardPopupWindow.dismiss();
            mThemeRewardPopupWindow = null;
        }
    }

    /** 隐藏主题Fragment */
    public void hideThemeFragment() {
        // Soccer is checked first; travel is hidden only when soccer is missing or not marked
        // visible.
        if (mThemeSoccerFragment != null && mThemeSoccerFragment.getUserVisibleHint()) {
            hideThemeSoccerFragment();
        } else if (mThemeTravelFragment != null && mThemeTravelFragment.getUserVisibleHint()) {
            hideThemeTravelFragment();
        }
    }

    /** 隐藏SoccerFragment */
    public void hideThemeSoccerFragment() {
        if (null != mThemeSoccerFragment) {
            // The fragment is removed, not hidden, so the next showing rebuilds its views through
            // replace.
            getSupportFragmentManager().beginTransaction().remove(mThemeSoccerFragment).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
            mThemeSoccerFragment.setUserVisibleHint(false);
        }
        if (theme_fg_rl != null) {
            theme_fg_rl.setVisibility(View.GONE);
        }
    }

    /** 隐藏TravelFragment */
    public void hideThemeTravelFragment() {
        if (null != mThemeTravelFragment) {
            getSupportFragmentManager().beginTransaction().remove(mThemeTravelFragment).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
            theme_fg_rl.setVisibility(View.GONE);
        }
        if (theme_fg_rl != null) {
            theme_fg_rl.setVisibility(View.GONE);
        }
    }

    /** 展示Soccer主题Fragment */
    public void showSoccerThemeFragment() {
        // Non-VIP users with views still owed go through the reward popup when ads are on; with
        // ads off, or once the count is 0 or the user is VIP, the theme opens straight away.
        if (lookRewardTimesSoccer > 0 && !VoxelApplication.getInstance().isVIP()) {
            if (!SPFUtils.getHuaweiOpenAd(this)) {
                theme_fg_rl.setVisibility(View.VISIBLE);
                if (mThemeSoccerFragment == null) {
                    mThemeSoccerFragment = new ThemeSoccerFragment();
                }
                // Hiding clears the hint that hideThemeFragment reads.
                mThemeSoccerFragment.setUserVisibleHint(true);
                getSupportFragmentManager().beginTransaction().replace(R.id.theme_fg_rl, mThemeSoccerFragment).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            } else {
                showThemeRewardPopupWindow(mMain_total_rl, this, lookRewardTimesSoccer, 2);
            }
        } else {
            theme_fg_rl.setVisibility(View.VISIBLE);
            if (mThemeSoccerFragment == null) {
                mThemeSoccerFragment = new ThemeSoccerFragment();
            }
            mThemeSoccerFragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.theme_fg_rl, mThemeSoccerFragment).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /** 展示Travel主题Fragment */
    public void showTravelThemeFragment() {
        // Same rule as the soccer theme, except plain commit is used, so this commit throws if the
        // activity state has already been saved.
        if (lookRewardTimesTravel > 0 && !VoxelApplication.getInstance().isVIP()) {
            if (!SPFUtils.getHuaweiOpenAd(this)) {
                theme_fg_rl.setVisibility(View.VISIBLE);
                if (mThemeTravelFragment == null) {
                    mThemeTravelFragment = new ThemeTravelFragment();
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.theme_fg_rl, mThemeTravelFragment).commit();
                getSupportFragmentManager().executePendingTransactions();
            } else {
                showThemeRewardPopupWindow(mMain_total_rl, this::onClick, lookRewardTimesTravel, 1);
            }
        } else {
            theme_fg_rl.setVisibility(View.VISIBLE);
            if (mThemeTravelFragment == null) {
                mThemeTravelFragment = new ThemeTravelFragment();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.theme_fg_rl, mThemeTravelFragment).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request from checkPermission (code 100) is passed on; the engine gets
        // "1" or "0" from the first result, and an empty result, as when the request is cancelled,
        // sends nothing.
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UnityPlayer.UnitySendMessage("GameController", "CheckPermissionCallback", "1");
                } else {
                    UnityPlayer.UnitySendMessage("GameController", "CheckPermissionCallback", "0");
                }
            }
        }
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onPlayError() {

    }

    /**
     * Coin相关
     */
    // 金币不足时提示，否则弹出金币解锁弹窗
    public void showCoinPopupWindow(PageBean pageBean) {
        // The coin-shortage popup is shown only when ads are on; with ads off the coin popup opens
        // even if coins are short.
        if (SPFUtils.getHuaweiOpenAd(this) && getCoinCount() < spendCoinCount) {
            showCoinNotEnoughPopupWindow();
        } else {
            if (coinDialogView == null) {
                coinDialogView = LayoutInflater.from(this).inflate(R.layout.popupwindow_coin, null);
            }
            if (null == mCoinPopupWindow) {
                coinDialogView.findViewById(R.id.coin_dismiss_iv).setOnClickListener(this::onClick);
                TextView coinNumTv = coinDialogView.findViewById(R.id.coin_num_tv);
                coinNumTv.setText("" + spendCoinCount);
                coin_buy_brl = coinDialogView.findViewById(R.id.coin_buy_brl);
                coinTemplateIv = coinDialogView.findViewById(R.id.coin_template_iv);
                mCoinPopupWindow = new PopupWindow(coinDialogView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mCoinPopupWindow.setClippingEnabled(false);
                mCoinPopupWindow.setAnimationStyle(R.style.anim_popupWindow);
            }
            if (null != coin_buy_brl) {
                // The buy listener is set again on each showing so it holds the current pageBean;
                // the balance is checked again at tap time before the template loads.
                coin_buy_brl.setOnClickListener(v -> {
                    if (getCoinCount() >= spendCoinCount) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("coins_point", "template");
                            json.put("coins_num", spendCoinCount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Analytics.setThinkTrack("consum_coins", json);
                        Analytics.trackThinkingUserAddPropertyInt(this, "coins_consum", spendCoinCount);
                        Analytics.trackThinkingUserAddPropertyInt(this,"consum_template", spendCoinCount);
                        mCoinPopupWindow.dismiss();
                        setTemplateProgressState("0");
                        setTemplateResetState("1");
                        unityActivityPresent.downLoadVoxFile(pageBean, true);
                    } else {
                        showToast(getString(R.string.coin_enough_tip_txt));
                    }
                });
            }

            if (null != coinTemplateIv) {
                if (pageBean.getIsOffline()) {
                    Glide.with(this).load("file:///android_asset/Thumbnail/" + pageBean.getThumbnailUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(coinTemplateIv);
                } else {
                    Glide.with(this).load(pageBean.getThumbnailUrl()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(coinTemplateIv);
                }
            }
            mCoinPopupWindow.showAtLocation(mMain_total_rl, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    //关闭金币提示popWindow
    private void closeCoinPopWindow() {
        if (null != mCoinPopupWindow && mCoinPopupWindow.isShowing()) {
            mCoinPopupWindow.dismiss();
            mCoinPopupWindow = null;
        }
    }

    // 金币不足显示对话框
    public void showCoinNotEnoughPopupWindow() {
        // The dialog type and animation count are set before the popup is shown, because
        // startAnimation and startCoinAnim read them after the ad completes.
        coinDialogType = 2;
        resetAnimTimes();
        if (null == mCoinNotEnoughPopupWindow) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.popupwindow_coin_not_enough, null);
            dialogView.findViewById(R.id.coin_not_dismiss_iv).setOnClickListener(this::onClick);
            coinNotCLDialog = dialogView.findViewById(R.id.coin_not_CL);
            coinNotRewardRl = dialogView.findViewById(R.id.coin_reward_brl);
            getCoinCountNotDialogTv = dialogView.findViewById(R.id.get_coin_count_tv);
            getCoinCountNotDialogTv.setText("" + coinNotEnoughRewardCount);
            mCoinNotEnoughPopupWindow = new PopupWindow(dialogView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mCoinNotEnoughPopupWindow.setClippingEnabled(false);
            mCoinNotEnoughPopupWindow.setAnimationStyle(R.style.anim_popupWindow);
        }
        // The listener is set again on each showing, after the view references above exist.
        coinNotRewardRl.setOnClickListener(v -> {
            if (!AdsUtils.isNetworkConnected(this)) {
                isCanClick = true;
                showNetWorkToast();
                return;
            }
            Analytics.setThinkTrackSetProperty("reward_trigger", "reward_point", "coins1");
            category = "notCoin";
            if (AdsManager.instance().isRewardVideoLoaded()) {
                AdsManager.instance().showRewardVideo(this);
            } else {
                retryLoadVideo();
            }
        });
        mCoinNotEnoughPopupWindow.showAtLocation(mMain_total_rl, Gravity.NO_GRAVITY, 0, 0);
    }

    private void closeCoinNotEnoughPopWindow() {
        if (null != mCoinNotEnoughPopupWindow && mCoinNotEnoughPopupWindow.isShowing()) {
            mCoinNotEnoughPopupWindow.dismiss();
            mCoinNotEnoughPopupWindow = null;
        }
    }

    // 看完视频加金币的弹窗
    public void showAddCoinPopupWindow() {
        // The badge count is the number of add-coin rewards left today; at 0 only a toast appears.
        int redDotCount = getRedDotCount();
        if (redDotCount <= 0) {
            showToast(getString(R.string.today_times_finish));
        } else {
            coinDialogType = 1;
            resetAnimTimes();
            if (null == mAddCoinPopupWindow) {
                View dialogView = LayoutInflater.from(this).inflate(R.layout.popupwindow_add_coin, null);
                dialogView.findViewById(R.id.add_coin_dismiss_iv).setOnClickListener(this::onClick);
                addCoinDialogCl = dialogView.findViewById(R.id.add_coin_cl);
                coinRewardBrl = dialogView.findViewById(R.id.coin_reward_brl);
                getAddCoinDialogCountTv = dialogView.findViewById(R.id.get_coin_count_tv);
                getAddCoinDialogCountTv.setText("" + addCoinRewardCount);
                coinRewardBrl.setOnClickListener(v -> {
                    if (!AdsUtils.isNetworkConnected(this)) {
                        isCanClick = true;
                        showNetWorkToast();
                        return;
                    }
                    Analytics.setThinkTrackSetProperty("reward_trigger", "reward_point", "coins4");
                    category = "addCoin";
                    if (AdsManager.instance().isRewardVideoLoaded()) {
                        AdsManager.instance().showRewardVideo(UnityPlayerActivity.this);
                    } else {
                        retryLoadVideo();
                    }
                });
                mAddCoinPopupWindow = new PopupWindow(dialogView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mAddCoinPopupWindow.setClippingEnabled(false);
                mAddCoinPopupWindow.setAnimationStyle(R.style.anim_popupWindow);
            }
            mAddCoinPopupWindow.showAtLocation(mMain_total_rl, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /** 关闭金币提示窗口 */
    private void closeCoinWindow() {
        // Closes both reward popups together; the animation calls it when the last coin lands, so
        // whichever popup is open goes away.
        isCanClick = true;
        closeAddCoinPopWindow();
        closeCoinNotEnoughPopWindow();
    }

    private void closeAddCoinPopWindow() {
        if (null != mAddCoinPopupWindow && mAddCoinPopupWindow.isShowing()) {
            mAddCoinPopupWindow.dismiss();
            mAddCoinPopupWindow = null;
        }
    }

    public int getCoinCount() {
        // The balance lives only in preferences; reads and writes always go through these two
        // methods.
        return SPFUtils.getMyCoinCount(this);
    }

    public void setCoinCount(int count) {
        SPFUtils.setMyCoinCount(this, count);
        // Every balance write also updates the analytics user property, so the inventory value
        // follows the stored count.
        Analytics.trackThinkingUserSetPropertyInt(this, "coins_inventory", count);
    }

    private int animTimes = 10;
    private int coinCurrentAnimIndex = animTimes;

    /**
     * The icon count is the reward capped at 10, e.g. 50 coins gives 10 icons and 7 coins gives 7.
     * It must run before each animation, because the runnable counts animTimes down to 0 and stops
     * there.
     */
    private void resetAnimTimes() {
        if (coinDialogType == 1) {
            if (addCoinRewardCount >= 10) {
                animTimes = 10;
            } else {
                animTimes = addCoinRewardCount;
            }
        } else {
            if (coinNotEnoughRewardCount >= 10) {
                animTimes = 10;
            } else {
                animTimes = coinNotEnoughRewardCount;
            }
        }
        coinCurrentAnimIndex = animTimes;
    }

    // 利用SparseArray的好处可以用保存(key, value)的形式存储自定义int 和对象实例
    private SparseArray<View> coinViews;
    /**
     * Message 2 closes the coin popups; message 3 removes a finished coin icon after the animation
     * callback has returned, instead of during it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                closeCoinWindow();
            } else if (msg.what == 3) {
                SparseArray<View> temp = (SparseArray<View>) msg.obj;
                ViewGroup parent = (ViewGroup) temp.get(0);
                View v = temp.get(1);
                // 使用完后在这里移除旧的Imageview  在后面适当的地方再重新new一个Imageview
                parent.removeView(v);
            }
        }
    };

    /**
     * The first icon is posted at once; the runnable then posts itself every 100 ms until
     * animTimes reaches 0.
     */
    private void startAnimation() {
        if (coinViews == null) {
            coinViews = new SparseArray<>();
        }
        coinViews.clear();
        handler.postDelayed(runnable, 0);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (animTimes > 0) {
                animTimes--;
                if (coinDialogType == 1) {
                    startCoinAnim(addCoinDialogCl, getAddCoinDialogCountTv, mMainCoinIv);
                } else {
                    startCoinAnim(coinNotCLDialog, getCoinCountNotDialogTv, mMainCoinIv);
                }
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Each call flies one coin icon from the reward text to the toolbar coin; nothing is drawn if
     * the popup for the current dialog type has already closed.
     */
    public void startCoinAnim(ViewGroup anim_layout, View start_view, View end_view) {
        int rewardCoins;
        if (coinDialogType == 1) {
            if (null == mAddCoinPopupWindow || !mAddCoinPopupWindow.isShowing()) {
                return;
            }
            rewardCoins = addCoinRewardCount;
        } else {
            if (null != mCoinNotEnoughPopupWindow) {
                if (!mCoinNotEnoughPopupWindow.isShowing()) {
                    return;
                }
            }
            rewardCoins = coinNotEnoughRewardCount;
        }
        if (start_view == null || anim_layout == null) {
            return;
        }
        int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        int[] end_location = new int[2];
        start_view.getLocationInWindow(start_location);// 获取开始View
        end_view.getLocationInWindow(end_location);// 结束View

        final ImageView iconImageview = new ImageView(this);// 定义一个执行动画的imageview，就是那个会动的imageview
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The start position in window coordinates is used as margins, which places the icon at
        // the start view when anim_layout fills the window from its top-left corner.
        layoutParams.setMargins(start_location[0] + 0, start_location[1] + 0, 0, 0);
        iconImageview.setLayoutParams(layoutParams);
        iconImageview.setImageDrawable(getResources().getDrawable(R.drawable.icon_coin));
        // 将该imageview 添加到后台的根视图下
        // 这里add的作用：是为了让动画播完后，让该ImageView从布局中移除，否则有多个小方块的存在
        anim_layout.addView(iconImageview, 1);
        // 创建动画
        Animation mAnimation = createAnimation(start_location, end_location);
        // 最后执行动画
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画执行完毕后，把AnimRL的动画窗口移除
                // 有多个小方块存在，是因为接下来执行第二个小方块飞入动画时，把onAnimationEnd里的小方块移除形成了一个小方块
                coinViews.clear();
                coinViews.put(0, anim_layout);
                coinViews.put(1, iconImageview);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = coinViews;
                handler.sendMessageDelayed(msg, 0);
                // Every landed coin counts down; the last one writes the full reward to storage
                // and closes the popup. Example: 50 coins over 10 icons shows +5 for each of the
                // first nine, and the tenth stores balance+50.
                coinCurrentAnimIndex--;
                if (coinCurrentAnimIndex <= 0) {
                    int currentCoin = getCoinCount() + rewardCoins;
                    setCoinCount(currentCoin);
                    mCoinCountTv.setText("" + getCoinCount());
                    closeCoinWindow();
                } else {
                    // Before the last coin only the displayed number changes, by reward/10 when
                    // the reward is 10 or more, otherwise by 1; the stored balance is written once
                    // at the end.
                    int mainCoinCount = Integer.parseInt("" + mCoinCountTv.getText());
                    if (rewardCoins>=10) {
                        mainCoinCount = mainCoinCount + rewardCoins / 10;
                    }else {
                        mainCoinCount++;
                    }
                    mCoinCountTv.setText("" + mainCoinCount);
                }
            }
        });
        iconImageview.startAnimation(mAnimation);
    }

    //开始Image动画效果
    private Animation createAnimation(int[] start_location, int[] end_location) {
        // X moves linearly and Y with acceleration, so the icon follows a curved, falling path to
        // the end view in 400 ms and stays at the end point until removed.
        int start_x = start_location[0];
        int start_y = start_location[1];
        AnimationSet set = new AnimationSet(false); //创建一个动画集合
        Animation translateAnimationX = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, end_location[0] - start_x,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        Animation translateAnimationY = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, end_location[1] - start_y);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        // 动画集中添加抛物线移动动画
        set.addAnimation(translateAnimationX);
        set.addAnimation(translateAnimationY);
        set.setFillEnabled(true); //在动画完成时仍保持动画的最终状态
        set.setFillAfter(true);
        set.setFillBefore(false);
        set.setDuration(400);
        set.setRepeatCount(0); //0次重复，1次播放
        set.setRepeatMode(Animation.RESTART); //从头开始执行动画
        return set;
    }

    /**
     *  Mine My Work 相关
     */

    public int getRedDotCount() {
        // The badge count lives in preferences; onResume resets it to 5 each day and the add-coin
        // reward lowers it by one.
        return SPFUtils.getRedDotCount(this);
    }

    private void setRedDotCount(int count) {
        SPFUtils.setRedDotCount(this, count);
    }

    public void showMyWorkPop(Object objs) {
        // The view and popup are built once; every showing rebinds the thumbnail, the button
        // visibility and all listeners for the given object.
        if (null == mMyWorkPopUpWindow) {
            myWorkDialogView = LayoutInflater.from(this).inflate(R.layout.popupwindow_my_work, null);
        }
        if (null == mMyWorkPopUpWindow) {
            mMyWorkPopUpWindow = new PopupWindow(myWorkDialogView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mMyWorkPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
            mMyWorkPopUpWindow.setClippingEnabled(false);
            mMyWorkPopUpWindow.setAnimationStyle(R.style.anim_popupWindow);
        }
        String templateProgressState = "0";//是否完成  1完成  0未完成
        ImageView template_iv = myWorkDialogView.findViewById(R.id.my_work_template_iv);
        TextView my_work_delete = myWorkDialogView.findViewById(R.id.my_work_delete);
        TextView my_work_restart = myWorkDialogView.findViewById(R.id.my_work_restart);
        TextView my_work_continue = myWorkDialogView.findViewById(R.id.my_work_continue);
        TextView my_work_goto = myWorkDialogView.findViewById(R.id.my_work_goto);
        String templateName = "";
        String url = "";
        File thumbnailFile = null;
        if (null != template_iv) {
            // Finished items show only "go to"; unfinished ones show "continue" and "delete".
            // Pages use isAllFinish, soccer and travel use state 0 as finished, which also sets
            // templateProgressState to "1".
            if (objs instanceof PageBean) {
                PageBean mPageBeanObj = ((PageBean) objs);
                templateName = mPageBeanObj.getName();
                url = mPageBeanObj.getThumbnailUrl();
                if (mPageBeanObj.getIsAllFinish()) {
                    templateProgressState = "1";
                }
                if (mPageBeanObj.getIsAllFinish()) {
                    my_work_delete.setVisibility(View.GONE);
                    my_work_goto.setVisibility(View.VISIBLE);
                    my_work_continue.setVisibility(View.GONE);
                } else {
                    my_work_goto.setVisibility(View.GONE);
                    my_work_continue.setVisibility(View.VISIBLE);
                    my_work_delete.setVisibility(View.VISIBLE);
                }
            } else if (objs instanceof SoccerBean) {
                SoccerBean soccerBeanObj = ((SoccerBean) objs);
                templateName = soccerBeanObj.getBeanName();
                url = soccerBeanObj.getThumbnailUrl();
                if (soccerBeanObj.getBeanState() != 0) {//未完成
                    my_work_goto.setVisibility(View.GONE);
                    my_work_continue.setVisibility(View.VISIBLE);
                    my_work_delete.setVisibility(View.VISIBLE);
                } else {
                    my_work_delete.setVisibility(View.GONE);
                    my_work_goto.setVisibility(View.VISIBLE);
                    my_work_continue.setVisibility(View.GONE);
                    templateProgressState = "1";
                }
            } else if (objs instanceof TravelBean) {
                TravelBean travelBeanObj = ((TravelBean) objs);
                templateName = travelBeanObj.getBeanName();
                url = travelBeanObj.getThumbnailUrl();
                if (travelBeanObj.getBeanState() != 0) {//未完成
                    my_work_goto.setVisibility(View.GONE);
                    my_work_continue.setVisibility(View.VISIBLE);
                    my_work_delete.setVisibility(View.VISIBLE);
                } else {
                    my_work_goto.setVisibility(View.VISIBLE);
                    my_work_continue.setVisibility(View.GONE);
                    my_work_delete.setVisibility(View.GONE);
                    templateProgressState = "1";
                }
            }
            // Thumbnails are looked up under the engine's data path when it is set, else external
            // files if storage is mounted, else internal files.
            if (null != VoxelApplication.getInstance().getFilePath() && !TextUtils.isEmpty(VoxelApplication.getInstance().getFilePath())) {
                thumbnailFile = new File(VoxelApplication.getInstance().getFilePath() + "/Thumbnail/" + templateName);
            } else {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && (getExternalFilesDir("") != null)) {
                    thumbnailFile = new File(getExternalFilesDir("").getAbsolutePath() + "/Thumbnail/" + templateName);
                } else {
                    thumbnailFile = new File(getFilesDir().getAbsolutePath() + "/Thumbnail/" + templateName);
                }
            }
            if (thumbnailFile.exists()) {
                Glide.with(this).load(thumbnailFile).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(template_iv);
            } else {
                // Without a saved thumbnail, the file named by the URL's last path segment is used
                // from internal files when it exists; otherwise the image is left as is.
                if (null != url) {
                    String fileName = Uri.parse(url).getLastPathSegment();
                    if (FileUtils.isFileExist(this, fileName)) {
                        Glide.with(this).load(getFilesDir().getAbsolutePath() + "/" + fileName).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(template_iv);
                    }
                }
            }
        }

        // Buttons are made clickable again on each showing, because each handler below disables
        // its own button to stop a second tap from loading twice.
        my_work_goto.setClickable(true);
        my_work_restart.setClickable(true);
        my_work_continue.setClickable(true);
        // Final copies are taken because the lambdas cannot capture variables that change after
        // assignment.
        String templateName1 = templateName;
        String progressState = templateProgressState;
        myWorkDialogView.findViewById(R.id.my_work_dismiss_iv).setOnClickListener(v -> {
            if (null != mMyWorkPopUpWindow) {
                isCanClick = true;
                mMyWorkPopUpWindow.dismiss();
            }
        });
        myWorkDialogView.findViewById(R.id.my_work_goto).setOnClickListener(v -> {
            my_work_goto.setClickable(false);
            setTemplateProgressState(progressState);
            setTemplateResetState("1");
            unityActivityPresent.downLoadVoxFile(objs, false);
            mMyWorkPopUpWindow.dismiss();
        });
        // Restart differs from continue only in the reset state: "0" sets templateResetState true,
        // while goto and continue pass "1" for false.
        myWorkDialogView.findViewById(R.id.my_work_restart).setOnClickListener(v -> {
            my_work_restart.setClickable(false);
            setTemplateProgressState(progressState);
            setTemplateResetState("0");
            unityActivityPresent.downLoadVoxFile(objs, false);
            mMyWorkPopUpWindow.dismiss();
        });
        myWorkDialogView.findViewById(R.id.my_work_continue).setOnClickListener(v -> {
            my_work_continue.setClickable(false);
            setTemplateProgressState(progressState);
            setTemplateResetState("1");
            unityActivityPresent.downLoadVoxFile(objs, false);
            mMyWorkPopUpWindow.dismiss();
        });
        myWorkDialogView.findViewById(R.id.my_work_delete).setOnClickListener(v -> {
            showDeleteWarnDialog(objs, templateName1);
        });
        mMyWorkPopUpWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    //setTemplateProgressState是否已完成
    public void setTemplateProgressState(String state) {
        // Any value but "0" counts as finished, e.g. "1" gives true.
        templateProgressState = !state.equals("0");
    }

    private boolean templateProgressState;

    public boolean getTemplateProgressState() {
        return templateProgressState;
    }

    //setTemplateResetState是否重置
    public void setTemplateResetState(String state) {
        // Only "0" asks for a reset, so "1" gives false.
        templateResetState = state.equals("0");
    }

    private boolean templateResetState;

    public boolean getTemplateResetState() {
        return templateResetState;
    }

    /** 天空岛 */
    private void openSkyIsland(int type) {
        // Opening the island by any route clears its new marker for good.
        tabNewIslandIv.setVisibility(View.GONE);
        SPFUtils.setRedDotIsland(this, false);
        switch (type) {
            case 1:
                Analytics.setThinkTrackSetProperty("in_island", "island_point", "banner");
                break;
            case 2:
                Analytics.setThinkTrackSetProperty("in_island", "island_point", "in_icon");
                break;

            case 3:
                Analytics.setThinkTrackSetProperty("island_tutorial", "tutorial_step", "S03");
                break;
        }
        // Popups close and reward-video autoplay is turned off before the engine is told to enter
        // the island with the entry type as text.
        checkSpecialPermission();
        hideAllPopupWindow();
        AdsManager.instance().enableRewardVideoAutoPlay(false);
        UnityPlayer.UnitySendMessage("UnityNativeMethod", "EntryIslandScene", type + "");
    }

    /** sky  get template names */
    public String getAllCompletedTemplateNames() {
        // Joins finished template names with commas, e.g. a, b and c give "a,b,c"; with none the
        // result is an empty string.
        StringBuffer finishBuffer = new StringBuffer();
        ArrayList<PageBean> allBeans = GreenDaoUtils.queryFinishPageBean();
        if (allBeans.size() != 0) {
            for (int i = 0; i < allBeans.size(); i++) {
                finishBuffer.append(allBeans.get(i).getName());
                if (i != allBeans.size() - 1) {
                    finishBuffer.append(",");
                }
            }
        }
        LogUtils.Loge("LW", "finish:---" + finishBuffer.toString());
        return finishBuffer.toString();
    }

    /** sky  get file path */
    public String getAllCompletedVoxelFolderPath() {
        LogUtils.Loge("LW", getFilesDir().getAbsolutePath() + "/");
        // The path ends with a slash so the engine can append file names to it directly.
        return getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * 天空岛 相关请求
     */
    public void IslandToHome() {
        // Same return path as BackHome, without recording any template result.
        isCanClick = true;
        if (!PermissionUtils.checkSpecialPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            PermissionUtils.requestPermission(this, 101);
        }
        isInList = true;
        startLibraryLayout();
    }

    public void ShareToIsland(boolean success, String templateName, int variation, boolean finish, int comboNum) {
        // Sharing to the island records the template result exactly as a normal return home does.
        BackHome(success, templateName, variation, finish, comboNum);
    }

    public void IslandToHome3D() {
        isCanClick = true;
        isInList = true;
        // The 3D tab is selected before the library is shown, so the engine's 3D return lands on
        // that page.
        if (Utils.isMainLooper()) {
            changeTab(R.id.tab_3D_tv);
        } else {
            this.runOnUiThread(() -> {
                changeTab(R.id.tab_3D_tv);
            });
        }
        startLibraryLayout();
    }

    /**
     * 天空岛新手引导
     */
    public boolean getIsShowIslandNewGuide() {
        LogUtils.Loge("LW", SPFUtils.getIsShowIslandGuide(this) + "++++++");
        // The flag is read straight from preferences, so setIsShowIslandNewGuide(false) takes
        // effect on the next check.
        return SPFUtils.getIsShowIslandGuide(this);
    }

    public void setIsShowIslandNewGuide(boolean isShow) {
        SPFUtils.setIsShowIslandGuide(this, isShow);
        LogUtils.Loge("LW", SPFUtils.getIsShowIslandGuide(this) + "===");
    }

    /** 获取版本号 */
    public int getVersionCode() {
        try {
            PackageInfo packageInfo = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0);
            // Returns the installed versionCode, or 0 if the package lookup fails.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** 是否显示广告 */
    public boolean getIsShowAd() {
        // Gives the engine the same ads flag the native code uses for badges, popups and theme
        // unlocks.
        return SPFUtils.getHuaweiOpenAd(this);
    }

    public boolean isVIPUser() {
        return VoxelApplication.getInstance().isVIP();
    }
}
