/*
 * Builds one DAO for each of the five entity classes from a shared map of per-DAO configurations
 * and hands them out through getters. The constructor clones each configuration before giving it
 * an identity scope of the requested type, so the map's entries are never changed and each session
 * keeps its own entity cache. Each DAO is then registered under its entity class, so session-wide
 * calls that receive only an entity can find the DAO that handles it.
 */
package com.fennebex.colorbynumber.dao;

import com.fennebex.colorbynumber.databaseEntity.CategoriesBean;
import com.fennebex.colorbynumber.databaseEntity.SoccerBean;
import com.fennebex.colorbynumber.databaseEntity.TravelBean;
import com.fennebex.colorbynumber.databaseEntity.VoxelInfoBean;
import com.fennebex.colorbynumber.jsonBean.PageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, each with its own identity scope, written by hand in the form
 * greenDAO 3.3 generates.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Final and set once in the constructor, so each getter returns the same DAO instance for the
     * whole life of the session.
     */
    private final PageBeanDao pageBeanDao;
    private final CategoriesBeanDao categoriesBeanDao;
    private final VoxelInfoBeanDao voxelInfoBeanDao;
    private final SoccerBeanDao soccerBeanDao;
    private final TravelBeanDao travelBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a configuration for every DAO class used here; a missing entry makes
        // get return null, and clone then throws NullPointerException before any DAO is built.
        DaoConfig pageBeanDaoConfig = daoConfigMap.get(PageBeanDao.class).clone();
        pageBeanDaoConfig.initIdentityScope(type);
        DaoConfig categoriesBeanDaoConfig = daoConfigMap.get(CategoriesBeanDao.class).clone();
        categoriesBeanDaoConfig.initIdentityScope(type);
        DaoConfig voxelInfoBeanDaoConfig = daoConfigMap.get(VoxelInfoBeanDao.class).clone();
        voxelInfoBeanDaoConfig.initIdentityScope(type);
        DaoConfig soccerBeanDaoConfig = daoConfigMap.get(SoccerBeanDao.class).clone();
        soccerBeanDaoConfig.initIdentityScope(type);
        DaoConfig travelBeanDaoConfig = daoConfigMap.get(TravelBeanDao.class).clone();
        travelBeanDaoConfig.initIdentityScope(type);

        // Every configuration has its identity scope before any DAO is built, and passing this
        // session gives each DAO a link back to it.
        pageBeanDao = new PageBeanDao(pageBeanDaoConfig, this);
        categoriesBeanDao = new CategoriesBeanDao(categoriesBeanDaoConfig, this);
        voxelInfoBeanDao = new VoxelInfoBeanDao(voxelInfoBeanDaoConfig, this);
        soccerBeanDao = new SoccerBeanDao(soccerBeanDaoConfig, this);
        travelBeanDao = new TravelBeanDao(travelBeanDaoConfig, this);

        // Registration is keyed by entity class, so each of the five entity classes resolves to
        // exactly one of the DAOs built above.
        registerDao(PageBean.class, pageBeanDao);
        registerDao(CategoriesBean.class, categoriesBeanDao);
        registerDao(VoxelInfoBean.class, voxelInfoBeanDao);
        registerDao(SoccerBean.class, soccerBeanDao);
        registerDao(TravelBean.class, travelBeanDao);
    }

    public PageBeanDao getPageBeanDao() {
        return pageBeanDao;
    }

    public CategoriesBeanDao getCategoriesBeanDao() {
        return categoriesBeanDao;
    }

    public VoxelInfoBeanDao getVoxelInfoBeanDao() {
        return voxelInfoBeanDao;
    }

    public SoccerBeanDao getSoccerBeanDao() {
        return soccerBeanDao;
    }

    public TravelBeanDao getTravelBeanDao() {
        return travelBeanDao;
    }
}
