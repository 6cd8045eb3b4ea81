/*
 * Exercises GreenDaoUtils against the database the Application opened. page builds template rows,
 * insertPageData stores them, and each test reads them back through the query methods. reopen
 * re-runs initGreenDao between steps, so results come from the stored rows and show what the merge
 * and the unlock writes really persisted.
 */
package com.fennebex.colorbynumber.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennebex.colorbynumber.VoxelApplication;
import com.fennebex.colorbynumber.databaseEntity.CategoriesBean;
import com.fennebex.colorbynumber.jsonBean.PageBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Application has opened the database (GreenDaoUtils.initGreenDao); each test starts with no templates. */
@RunWith(RobolectricTestRunner.class)
public class GreenDaoUtilsTest {

    @Test
    public void insertOrUpdateKeepsTheStoredProgressAndKeyOfATemplate() {
        // The locally played state that the server merge must keep.
        PageBean played = page("cat", 34, 1, false);
        played.setIsUnLock(true);
        played.setIsAllFinish(true);
        played.setComboNum(7);
        played.setFrequency(3);
        GreenDaoUtils.insertPageData(List.of(played));
        long key = GreenDaoUtils.queryPageBeanByName("cat").getPageBeanId();
        reopen();

        // The server's copy carries a new thumbnail and gift but default progress; dog is a new
        // row.
        PageBean serverCat = page("cat", 34, 2, false);
        serverCat.setThumbnailUrl("cat-v2.png");
        PageBean serverDog = page("dog", 34, 0, false);
        serverDog.setComboNum(2);
        GreenDaoUtils.insertOrUpdatePageBeanList(new ArrayList<>(List.of(serverCat, serverDog)));
        reopen();

        assertEquals(2, GreenDaoUtils.queryPageBean(0).size());
        PageBean cat = GreenDaoUtils.queryPageBeanByName("cat");
        // Same key and progress as before, with the server's fields taken over: the merge updates
        // the stored row rather than replacing it.
        assertEquals(key, (long) cat.getPageBeanId());
        assertTrue(cat.getIsUnLock());
        assertTrue(cat.getIsAllFinish());
        assertEquals(7, cat.getComboNum());
        assertEquals(3, cat.getFrequency());
        assertEquals("cat-v2.png", cat.getThumbnailUrl());
        assertEquals(2, cat.getGift());
        assertEquals(2, GreenDaoUtils.queryPageBeanByName("dog").getComboNum());
    }

    @Test
    public void categoryPagesAndTheRewardTemplateSkip2DAndUnlockedOnes() {
        PageBean gift1 = page("a", 34, 1, false);
        PageBean gift2 = page("b", 45, 2, false);
        PageBean unlocked = page("c", 34, 1, false);
        unlocked.setIsUnLock(true);
        PageBean flat = page("d", 34, 2, true);
        PageBean coins = page("e", 45, 0, false);
        GreenDaoUtils.insertPageData(List.of(gift1, gift2, unlocked, flat, coins));

        // queryPageBean returns non-2D rows with the newest first. With a to e stored in order,
        // category 34 gives c, a, and 0 means every category and gives e, c, b, a. d is left out
        // as 2D, and an unknown category gives nothing.
        assertEquals(List.of("c", "a"), names(GreenDaoUtils.queryPageBean(34)));
        assertEquals(List.of("e", "c", "b", "a"), names(GreenDaoUtils.queryPageBean(0)));
        assertEquals(List.of(), names(GreenDaoUtils.queryPageBean(99)));

        // c (unlocked), d (2D) and e (gift 0, not for sale) are never picked. b comes first, then
        // a once b is unlocked, then null once both are.
        assertEquals("b", unlockRewardTemplate());
        assertEquals("a", unlockRewardTemplate());
        assertNull(GreenDaoUtils.queryRewardBean());
    }

    @Test
    public void lookupsByFileNameAndByCategoryName() {
        GreenDaoUtils.insertPageData(List.of(page("cat", 34, 0, false), page("dog", 34, 0, false)));
        // Names match with or without the .png extension, and a name with no row is skipped.
        assertEquals(List.of("dog", "cat"), names(GreenDaoUtils.queryColorPageBean(new String[]{"dog.png", "ghost.png", "cat"})));

        GreenDaoUtils.insertOrReplaceCategory(List.of(category(34, "Animal", "Tiere"), category(45, "Food", "Essen")));
        // Matches either the local name or the name; an unknown one gives 0.
        assertEquals(34, GreenDaoUtils.queryCategoryId("Tiere"));
        assertEquals(45, GreenDaoUtils.queryCategoryId("Food"));
        assertEquals(0, GreenDaoUtils.queryCategoryId("Space"));
    }

    @Test
    public void clearingEmptiesTheTableOnlyPastThirtyOfflineTemplates() {
        List<PageBean> rows = new ArrayList<>();
        rows.add(page("online", 34, 0, false));
        for (int i = 0; i < 30; i++) {
            PageBean offline = page("offline" + i, 34, 0, false);
            offline.setIsOffline(true);
            rows.add(offline);
        }
        GreenDaoUtils.insertPageData(rows);
        // 30 offline rows are not enough: clearing refuses and keeps all 31 rows.
        assertFalse(GreenDaoUtils.clearDataBaseData());
        assertEquals(31, GreenDaoUtils.queryPageBean(0).size());

        PageBean oneMore = page("offline30", 34, 0, false);
        oneMore.setIsOffline(true);
        GreenDaoUtils.insertPageData(List.of(oneMore));
        // With 31 offline rows it clears every row, the online one included.
        assertTrue(GreenDaoUtils.clearDataBaseData());
        assertEquals(0, GreenDaoUtils.queryPageBean(0).size());
    }

    private static String unlockRewardTemplate() {
        PageBean reward = GreenDaoUtils.queryRewardBean();
        reward.setIsUnLock(true);
        // Persists the unlock, so the next queryRewardBean passes this row over.
        GreenDaoUtils.upDataPageBean(reward);
        return reward.getName();
    }

    /** A restart: a new session reads the rows back from the database, not from its identity scope. */
    private static void reopen() {
        // A new session drops the identity scope, so later queries build fresh objects from the
        // stored rows.
        GreenDaoUtils.initGreenDao(VoxelApplication.getInstance());
    }

    private static PageBean page(String name, int categoryId, int gift, boolean is2D) {
        PageBean bean = new PageBean();
        bean.setName(name);
        bean.setCategoryId(categoryId);
        bean.setGift(gift);
        // Gift 0 means not for sale, so in these rows gift also sets the sale flag.
        bean.setForSale(gift != 0);
        bean.setIs2DModel(is2D);
        return bean;
    }

    private static CategoriesBean category(long id, String name, String localName) {
        CategoriesBean bean = new CategoriesBean();
        bean.setId(id);
        bean.setName(name);
        bean.setLocalName(localName);
        return bean;
    }

    private static List<String> names(List<PageBean> beans) {
        List<String> names = new ArrayList<>();
        for (PageBean bean : beans) {
            names.add(bean.getName());
        }
        return names;
    }
}
