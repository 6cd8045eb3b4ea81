/*
 * Stores and reads the app's coloring pages, categories, voxel info and soccer and travel items in
 * a greenDAO SQLite database through static helpers that share one session. initGreenDao must run
 * first, because it fills the static DAO fields that every other method reads; only some methods
 * return an empty result when they are unset, and the rest fail on a null DAO. Page imports match
 * incoming beans against stored rows by name so that progress fields survive a refresh. Several
 * page queries refill and return one shared static list, so each call overwrites the list an
 * earlier call returned.
 */
package com.fennebex.colorbynumber.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fennebex.colorbynumber.databaseEntity.CategoriesBean;
import com.fennebex.colorbynumber.databaseEntity.SoccerBean;
import com.fennebex.colorbynumber.databaseEntity.TravelBean;
import com.fennebex.colorbynumber.databaseEntity.VoxelInfoBean;
import com.fennebex.colorbynumber.jsonBean.PageBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class GreenDaoUtils {
    /**
     * Set once by initGreenDao and kept for the process; the database file name given there
     * decides which data is opened.
     */
    private static MySQLiteOpenHelper helper;
    private static SQLiteDatabase db;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    private static PageBeanDao sPageBeanDao;
    private static CategoriesBeanDao sCategoriesBeanDao;
    private static VoxelInfoBeanDao sVoxelInfoBeanDao;
    private static SoccerBeanDao sSoccerBeanDao;
    private static TravelBeanDao sTravelBeanDao;
    /**
     * Reused by queryNewBean, both list-returning page queries and updatePageBeanList, which clear
     * and refill it, so callers must copy it if they need it past the next such call.
     */
    private static ArrayList<PageBean> mPageBeanList = new ArrayList<>();
    /**
     * Shared result list for queryCategory, refilled on each call.
     */
    private static List<CategoriesBean> mCategoriesBeanList = new ArrayList<>();

    /**
     * Call once before any other method, since the static DAO fields set here are what the rest of
     * the class uses.
     */
    public static void initGreenDao(Context context) {
        helper = new MySQLiteOpenHelper(context, "pixelart-colorbynumber-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

        sPageBeanDao = daoSession.getPageBeanDao();
        sCategoriesBeanDao = daoSession.getCategoriesBeanDao();
        sVoxelInfoBeanDao = daoSession.getVoxelInfoBeanDao();
        sSoccerBeanDao = daoSession.getSoccerBeanDao();
        sTravelBeanDao = daoSession.getTravelBeanDao();
    }

    /**
     * 添加更新数据，保留已有记录的状态
     *
     * @param pageBeans PageBean列表
     */
    public static void insertOrUpdatePageBeanList(ArrayList<PageBean> pageBeans) {
        // Looks up each incoming bean's stored row by name and copies its id and progress onto the
        // incoming bean, so insertOrReplace overwrites that same row instead of adding a duplicate
        // and keeps new, unlock, finish, frequency and combo state; beans with no stored row are
        // inserted as they come.
        queryUserState();

        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = queryPageBeanByName(pageBeans.get(i).getName());

            if (pageBean != null) {
                pageBeans.get(i).setIsNew(pageBean.getIsNew());
                pageBeans.get(i).setPageBeanId(pageBean.getPageBeanId());
                pageBeans.get(i).setIsUnLock(pageBean.getIsUnLock());
                pageBeans.get(i).setIsAllFinish(pageBean.getIsAllFinish());
                pageBeans.get(i).setFrequency(pageBean.getFrequency());
                pageBeans.get(i).setComboNum(pageBean.getComboNum());
            }
        }
        sPageBeanDao.insertOrReplaceInTx(pageBeans);
    }

    /**
     * Silently does nothing before initGreenDao; the false argument to greenDAO's
     * insertOrReplaceInTx leaves the beans' key fields as they are after the write.
     */
    public static void insertPageData(List<PageBean> pageBeanList) {
        if (sPageBeanDao != null) {
            sPageBeanDao.insertOrReplaceInTx(pageBeanList, false);
        }
    }

    /**
     * 添加更新数据，并标记为2D模式
     *
     * @param pageBeans 数组
     */
    public static void insertOrUpdatePageBeanList2D(ArrayList<PageBean> pageBeans) {
        // Works like insertOrUpdatePageBeanList, but every bean is flagged as 2D, whether or not a
        // stored row matched it.
        queryUserState();

        for (int i = 0; i < pageBeans.size(); i++) {
            PageBean pageBean = GreenDaoUtils.queryPageBeanByName(pageBeans.get(i).getName());

            if (pageBean != null) {
                pageBeans.get(i).setIsNew(pageBean.getIsNew());
                pageBeans.get(i).setPageBeanId(pageBean.getPageBeanId());
                pageBeans.get(i).setIsUnLock(pageBean.getIsUnLock());
                pageBeans.get(i).setIsAllFinish(pageBean.getIsAllFinish());
                pageBeans.get(i).setFrequency(pageBean.getFrequency());
                pageBeans.get(i).setComboNum(pageBean.getComboNum());
            }
            pageBeans.get(i).setIs2DModel(true);
        }
        sPageBeanDao.insertOrReplaceInTx(pageBeans);
    }

    public static void insertTravelBeanList(List<TravelBean> items) {
        sTravelBeanDao.insertInTx(items);
    }

    public static void insertSoccerBeanList(List<SoccerBean> items) {
        sSoccerBeanDao.insertInTx(items);
    }

    /**
     * 通过name查询
     *
     * @param name image name
     * @return 查询到的PageBean，没有则为null
     */
    public static PageBean queryPageBeanByName(String name) {
        // greenDAO's unique() throws when more than one row has the name, so the fallback returns
        // the first of the matching rows; an empty match gives null from unique(), and any other
        // failure, such as an uninitialised DAO, ends in null.
        try {
            return sPageBeanDao.queryBuilder().where(PageBeanDao.Properties.Name.eq(name)).unique();
        } catch (Exception e) {
            try {
                List<PageBean> list = sPageBeanDao.queryBuilder().where(PageBeanDao.Properties.Name.eq(name)).list();
                return list.get(0);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    /**
     * 更新
     */
    public static void upDataPageBean(PageBean pageBean) {
        sPageBeanDao.update(pageBean);
    }

    public static void upDateSoccerBean(SoccerBean soccerBean) {
        sSoccerBeanDao.update(soccerBean);
    }

    public static void updateTravelBean(TravelBean travelBean) {
        sTravelBeanDao.update(travelBean);
    }

    /**
     * Category id 0 means every non-2D page; any other id limits the result to that category. Both
     * cases list the highest PageBeanId first, and an empty list is returned before
     * initialisation.
     */
    public static List<PageBean> queryPageBean(int clickedCategoryId) {
        if (sPageBeanDao != null) {
            //get list
            if (clickedCategoryId == 0) {
                return sPageBeanDao.queryBuilder()
                        .where(PageBeanDao.Properties.Is2DModel.eq(false))
                        .orderDesc(PageBeanDao.Properties.PageBeanId)
                        .list();
            }else {
                return sPageBeanDao.queryBuilder()
                        .where(PageBeanDao.Properties.CategoryId.eq(clickedCategoryId)
                                , PageBeanDao.Properties.Is2DModel.eq(false))
                        .orderDesc(PageBeanDao.Properties.PageBeanId)
                        .list();
            }
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns the shared mPageBeanList refilled with pages flagged new, highest PageBeanId first.
     */
    public static ArrayList<PageBean> queryNewBean() {
        QueryBuilder<PageBean> queryBuilder = sPageBeanDao.queryBuilder();
        mPageBeanList.clear();
        mPageBeanList.addAll(queryBuilder.where(PageBeanDao.Properties.IsNew.eq(true)).orderDesc(PageBeanDao.Properties.PageBeanId).list());
        return mPageBeanList;
    }

    public static void insertOrReplaceCategory(List<CategoriesBean> categoriesBeans) {
        if (sCategoriesBeanDao != null) {
            sCategoriesBeanDao.insertOrReplaceInTx(categoriesBeans);
        }
    }

    /**
     * Returns null instead of an empty list when no category is stored, so callers must check for
     * null; otherwise the shared list is sorted by ascending Sequence.
     */
    public static List<CategoriesBean> queryCategory() {
        if (mCategoriesBeanList != null) {
            mCategoriesBeanList.clear();
        } else {
            mCategoriesBeanList = new ArrayList<>();
        }
        mCategoriesBeanList.addAll(sCategoriesBeanDao.queryBuilder().orderAsc(CategoriesBeanDao.Properties.Sequence).list());

        return mCategoriesBeanList != null && mCategoriesBeanList.size() > 0 ? mCategoriesBeanList : null;
    }

    /**
     * @param categoryName 分类名或本地化分类名
     * @return categoryId，没有则为0
     */
    public static int queryCategoryId(String categoryName) {
        // Matches either the localised or the plain name; if both columns match different rows,
        // unique() throws and the method returns 0, the same as for an unknown name.
        try {
            CategoriesBean first = sCategoriesBeanDao.queryBuilder()
                    .whereOr(CategoriesBeanDao.Properties.LocalName.eq(categoryName)
                            , CategoriesBeanDao.Properties.Name.eq(categoryName))
                    .unique();
            if (first != null) return first.getId().intValue();
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * @param categoryName 分类名
     * @param categoryId 分类id
     * @return 是否有数据
     */
    public static boolean queryOnlineBean(String categoryName, int categoryId) {
        // True if any page belongs to the category by id or by name, so a match on either column
        // is enough.
        QueryBuilder<PageBean> queryBuilder = sPageBeanDao.queryBuilder();
        queryBuilder.whereOr(PageBeanDao.Properties.CategoryId.eq(categoryId), PageBeanDao.Properties.CategoryName.eq(categoryName));
        List<PageBean> list = queryBuilder.list();

        return list!=null && list.size()>0;
    }

    /**
     * Picks the locked, non-2D reward page with the highest PageBeanId. When the user state is 4
     * it accepts gift values 1 and 2, otherwise only 1; since checkUserState returns 4, the first
     * branch is the one taken.
     */
    public static PageBean queryRewardBean() {
        List<PageBean> rewardList = new ArrayList<>();
        QueryBuilder<PageBean> queryBuilder = sPageBeanDao.queryBuilder();
        int state = GreenDaoUtils.queryUserState();
        if (state == 4) {
            rewardList.addAll(queryBuilder.where(queryBuilder.or(PageBeanDao.Properties.Gift.eq(2), PageBeanDao.Properties.Gift.eq(1)),
                                                          PageBeanDao.Properties.IsUnLock.eq(false)
                                                , PageBeanDao.Properties.Is2DModel.eq(false))
                                           .orderDesc(PageBeanDao.Properties.PageBeanId).list());
        } else {
            rewardList.addAll(sPageBeanDao.queryBuilder().where(PageBeanDao.Properties.Gift.eq(1)
                                                              , PageBeanDao.Properties.IsUnLock.eq(false)
                                                              , PageBeanDao.Properties.Is2DModel.eq(false))
                                          .orderDesc(PageBeanDao.Properties.PageBeanId).list());
        }

        if (rewardList.size() > 0) {
            return rewardList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Strips ".png" from each entry of the caller's array in place, then collects the pages found
     * by name into the shared list, skipping names with no row; a null array gives null.
     */
    public static ArrayList<PageBean> queryColorPageBean(String[] list) {
        if (list == null) return null;
        if (mPageBeanList == null) {
            mPageBeanList = new ArrayList<>();
        }

        mPageBeanList.clear();
        for (int i = 0; i < list.length; i++) {
            list[i] = list[i].replace(".png", "");
            PageBean pageBean = queryPageBeanByName(list[i]);
            if (pageBean != null) {
                mPageBeanList.add(pageBean);
            }
        }
        return mPageBeanList;
    }

    /**
     * The two where calls are combined with AND, so the result holds finished pages that are not
     * in 2D mode.
     */
    public static ArrayList<PageBean> queryFinishPageBean() {
        if (mPageBeanList == null) {
            mPageBeanList = new ArrayList<>();
        }
        mPageBeanList.clear();
        QueryBuilder<PageBean> queryBuilder = sPageBeanDao.queryBuilder();

        mPageBeanList.addAll(queryBuilder.where(PageBeanDao.Properties.IsAllFinish.eq(true))
                                         .where(PageBeanDao.Properties.Is2DModel.eq(false))
                                         .list());
        return mPageBeanList;
    }

    /**
     * Turns every gift value 2 into 1 and writes the rows back through insertOrUpdatePageBeanList,
     * which matches each row to itself by name, so only the gift value changes.
     */
    public static void updatePageBeanList() {
        if (mPageBeanList == null) {
            mPageBeanList = new ArrayList<>();
        }
        mPageBeanList.clear();
        QueryBuilder<PageBean> queryBuilder = sPageBeanDao.queryBuilder();

        mPageBeanList.addAll(queryBuilder.where(PageBeanDao.Properties.Gift.eq(2)).list());
        if (mPageBeanList.size() > 0) {
            for (int i = 0; i < mPageBeanList.size(); i++) {
                mPageBeanList.get(i).setGift(1);
            }
        }
        insertOrUpdatePageBeanList(mPageBeanList);
    }

    /**
     * Wipes the whole page table only when more than 30 offline pages are stored: 31 deletes
     * everything and returns true, 30 keeps all rows and returns false; errors also give false.
     */
    public static boolean clearDataBaseData() {
        try {
            QueryBuilder<PageBean> qb = sPageBeanDao.queryBuilder();
            List<PageBean> list = qb.where(PageBeanDao.Properties.IsOffline.eq(true)).list();
            if (list.size() > 30) {
                sPageBeanDao.deleteAll();
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * True when at least one page is marked offline; errors give false.
     */
    public static boolean queryOfflineBean() {
        try {
            QueryBuilder<PageBean> queryBuilder = sPageBeanDao.queryBuilder();
            List<PageBean> list = queryBuilder.where(PageBeanDao.Properties.IsOffline.eq(true)).list();
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void updateVoxelInfoBean(VoxelInfoBean bean) {
        sVoxelInfoBeanDao.update(bean);
    }

    public static void insertVoxelInfoBean(VoxelInfoBean bean) {
        sVoxelInfoBeanDao.insert(bean);
    }

    /**
     * True when no VoxelInfoBean row exists yet, which tells callers to use insertVoxelInfoBean
     * rather than updateVoxelInfoBean.
     */
    public static boolean isShouldInsertVoxelInfoBean() {
        List<VoxelInfoBean> list = sVoxelInfoBeanDao.loadAll();
        return list == null || list.size() <= 0;
    }

    /**
     * Never returns null: with no stored row or no DAO it returns a new, unsaved VoxelInfoBean, so
     * updating that object does not change a row.
     */
    public static VoxelInfoBean queryVoxelInfoBean() {
        if (sVoxelInfoBeanDao != null) {
            List<VoxelInfoBean> list = sVoxelInfoBeanDao.loadAll();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return new VoxelInfoBean();
    }

    /**
     * Returns the page with the highest PageBeanId among those not for sale, or null if there is
     * none.
     */
    public static PageBean queryColorPageBean() {
        QueryBuilder<PageBean> qb = sPageBeanDao.queryBuilder();
        List<PageBean> list = qb.where(PageBeanDao.Properties.ForSale.eq(false)).orderDesc(PageBeanDao.Properties.PageBeanId).list();

        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public static void deleteSoccerBean() {
        sSoccerBeanDao.deleteAll();
    }

    /**
     * Returns null rather than an empty list when the table is empty; rows come in ascending id
     * order.
     */
    public static List<SoccerBean> querySoccerBeanList() {
        QueryBuilder<SoccerBean> qb = sSoccerBeanDao.queryBuilder();
        List<SoccerBean> list = qb.orderAsc(SoccerBeanDao.Properties.Id).list();

        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    public static List<TravelBean> queryTravelBeanList() {
        QueryBuilder<TravelBean> qb = sTravelBeanDao.queryBuilder();
        List<TravelBean> list = qb.orderAsc(TravelBeanDao.Properties.Id).list();
        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    /**
     * unique() throws when two rows share the bean name, and that exception is not caught here.
     */
    public static SoccerBean querySoccerBeanByName(String beanName) {
        QueryBuilder<SoccerBean> qb = sSoccerBeanDao.queryBuilder();
        SoccerBean bean = qb.where(SoccerBeanDao.Properties.BeanName.eq(beanName)).unique();
        if (bean != null) {
            return bean;
        }
        return null;
    }

    public static TravelBean queryTravelBeanBeanByName(String beanName) {
        QueryBuilder<TravelBean> qb = sTravelBeanDao.queryBuilder();
        TravelBean bean = qb.where(TravelBeanDao.Properties.BeanName.eq(beanName)).unique();
        if (bean != null) {
            return bean;
        }
        return null;
    }

    public static int queryUserState() {
        return checkUserState();
    }

    /**
     * True only for user states 2 and 3; with checkUserState returning 4 it returns false.
     */
    public static boolean queryIsShowDiscountIapPopupWindow() {
        int state = queryUserState();
        return state == 3 || state == 2;
    }


    /**
     * 查询2D模式数据
     */
    public static List<PageBean> queryMode2DData() {
        // Lists every 2D page with the highest PageBeanId first, or an empty list before
        // initialisation.
        if (sPageBeanDao != null) {
            //get list
            return sPageBeanDao.queryBuilder()
                    .where(PageBeanDao.Properties.Is2DModel.eq(true))
                    .orderDesc(PageBeanDao.Properties.PageBeanId)
                    .list();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * The 2D counterpart of queryRewardBean, with the same gift rules by user state.
     */
    public static PageBean queryMode2DRewardBean() {
        List<PageBean> mGiftList = new ArrayList<>();
        QueryBuilder<PageBean> queryBuilder = sPageBeanDao.queryBuilder();
        int state = GreenDaoUtils.queryUserState();
        if (state == 4) {
            mGiftList.addAll(queryBuilder.where(queryBuilder.or(PageBeanDao.Properties.Gift.eq(2), PageBeanDao.Properties.Gift.eq(1)),
                            PageBeanDao.Properties.IsUnLock.eq(false),
                            PageBeanDao.Properties.Is2DModel.eq(true))
                    .orderDesc(PageBeanDao.Properties.PageBeanId).list());
        } else {
            mGiftList.addAll(sPageBeanDao.queryBuilder().where(PageBeanDao.Properties.Gift.eq(1),
                            PageBeanDao.Properties.IsUnLock.eq(false),
                            PageBeanDao.Properties.Is2DModel.eq(true))
                    .orderDesc(PageBeanDao.Properties.PageBeanId).list());
        }

        if (mGiftList.size() > 0) {
            return mGiftList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the fixed value 4, which selects the wider gift filter in both reward queries.
     */
    public static int checkUserState() {
        return 4;
    }
}
