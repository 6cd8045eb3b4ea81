/*
 * Maps PageBean objects to rows of the PAGE_BEAN table and back through the hooks AbstractDao
 * calls during inserts, updates and loads. Each Property ordinal is the column's position in
 * createTable and its cursor offset from the start of the row, and its bind index is that ordinal
 * plus one, so all four places must change together. Both bindValues overloads fill a statement in
 * the same order, readEntity does the reverse, and updateKeyAfterInsert copies the new row id into
 * the entity so that later updates and deletes can find the row.
 */
package com.fennebex.colorbynumber.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fennebex.colorbynumber.jsonBean.PageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PAGE_BEAN", written by hand in the form greenDAO 3.3 generates.
 */
public class PageBeanDao extends AbstractDao<PageBean, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "PAGE_BEAN";

    /**
     * Properties of entity PageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * pageBeanId is the only property flagged as primary key, and it maps to the _id column,
         * which getKey, hasKey and readKey all use.
         */
        public final static Property PageBeanId = new Property(0, Long.class, "pageBeanId", true, "_id");
        /**
         * Primitive int and boolean fields map to NOT NULL columns and are always bound, while the
         * String fields may hold NULL.
         */
        public final static Property PageId = new Property(1, int.class, "pageId", false, "PAGE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ThumbnailUrl = new Property(3, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property ContentUrl = new Property(4, String.class, "contentUrl", false, "CONTENT_URL");
        public final static Property CategoryId = new Property(5, int.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(6, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property Owner = new Property(7, String.class, "owner", false, "OWNER");
        public final static Property BioUrl = new Property(8, String.class, "bioUrl", false, "BIO_URL");
        public final static Property ActiveTime = new Property(9, String.class, "activeTime", false, "ACTIVE_TIME");
        public final static Property Gift = new Property(10, int.class, "gift", false, "GIFT");
        public final static Property ForSale = new Property(11, boolean.class, "forSale", false, "FOR_SALE");
        public final static Property IsUnLock = new Property(12, boolean.class, "isUnLock", false, "IS_UN_LOCK");
        public final static Property IsNew = new Property(13, boolean.class, "isNew", false, "IS_NEW");
        public final static Property IsAllFinish = new Property(14, boolean.class, "isAllFinish", false, "IS_ALL_FINISH");
        public final static Property IsOffline = new Property(15, boolean.class, "isOffline", false, "IS_OFFLINE");
        /**
         * IS2_DMODEL is spelled exactly as in createTable; renaming it on only one side breaks
         * queries built from this property.
         */
        public final static Property Is2DModel = new Property(16, boolean.class, "is2DModel", false, "IS2_DMODEL");
        public final static Property Frequency = new Property(17, int.class, "frequency", false, "FREQUENCY");
        public final static Property ComboNum = new Property(18, int.class, "comboNum", false, "COMBO_NUM");
    }

    public PageBeanDao(DaoConfig config) {
        super(config);
    }

    public PageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pageBeanId
                "\"PAGE_ID\" INTEGER NOT NULL ," + // 1: pageId
                "\"NAME\" TEXT ," + // 2: name
                "\"THUMBNAIL_URL\" TEXT ," + // 3: thumbnailUrl
                "\"CONTENT_URL\" TEXT ," + // 4: contentUrl
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 5: categoryId
                "\"CATEGORY_NAME\" TEXT ," + // 6: categoryName
                "\"OWNER\" TEXT ," + // 7: owner
                "\"BIO_URL\" TEXT ," + // 8: bioUrl
                "\"ACTIVE_TIME\" TEXT ," + // 9: activeTime
                "\"GIFT\" INTEGER NOT NULL ," + // 10: gift
                "\"FOR_SALE\" INTEGER NOT NULL ," + // 11: forSale
                "\"IS_UN_LOCK\" INTEGER NOT NULL ," + // 12: isUnLock
                "\"IS_NEW\" INTEGER NOT NULL ," + // 13: isNew
                "\"IS_ALL_FINISH\" INTEGER NOT NULL ," + // 14: isAllFinish
                "\"IS_OFFLINE\" INTEGER NOT NULL ," + // 15: isOffline
                "\"IS2_DMODEL\" INTEGER NOT NULL ," + // 16: is2DModel
                "\"FREQUENCY\" INTEGER NOT NULL ," + // 17: frequency
                "\"COMBO_NUM\" INTEGER NOT NULL );"); // 18: comboNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PageBean entity) {
        // Clearing first matters because a statement can be reused: a null string skipped below
        // would otherwise keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, which is NULL, so the insert receives an
        // automatically assigned id.
        Long pageBeanId = entity.getPageBeanId();
        if (pageBeanId != null) {
            stmt.bindLong(1, pageBeanId);
        }
        // Bind indexes are 1-based, one above the Property ordinal: pageId is ordinal 1 and is
        // bound at index 2.
        stmt.bindLong(2, entity.getPageId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(4, thumbnailUrl);
        }

        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(5, contentUrl);
        }
        stmt.bindLong(6, entity.getCategoryId());

        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(7, categoryName);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(8, owner);
        }

        String bioUrl = entity.getBioUrl();
        if (bioUrl != null) {
            stmt.bindString(9, bioUrl);
        }

        String activeTime = entity.getActiveTime();
        if (activeTime != null) {
            stmt.bindString(10, activeTime);
        }
        stmt.bindLong(11, entity.getGift());
        // true is stored as 1 and false as 0, matching the getShort(...) != 0 test in readEntity.
        stmt.bindLong(12, entity.getForSale() ? 1L : 0L);
        stmt.bindLong(13, entity.getIsUnLock() ? 1L : 0L);
        stmt.bindLong(14, entity.getIsNew() ? 1L : 0L);
        stmt.bindLong(15, entity.getIsAllFinish() ? 1L : 0L);
        stmt.bindLong(16, entity.getIsOffline() ? 1L : 0L);
        stmt.bindLong(17, entity.getIs2DModel() ? 1L : 0L);
        stmt.bindLong(18, entity.getFrequency());
        stmt.bindLong(19, entity.getComboNum());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PageBean entity) {
        // Same mapping as the DatabaseStatement overload; any column change has to go into both
        // overloads in the same order.
        stmt.clearBindings();

        Long pageBeanId = entity.getPageBeanId();
        if (pageBeanId != null) {
            stmt.bindLong(1, pageBeanId);
        }
        stmt.bindLong(2, entity.getPageId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(4, thumbnailUrl);
        }

        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(5, contentUrl);
        }
        stmt.bindLong(6, entity.getCategoryId());

        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(7, categoryName);
        }

        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(8, owner);
        }

        String bioUrl = entity.getBioUrl();
        if (bioUrl != null) {
            stmt.bindString(9, bioUrl);
        }

        String activeTime = entity.getActiveTime();
        if (activeTime != null) {
            stmt.bindString(10, activeTime);
        }
        stmt.bindLong(11, entity.getGift());
        stmt.bindLong(12, entity.getForSale() ? 1L : 0L);
        stmt.bindLong(13, entity.getIsUnLock() ? 1L : 0L);
        stmt.bindLong(14, entity.getIsNew() ? 1L : 0L);
        stmt.bindLong(15, entity.getIsAllFinish() ? 1L : 0L);
        stmt.bindLong(16, entity.getIsOffline() ? 1L : 0L);
        stmt.bindLong(17, entity.getIs2DModel() ? 1L : 0L);
        stmt.bindLong(18, entity.getFrequency());
        stmt.bindLong(19, entity.getComboNum());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives null rather than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PageBean readEntity(Cursor cursor, int offset) {
        // Builds an empty PageBean and fills every field from the current row.
        PageBean entity = new PageBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PageBean entity, int offset) {
        // offset is the cursor column where this entity's first column sits, so table column n is
        // read at offset + n; with offset 3, name is read from cursor column 5.
        entity.setPageBeanId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No null check here because the column is NOT NULL.
        entity.setPageId(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnailUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContentUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCategoryId(cursor.getInt(offset + 5));
        entity.setCategoryName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOwner(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBioUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActiveTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGift(cursor.getInt(offset + 10));
        // Any non-zero stored value reads back as true.
        entity.setForSale(cursor.getShort(offset + 11) != 0);
        entity.setIsUnLock(cursor.getShort(offset + 12) != 0);
        entity.setIsNew(cursor.getShort(offset + 13) != 0);
        entity.setIsAllFinish(cursor.getShort(offset + 14) != 0);
        entity.setIsOffline(cursor.getShort(offset + 15) != 0);
        entity.setIs2DModel(cursor.getShort(offset + 16) != 0);
        entity.setFrequency(cursor.getInt(offset + 17));
        entity.setComboNum(cursor.getInt(offset + 18));
    }

    @Override
    protected final Long updateKeyAfterInsert(PageBean entity, long rowId) {
        // After an insert the SQLite row id is written into the entity, so an entity inserted with
        // a null id carries its new key from then on.
        entity.setPageBeanId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PageBean entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getPageBeanId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PageBean entity) {
        // The entity is dereferenced without a check, so a null entity throws
        // NullPointerException; an id of 0 still counts as a key.
        return entity.getPageBeanId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates to PageBean rows; the primary key selects which row is
        // changed.
        return true;
    }
}
