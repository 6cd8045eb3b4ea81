/*
 * Converts TravelBean objects to rows of the TRAVEL_BEAN table and back through the hooks
 * AbstractDao calls during inserts, updates and loads. A field's Property ordinal is both its
 * column position in createTable and its cursor offset, and its bind index is that ordinal plus
 * one, so the seven fields must keep one order in all four places. After an insert,
 * updateKeyAfterInsert stores the row id in the entity, and getKey and hasKey then read it from
 * there.
 */
package com.fennebex.colorbynumber.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fennebex.colorbynumber.databaseEntity.TravelBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRAVEL_BEAN", written by hand in the form greenDAO 3.3 generates.
 */
public class TravelBeanDao extends AbstractDao<TravelBean, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "TRAVEL_BEAN";

    /**
     * Properties of entity TravelBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BeanName = new Property(1, String.class, "beanName", false, "BEAN_NAME");
        public final static Property ThumbnailUrl = new Property(2, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property ContentUrl = new Property(3, String.class, "contentUrl", false, "CONTENT_URL");
        /**
         * The three int fields map to NOT NULL columns, while the String fields may hold NULL.
         */
        public final static Property BeanState = new Property(4, int.class, "beanState", false, "BEAN_STATE");
        public final static Property Frequency = new Property(5, int.class, "frequency", false, "FREQUENCY");
        public final static Property ComboNum = new Property(6, int.class, "comboNum", false, "COMBO_NUM");
    }

    public TravelBeanDao(DaoConfig config) {
        super(config);
    }

    public TravelBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of causing an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRAVEL_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BEAN_NAME\" TEXT ," + // 1: beanName
                "\"THUMBNAIL_URL\" TEXT ," + // 2: thumbnailUrl
                "\"CONTENT_URL\" TEXT ," + // 3: contentUrl
                "\"BEAN_STATE\" INTEGER NOT NULL ," + // 4: beanState
                "\"FREQUENCY\" INTEGER NOT NULL ," + // 5: frequency
                "\"COMBO_NUM\" INTEGER NOT NULL );"); // 6: comboNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAVEL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TravelBean entity) {
        // Clearing first keeps a skipped null string from inheriting the previous entity's binding
        // on a reused statement, so it becomes NULL.
        stmt.clearBindings();

        // A null id leaves index 1 unbound, so SQLite assigns the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String beanName = entity.getBeanName();
        if (beanName != null) {
            stmt.bindString(2, beanName);
        }

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(3, thumbnailUrl);
        }

        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(4, contentUrl);
        }
        // The bind index is one above the ordinal: beanState is ordinal 4 and is bound at index 5.
        stmt.bindLong(5, entity.getBeanState());
        stmt.bindLong(6, entity.getFrequency());
        stmt.bindLong(7, entity.getComboNum());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TravelBean entity) {
        // Must keep the same indexes and order as the DatabaseStatement overload.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String beanName = entity.getBeanName();
        if (beanName != null) {
            stmt.bindString(2, beanName);
        }

        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(3, thumbnailUrl);
        }

        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(4, contentUrl);
        }
        stmt.bindLong(5, entity.getBeanState());
        stmt.bindLong(6, entity.getFrequency());
        stmt.bindLong(7, entity.getComboNum());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id rather than the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TravelBean readEntity(Cursor cursor, int offset) {
        TravelBean entity = new TravelBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TravelBean entity, int offset) {
        // Table column n is read at offset + n; with offset 2, beanName is read from cursor column
        // 3.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBeanName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbnailUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // NOT NULL columns are read without a null check.
        entity.setBeanState(cursor.getInt(offset + 4));
        entity.setFrequency(cursor.getInt(offset + 5));
        entity.setComboNum(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(TravelBean entity, long rowId) {
        // Copies the new row id into the entity so that it now has a key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TravelBean entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TravelBean entity) {
        // A null entity throws NullPointerException here, unlike in getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows TravelBean rows to be updated by primary key.
        return true;
    }
}
