/*
 * Refreshes the local 3D and 2D model catalogues from a remote config service at most once a day,
 * gets a chosen model file onto local storage, and hands it to the Unity player. getNet3D loads
 * the shared VoxelInfoBean, may reload categories and request 3D items, and then always calls
 * init2DModeData, which reads that same bean. downLoadVoxFile copies or downloads the file for a
 * PageBean, SoccerBean or TravelBean and then calls startUnityActivity. startUnityActivity builds
 * a comma-separated selection message, stores it on the application and calls startPlayer to send
 * it to Unity. The remaining methods show, advance and dismiss a newbie guide popup with a
 * bouncing hand.
 */
package com.fennebex.colorbynumber;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.fennebex.colorbynumber.Ads.AdsManager;
import com.fennebex.colorbynumber.Ads.AdsUtils;
import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.databaseEntity.CategoryTagBean;
import com.fennebex.colorbynumber.databaseEntity.SoccerBean;
import com.fennebex.colorbynumber.databaseEntity.TravelBean;
import com.fennebex.colorbynumber.databaseEntity.VoxelInfoBean;
import com.fennebex.colorbynumber.jsonBean.PageBean;
import com.fennebex.colorbynumber.jsonBean.UserOnlineWork;
import com.fennebex.colorbynumber.netUtils.Api;
import com.fennebex.colorbynumber.netUtils.ApiService;
import com.fennebex.colorbynumber.tools.CommonUtils;
import com.fennebex.colorbynumber.tools.FileUtils;
import com.fennebex.colorbynumber.tools.SPFUtils;
import com.fennebex.colorbynumber.tools.Utils;
import com.fennebex.colorbynumber.view.IUnityActivityView;
import com.priletec.analytics.Analytics;
import com.unity3d.player.UnityPlayer;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UnityActivityPresent
{
    /**
     * Used for preferences, the private files directory, assets, string resources and inflating
     * the guide layout.
     */
    private Context context;
    /**
     * Receives every UI side effect: loading state, click re-enabling, toasts, new-data notices
     * and the watch-video flag.
     */
    private IUnityActivityView unityActivityView;
    /**
     * Built lazily by showNewGuidePop and set back to null on dismiss, so the next show inflates a
     * fresh layout.
     */
    private PopupWindow newGuidePop;
    private RelativeLayout guideSkyRl;
    private RelativeLayout islandDialogRl;
    private TextView dialogIslandKnow;
    private ImageView guideHandIv;
    /**
     * Holds the hand bounce so hideNewGuidePop can cancel its endless repeat.
     */
    private ObjectAnimator objectAnimator;
	/**
	 * Assigned only in getNet3D and then read by init2DModeData and both response callbacks, so
	 * init2DModeData must not run before getNet3D has set it.
	 */
	VoxelInfoBean mVoxelInfoBean ;

    public UnityActivityPresent(Context context, IUnityActivityView unityActivityView) {
        this.context = context;
        this.unityActivityView = unityActivityView;
    }

    /**
     * Resolves both paths canonically, which removes ".." steps and symlinks, and accepts the name
     * only if the result lies strictly inside the files directory. For example, "a/../../b"
     * resolves to a sibling of the files directory and returns false.
     */
    private boolean isInFilesDir(String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            File base = context.getFilesDir().getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            // Appending the separator rejects the directory itself, and also a sibling whose path
            // merely starts with the same text, such as "files2" next to "files".
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            // If canonical resolution fails, the name is treated as outside the directory.
            return false;
        }
    }

    /**
     * Called inside the download pipelines, so a rejected name turns into an onError with a
     * failure toast, and no bytes are written.
     */
    private void checkFileName(String fileName) throws IOException {
        if (!isInFilesDir(fileName)) {
            throw new IOException("Invalid file name: " + fileName);
        }
    }

    /**
     * Fetches 2D items at most once per calendar day. On success it stores them and records today
     * as the end time, so the next request only asks for newer items.
     */
    private void init2DModeData() {
        final long curTime = System.currentTimeMillis();
        // Runs when the version flag is set, when no end time is stored, or when the stored end
        // time is not today's date string. If it was stored earlier today, nothing happens.
        if (SPFUtils.getIsVersion1172D(context) || mVoxelInfoBean.getRequest2DModelEndTime() == null || !mVoxelInfoBean.getRequest2DModelEndTime().equalsIgnoreCase(CommonUtils.getCurData(curTime))) {
            String url;
            // A set flag or an empty end time asks for the full history from a fixed start date;
            // otherwise the window runs from the last stored end time up to today.
            if (SPFUtils.getIsVersion1172D(context) || mVoxelInfoBean.getRequest2DModelEndTime() == null || TextUtils.isEmpty(mVoxelInfoBean.getRequest2DModelEndTime())) {
                url = "http://config.voxelservice.example/services/pixelArt2D/items?endCursor=&pageSize=20000&startActiveTime=2019-06-16&endActiveTime=" + CommonUtils.getCurData(System.currentTimeMillis());
            } else {
                url = "http://config.voxelservice.example/services/pixelArt2D/items?endCursor=&pageSize=20000&startActiveTime=" + mVoxelInfoBean.getRequest2DModelEndTime() + "&endActiveTime=" + CommonUtils.getCurData(System.currentTimeMillis());
            }
            System.out.println("www=" + url);

            // The Retrofit instance is built on every call and is not cached.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://config.voxelservice.example/services/pixelArt2D/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            ApiService service = retrofit.create(ApiService.class);

            // The request runs on the IO scheduler, but the callbacks run on the main thread, so
            // the bean is only changed there.
            service.getGetData(url).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserOnlineWork>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(UserOnlineWork bean) {
                            // The page list is reversed before insertion, so rows are written in
                            // the opposite order to the response.
                            Collections.reverse(bean.getPage());
                            GreenDaoUtils.insertOrUpdatePageBeanList2D((ArrayList<PageBean>) bean.getPage());
                            // Today's date is the end time the daily gate above compares.
                            mVoxelInfoBean.setRequest2DModelEndTime(CommonUtils.getCurData(curTime));
                            // The bean is saved before the flag is cleared. The next call is then
                            // gated on today's date and, when it does run, requests only the
                            // incremental window.
                            GreenDaoUtils.updateVoxelInfoBean(mVoxelInfoBean);
                            SPFUtils.setIsVersion1172D(context, false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the end time stays as it was, so the next call tries the
                            // same window again.
                            Log.e("WWW", "onError22: " + e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }


    /**
     * Runs the daily 3D refresh when the gate is open, then always calls init2DModeData, whose own
     * gate is independent. Both requests are asynchronous and may be in flight together.
     */
    public void getNet3D() {

        mVoxelInfoBean = VoxelApplication.getInstance().getmVoxelInfoBean();

        //表格数据每天更新一次
        final long curTime = System.currentTimeMillis();

        // Only the part of update_time before the first space is compared with today's date. An
        // update_time of "<date> <time>" therefore matches when its date part is today.
        if (SPFUtils.getIsVersion117(context) || mVoxelInfoBean.getUpdate_time() == null || !mVoxelInfoBean.getUpdate_time().split(" ")[0].equalsIgnoreCase(CommonUtils.getCurData(curTime))) {
            loadNetCategory();
            // Opening the gate resets the day's theme video watch count to zero.
            mVoxelInfoBean.setHave_watch_theme_video_count(0);

            // An empty start time is left empty, which makes the request below fetch the full
            // history.
            if (!TextUtils.isEmpty(mVoxelInfoBean.getVoxel_start_time())) {
                if (curTime - CommonUtils.getEndCurMillis() > 7 * 24 * 60 * 60 * 1000) {
                    //超出7天更新 后面操作不会改变
                    mVoxelInfoBean.setVoxel_start_time(mVoxelInfoBean.getVoxel_start_time());
                } else {
                    // 7*24*60*60*1000 = 604,800,000 ms. That fits in an int, so no overflow
                    // occurs, and the start date becomes the date one week before curTime.
                    mVoxelInfoBean.setVoxel_start_time(CommonUtils.getCurData(curTime - 7 * 24 * 60 * 60 * 1000));
                }

            }

            String url;


            // With the flag set or no start time, items are fetched from the fixed first date;
            // otherwise from the start time computed above up to today.
            if (SPFUtils.getIsVersion117(context) || mVoxelInfoBean.getVoxel_start_time() == null || TextUtils.isEmpty(mVoxelInfoBean.getVoxel_start_time())) {
                url = "http://config.voxelservice.example/services/pixelArt3D/items?endCursor=&pageSize=20000&platform=Android&startActiveTime=2019-06-16&endActiveTime=" + CommonUtils.getCurData(System.currentTimeMillis());
            } else {
                url = "http://config.voxelservice.example/services/pixelArt3D/items?endCursor=&pageSize=20000&platform=Android&startActiveTime=" + mVoxelInfoBean.getVoxel_start_time() + "&endActiveTime=" + CommonUtils.getCurData(System.currentTimeMillis());
            }


            LogUtils.Loge("LW", "地址==" + url);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://config.voxelservice.example/services/pixelArt3D/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            ApiService service = retrofit.create(ApiService.class);

            service.getGetData(url).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserOnlineWork>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(UserOnlineWork bean) {
                            List<String> templateTitleList = null;
                            // The template unlock runs only once. Do_once is cleared after the
                            // file is read, even when the file is empty. If reading throws before
                            // the clear, the flag stays set, so the next response tries again.
                            if (mVoxelInfoBean.getDo_once()) {
                                try {
                                    if (Utils.getColorTemplateNameFromStorageLikeFile(context) != null && !TextUtils.isEmpty(Utils.getColorTemplateNameFromStorageLikeFile(context))) {
                                        // The stored template names are separated by single
                                        // spaces; each piece becomes one name to match.
                                        templateTitleList = Arrays.asList(Utils.getColorTemplateNameFromStorageLikeFile(context).split(" "));

                                    }
                                    mVoxelInfoBean.setDo_once(false);
                                } catch (Exception ignore) {
                                }

                            }

                            // The list is reversed before matching and before insertion, in the
                            // same way as the 2D path.
                            Collections.reverse(bean.getPage());
                            // A page whose name appears in the template list is unlocked and taken
                            // off sale before it is stored, so the database keeps those flags.
                            if (templateTitleList != null && templateTitleList.size() > 0) {
                                for (int i = 0; i < bean.getPage().size(); i++) {
                                    if (templateTitleList.contains(bean.getPage().get(i).getName())) {
                                        bean.getPage().get(i).setIsUnLock(true);
                                        bean.getPage().get(i).setForSale(false);
                                    }
                                }
                            }

                            GreenDaoUtils.insertOrUpdatePageBeanList((ArrayList<PageBean>) bean.getPage());
                            // All three values come from curTime, the moment getNet3D was called,
                            // not from when the response arrived.
                            mVoxelInfoBean.setVoxel_download_file_time(curTime);
                            mVoxelInfoBean.setVoxel_start_time(CommonUtils.getCurData(curTime));
                            mVoxelInfoBean.setVoxel_end_time(CommonUtils.getCurData(curTime));
                            // Clearing the flag makes later refreshes use the one-week window
                            // instead of the full history.
                            SPFUtils.setIsVersion117(context, false);

                            // The view is told only after the pages are in the database, so it can
                            // reload from there.
                            unityActivityView.hasNewData();

                        }

                        // A failed 3D request changes none of the bean's time fields here.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });


        }

        //判断是否需要请求2D模型
        init2DModeData();

    }

    /**
     * 加载主题数据
     */
    private void loadNetCategory() {

        // Categories come from a bundled asset, not from the network, and are rebuilt whenever the
        // daily gate opens.
        String root = Utils.getAssetJson(context, "category_json.json");

        Gson gson = new Gson();

        CategoryTagBean nowCategoryTagBean =  gson.fromJson(root, new TypeToken<CategoryTagBean>() {}.getType());
        for (int i = 0; i < nowCategoryTagBean.getCategories().size(); i++) {
            Long categoryId = nowCategoryTagBean.getCategories().get(i).getId();
            // Each category's name is replaced with the one returned by Utils.getCategoryName for
            // its id.
            nowCategoryTagBean.getCategories().get(i).setName(Utils.getCategoryName(categoryId));

            // The sequence is the position in the asset list, so the third entry gets 2.
            nowCategoryTagBean.getCategories().get(i).setSequence(i);
        }

        // Existing rows with the same keys are replaced by these entries.
        GreenDaoUtils.insertOrReplaceCategory(nowCategoryTagBean.getCategories());

    }

    /**
     * Loading is shown first. On the online paths, every exit (file present, no network, download
     * success, download failure) hides it again, as does a failed offline copy. Failures also
     * re-enable clicks.
     */
    public void downLoadVoxFile(Object data, boolean unLockByCoin) {
        unityActivityView.showLoading();

        // Data of any other type matches none of the branches, so only showLoading has run for it.
        if (data instanceof PageBean) {

            final PageBean pageBean = (PageBean) data;
            // Offline models are copied from assets. The scene starts only when copyVoxFile
            // returns 0; otherwise loading is hidden and clicks work again.
            if (pageBean.getIsOffline()) {
                // The value starts at -1, so a name rejected by isInFilesDir skips the copy and
                // counts as a failure.
                int copyResult = -1;
                if (pageBean.getIs2DModel()) {
                    // For 2D models the asset's content URL is also the destination name, so that
                    // is what is checked. 3D models are written under the page name instead.
                    if (isInFilesDir(pageBean.getContentUrl())) {
                        copyResult = Utils.copyVoxFile(context, "Thumbnail/" + pageBean.getContentUrl(), context.getFilesDir().getAbsolutePath() + "/" + pageBean.getContentUrl());
                    }

                } else {
                    if (isInFilesDir(pageBean.getName())) {
                        copyResult = Utils.copyVoxFile(context, "Model/" + pageBean.getContentUrl(), context.getFilesDir().getAbsolutePath() + "/" + pageBean.getName());
                    }
                }
                if (copyResult == 0) {
                    startUnityActivity(pageBean, unLockByCoin);
                } else {
                    unityActivityView.hideLoading();
                    unityActivityView.resetIsCanClick(true);
                }
            } else {
                // 2D models are saved as name + ".png" (see below).
                if (FileUtils.isFileExist(context, pageBean.getIs2DModel() ? pageBean.getName() + ".png" : pageBean.getName())) {
                    //模型已下载
                    unityActivityView.hideLoading();

                    startUnityActivity(pageBean, unLockByCoin);
                } else {
                    //模型未下载，下载模型
                    if (!AdsUtils.isNetworkConnected(context)) {
                        unityActivityView.hideLoading();
                        unityActivityView.resetIsCanClick(true);
                        unityActivityView.showNetWorkToast();
                        return;
                    }

                    // The response body is streamed straight into a file on the IO thread. The
                    // string "ok" only signals that the write finished.
                    Api.getApiService().downloadFileFromNet(pageBean.getContentUrl()).map(ResponseBody::byteStream).map(inputStream ->
                    {
                        if (pageBean.getIs2DModel()) {
                            // The name is checked before anything is written, and 2D files get the
                            // ".png" suffix that the existence check and startUnityActivity
                            // expect.
                            checkFileName(pageBean.getName() + ".png");
                            FileUtils.writeData2File(context, pageBean.getName() + ".png", inputStream);
                        } else {
                            checkFileName(pageBean.getName());
                            FileUtils.writeData2File(context, pageBean.getName(), inputStream);
                        }
                        return "ok";

                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String value) {
                            // This runs on the main thread after the file is fully written, so
                            // Unity always receives a complete file.
                            startUnityActivity(pageBean, unLockByCoin);
                            unityActivityView.hideLoading();

                        }

                        @Override
                        public void onError(Throwable e) {
                            unityActivityView.hideLoading();
                            unityActivityView.resetIsCanClick(true);
                            // Page downloads show a fixed failure string, while the theme branches
                            // below show the exception's message.
                            unityActivityView.showToast(context.getString(R.string.loading_failure));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                }
            }
        } else if (data instanceof SoccerBean) {
            // Theme soccer items are stored and looked up under their bean name, with no 2D
            // variant and no offline copy.
            final SoccerBean bean = (SoccerBean) data;
            if (FileUtils.isFileExist(context, bean.getBeanName())) {
                unityActivityView.hideLoading();
                startUnityActivity(bean, unLockByCoin);
            } else {
                if (!AdsUtils.isNetworkConnected(context)) {
                    unityActivityView.hideLoading();
                    unityActivityView.resetIsCanClick(true);
                    unityActivityView.showNetWorkToast();

                    return;
                }
                // This uses the same download pipeline as for pages, keyed by the bean name.
                Api.getApiService().downloadFileFromNet(bean.getContentUrl()).map(ResponseBody::byteStream).map(inputStream ->
                {
                    checkFileName(bean.getBeanName());
                    FileUtils.writeData2File(context, bean.getBeanName(), inputStream);
                    return "ok";

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        startUnityActivity(bean, unLockByCoin);
                        unityActivityView.hideLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        unityActivityView.hideLoading();
                        unityActivityView.resetIsCanClick(true);
                        unityActivityView.showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        } else if (data instanceof TravelBean) {
            // Travel items follow the soccer flow exactly; only the bean type and the DAO lookup
            // differ.
            final TravelBean bean = (TravelBean) data;
            if (FileUtils.isFileExist(context, bean.getBeanName())) {
                unityActivityView.hideLoading();
                startUnityActivity(bean, unLockByCoin);
            } else {
                if (!AdsUtils.isNetworkConnected(context)) {
                    unityActivityView.hideLoading();
                    unityActivityView.resetIsCanClick(true);
                    unityActivityView.showNetWorkToast();

                    return;
                }
                Api.getApiService().downloadFileFromNet(bean.getContentUrl()).map(ResponseBody::byteStream).map(inputStream ->
                {
                    checkFileName(bean.getBeanName());
                    FileUtils.writeData2File(context, bean.getBeanName(), inputStream);
                    return "ok";

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        // Here loading is hidden before the launch; in the other download branches
                        // the order is reversed.
                        unityActivityView.hideLoading();
                        startUnityActivity(bean, unLockByCoin);
                    }

                    @Override
                    public void onError(Throwable e) {
                        unityActivityView.hideLoading();
                        unityActivityView.resetIsCanClick(true);
                        unityActivityView.showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

        }
    }

    /**
     * 跳进Unity
     *
     * @param data   要进入的数据
     * @param isBuyTemplate 判断是否是购买的模板
     */
    public void startUnityActivity(Object data, boolean isBuyTemplate) {
        // Null data returns before the permission check, so nothing is sent to Unity.
        LogUtils.Loge("t-u", System.currentTimeMillis());
        if (data == null) {
            return;
        }

        // The permission check runs before any database read or message building.
        unityActivityView.checkSpecialPermission();
        StringBuilder messageBuilder = new StringBuilder();

        if (data instanceof PageBean) {
            PageBean nowTapPageBean =(PageBean) data;
            // The row is looked up again by name, so the flags sent come from the database, not
            // from the tapped object.
            PageBean updatePageBean = GreenDaoUtils.queryPageBeanByName(nowTapPageBean.getName());

            // A purchase updates the store coin UI and writes the row as unlocked and not for sale
            // before the message is built, so the message carries forSale "0".
            if (isBuyTemplate) {
                unityActivityView.resetStoreCoinUI();
                updatePageBean.setForSale(false);
                updatePageBean.setIsUnLock(true);
                GreenDaoUtils.upDataPageBean(updatePageBean);

            }


            String forSale = updatePageBean.getForSale() ? "1" : "0";
            String isNew = updatePageBean.getIsNew() ? "1" : "0";

            String modelPath = "";

            // For a 2D model the path points to name plus ".png", the name the download branch
            // writes. The trailing comma is part of the value.
            if (nowTapPageBean.getIs2DModel()) {
                modelPath = this.context.getFilesDir().getAbsolutePath() + "/" + updatePageBean.getName() + ".png" + ",";

            } else {
                modelPath = this.context.getFilesDir().getAbsolutePath() + "/" + updatePageBean.getName() + ",";
            }


            // The message has eleven comma-separated fields in this order: id, name, forSale,
            // isNew, owner, bio URL, category id, category name, model path, watch-video flag and
            // active time. Unity receives them in this order.
            messageBuilder.append(updatePageBean.getPageId() + ",");
            messageBuilder.append(updatePageBean.getName() + ",");
            messageBuilder.append(forSale + ",");
            messageBuilder.append(isNew + ",");
            messageBuilder.append(updatePageBean.getOwner() + ",");
            messageBuilder.append(updatePageBean.getBioUrl() + ",");
            messageBuilder.append(updatePageBean.getCategoryId() + ",");
            messageBuilder.append(updatePageBean.getCategoryName() + ",");
            messageBuilder.append(modelPath);
            messageBuilder.append(unityActivityView.getIsWatchVideo() + ",");
            messageBuilder.append(updatePageBean.getActiveTime());

            JSONObject obj = new JSONObject();
            try {
                obj.put("pic_name", updatePageBean.getName());
                obj.put("pic_kind", updatePageBean.getIs2DModel() ? "2D" : updatePageBean.getCategoryName());
                obj.put("pic_new", updatePageBean.getIsNew() ? "yes" : "no");
                // A watch-video value of 1 is reported as "free"; any other value is reported as
                // "reward".
                obj.put("pic_lock", unityActivityView.getIsWatchVideo()==1 ? "free" : "reward");
                obj.put("frequency", updatePageBean.getFrequency());
                obj.put("best_combo", updatePageBean.getComboNum());
                obj.put("update_times", updatePageBean.getActiveTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.Loge("tap_pic", obj.toString());

            Analytics.setThinkTrack("tap_pic", obj);

        } else if (data instanceof SoccerBean) {
            final SoccerBean soccerBean = (SoccerBean) data;
            // The stored soccer row supplies the id and counters; the tapped bean is used only for
            // its name.
            final SoccerBean storedSoccerBean = GreenDaoUtils.querySoccerBeanByName(soccerBean.getBeanName());

            // Theme items always report forSale "0" and isNew "0".
            String forSale = "0";
            String isNew = "0";

            messageBuilder.append(storedSoccerBean.getId() + ",");
            messageBuilder.append(storedSoccerBean.getBeanName() + ",");
            messageBuilder.append(forSale + ",");
            messageBuilder.append(isNew + ",");
            // Theme items keep the same eleven-field layout: empty owner and bio, fixed category
            // fields, and an empty active time at the end.
            messageBuilder.append("" + ",");
            messageBuilder.append("" + ",");
            messageBuilder.append("66" + ",");
            messageBuilder.append("theme" + ",");
            messageBuilder.append(this.context.getFilesDir().getAbsolutePath() + "/" + storedSoccerBean.getBeanName() + ",");
            messageBuilder.append(unityActivityView.getIsWatchVideo() + ",");
            messageBuilder.append("");

            JSONObject obj = new JSONObject();
            try {
                obj.put("pic_name", storedSoccerBean.getBeanName());
                obj.put("pic_kind", "Theme1");
                obj.put("pic_new", "no");
                // Both theme types are reported with pic_lock "sub" and pic_new "no"; only
                // pic_kind tells them apart.
                obj.put("pic_lock", "sub");
                obj.put("frequency", storedSoccerBean.getFrequency());
                obj.put("best_combo", storedSoccerBean.getComboNum());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.Loge("tap_pic", obj.toString());

            Analytics.setThinkTrack("tap_pic", obj);
        } else if (data instanceof TravelBean) {
            final TravelBean travelBean = (TravelBean) data;
            // Travel mirrors the soccer message. Only the lookup and the pic_kind value "Theme2"
            // differ.
            final TravelBean storedTravelBean = GreenDaoUtils.queryTravelBeanBeanByName(travelBean.getBeanName());

            String forSale = "0";
            String isNew = "0";

            messageBuilder.append(storedTravelBean.getId() + ",");
            messageBuilder.append(storedTravelBean.getBeanName() + ",");
            messageBuilder.append(forSale + ",");
            messageBuilder.append(isNew + ",");
            messageBuilder.append("" + ",");
            messageBuilder.append("" + ",");
            messageBuilder.append("66" + ",");
            messageBuilder.append("theme" + ",");
            messageBuilder.append(this.context.getFilesDir().getAbsolutePath() + "/" + storedTravelBean.getBeanName() + ",");
            messageBuilder.append(unityActivityView.getIsWatchVideo() + ",");
            messageBuilder.append("");

            JSONObject obj = new JSONObject();
            try {
                obj.put("pic_name", storedTravelBean.getBeanName());
                obj.put("pic_kind", "Theme2");
                obj.put("pic_new", "no");
                obj.put("pic_lock", "sub");
                obj.put("frequency", storedTravelBean.getFrequency());
                obj.put("best_combo", storedTravelBean.getComboNum());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtils.Loge("tap_pic", obj.toString());

            Analytics.setThinkTrack("tap_pic", obj);
        }

        // Every successful launch adds one to the stored open count, whatever the data type.
        int picOpenedTemplate = SPFUtils.getPicOpenTimes(this.context) + 1;

        SPFUtils.setPicOpenTimes(this.context, picOpenedTemplate);

        // The count only grows here, so this pair of events fires once, on the third opening.
        if (picOpenedTemplate == 3) {
            Analytics.logAdjustEvent("fzxceq");
            Analytics.recodeFireBaseEvent("AD_Event_2_3templates");
        }

        // Both user properties receive the same stored count, which is read back after the write.
        Analytics.trackThinkingUserSetPropertyInt(this.context, "pic_opened", SPFUtils.getPicOpenTimes(this.context));
        Analytics.trackThinkingUserSetPropertyInt(this.context, "pic_opened_template", SPFUtils.getPicOpenTimes(this.context));

        // The message is stored on the application rather than passed along, so startPlayer can
        // resend the last selection when called on its own.
        VoxelApplication.getInstance().setUnityAndAndroidMessage(messageBuilder.toString());
        startPlayer();
        // The watch-video flag is reset to 1 only after the message that carried the old value has
        // been sent.
        unityActivityView.setIsWatchVideo(1);
    }

    /**
     * Sends the stored selection to Unity's UnityNativeMethod object and then asks it to enter the
     * main scene. The selection must arrive first. Open popups are hidden and reward-video
     * auto-play is turned off beforehand.
     */
    public void startPlayer() {
        LogUtils.Loge("t-p", System.currentTimeMillis());
        unityActivityView.hideAllPopupWindow();
        AdsManager.instance().enableRewardVideoAutoPlay(false);
        UnityPlayer.UnitySendMessage("UnityNativeMethod", "SetSelectedVoxelInfo", VoxelApplication.getInstance().getUnityAndAndroidMessage());
        UnityPlayer.UnitySendMessage("UnityNativeMethod", "EntryMainScene", "");
    }


    public void showNewGuidePop(View rl,View.OnClickListener onTapClickListener) {

        // Views and click listeners are bound only when the popup is built. A listener passed to a
        // later call is ignored until hideNewGuidePop has cleared the popup.
        if (newGuidePop == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.popwindow_newbie_guide, null);
            islandDialogRl = view.findViewById(R.id.island_dialog_rl);
            guideHandIv = view.findViewById(R.id.guide_hand_iv);
            guideSkyRl = view.findViewById(R.id.guide_sky_rl);
            dialogIslandKnow = view.findViewById(R.id.dialog_island_know);
            dialogIslandKnow.setOnClickListener(onTapClickListener);
            guideSkyRl.setOnClickListener(onTapClickListener);
            guideHandIv.setOnClickListener(onTapClickListener);
            // The popup covers the full screen, and with clipping off it can also draw over system
            // bar areas.
            newGuidePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            newGuidePop.setClippingEnabled(false);
            newGuidePop.setAnimationStyle(R.style.anim_popupWindow);

        }

        // The popup is shown at the top-left of the window that holds the given anchor view, and
        // the first tutorial step is reported.
        newGuidePop.showAtLocation(rl, Gravity.NO_GRAVITY, 0, 0);
        Analytics.setThinkTrackSetProperty("island_tutorial", "tutorial_step", "S01");

    }

    /**
     * Moves the guide from step S01 to S02 by hiding the dialog and showing the sky area and the
     * bouncing hand. It does nothing until showNewGuidePop has inflated the views.
     */
    public void showGuideHand() {

        if (guideHandIv != null && islandDialogRl != null && guideSkyRl != null) {
            Analytics.setThinkTrackSetProperty("island_tutorial", "tutorial_step", "S02");
            islandDialogRl.setVisibility(View.GONE);
            guideHandIv.setVisibility(View.VISIBLE);
            guideSkyRl.setVisibility(View.VISIBLE);
            showHandAnim(guideHandIv, 500);
        }
    }



    public void hideNewGuidePop() {
        // The popup is dismissed and released only if it is showing; a built but hidden popup is
        // kept.
        if (newGuidePop != null && newGuidePop.isShowing()) {
            newGuidePop.dismiss();
            newGuidePop = null;
        }

        // The animation repeats forever, so it has to be cancelled here or it keeps running after
        // the popup is gone.
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }

    }

    /**
     * 指引手
     */
    private void showHandAnim(View view, int duration) {
        // A null view leaves the current animator untouched.
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // One cycle moves the view down 6dp and back in the given duration, so 500 gives a
        // half-second bounce repeated until it is cancelled.
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("translationY", 0f, Utils.dip2px(6f), 0f));
        objectAnimator.setDuration(duration);
        // With RESTART, every cycle starts again from 0, and the 0 → 6dp → 0 values end where they
        // began, so the loop has no visible jump.
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
    }


}
