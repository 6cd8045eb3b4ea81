/*
 * Process-wide application object that sets up analytics and the greenDAO database when the
 * process starts. It then makes sure a VoxelInfoBean row exists and caches it, and fills the
 * soccer and travel tables from asset JSON on first use. getInstance exposes the object to other
 * classes, which must call it only after onCreate has run. It also holds a few values in memory
 * for screens to pass between themselves, and reads and writes the VIP flag, which is stored in
 * preferences.
 */
package com.fennebex.colorbynumber;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennebex.colorbynumber.dao.GreenDaoUtils;
import com.fennebex.colorbynumber.databaseEntity.SoccerBean;
import com.fennebex.colorbynumber.databaseEntity.TravelBean;
import com.fennebex.colorbynumber.databaseEntity.VoxelInfoBean;
import com.fennebex.colorbynumber.tools.SPFUtils;
import com.fennebex.colorbynumber.tools.Utils;
import com.priletec.analytics.Analytics;

import java.util.List;

public class VoxelApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    private static VoxelApplication instance;
    private VoxelInfoBean mVoxelInfoBean;
    /**
     * This field and the two below are kept only in memory and are reset whenever the process is
     * recreated.
     */
    private int clickTemplateType;
    private String filePath;
    private String unityAndAndroidMessage;

    public static VoxelApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Analytics.setContext(this);
        Analytics.initThinkData(this);
        Analytics.initFireBase(this);

        // The database must be initialised before the insert and the queries below run.
        GreenDaoUtils.initGreenDao(this);
        // A default VoxelInfoBean is inserted only when GreenDaoUtils reports that one is needed,
        // so the query below has a row to return.
        if (GreenDaoUtils.isShouldInsertVoxelInfoBean()) {
            GreenDaoUtils.insertVoxelInfoBean(new VoxelInfoBean());
        }
        // The bean is fetched once per process start and handed out unchanged by
        // getmVoxelInfoBean.
        mVoxelInfoBean = GreenDaoUtils.queryVoxelInfoBean();
        // The theme pages list these tables, and nothing else fills them.
        Gson gson = new Gson();
        // The soccer table is filled from the asset JSON only when the query returns null, so
        // later starts skip the asset parse.
        if (GreenDaoUtils.querySoccerBeanList() == null) {
            List<SoccerBean> soccerBeans = gson.fromJson(Utils.getAssetJson(this, "theme_soccer.json"), new TypeToken<List<SoccerBean>>() {
            }.getType());
            GreenDaoUtils.insertSoccerBeanList(soccerBeans);
        }
        // The travel table is filled from its own asset in the same way, only when its query
        // returns null.
        if (GreenDaoUtils.queryTravelBeanList() == null) {
            List<TravelBean> travelBeans = gson.fromJson(Utils.getAssetJson(this, "theme_travel.json"), new TypeToken<List<TravelBean>>() {
            }.getType());
            GreenDaoUtils.insertTravelBeanList(travelBeans);
        }
    }

    public VoxelInfoBean getmVoxelInfoBean() {
        return mVoxelInfoBean;
    }

    /**
     * Unlike the in-memory fields, the VIP flag lives in shared preferences through SPFUtils and
     * survives a restart.
     */
    public boolean isVIP() {
        return SPFUtils.getIsVIPUser(this);
    }

    public void setVIP(boolean vip) {
        SPFUtils.setVIPUser(this, vip);
    }

    public int getClickTemplateType() {
        return clickTemplateType;
    }

    public void setClickTemplateType(int clickTemplateType) {
        this.clickTemplateType = clickTemplateType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUnityAndAndroidMessage() {
        return unityAndAndroidMessage;
    }

    public void setUnityAndAndroidMessage(String unityAndAndroidMessage) {
        this.unityAndAndroidMessage = unityAndAndroidMessage;
    }
}
