/*
 * greenDAO data access object that maps CategoriesBean to the CATEGORIES_BEAN table with columns
 * _id, NAME, LOCAL_NAME and SEQUENCE. Properties, createTable, both bindValues overloads and
 * readEntity share one column order: statement index n binds property ordinal n-1, and cursor
 * offset+n reads ordinal n. AbstractDao calls bindValues for writes and readEntity for reads, and
 * calls updateKeyAfterInsert to copy the new row id into the entity. Changing a column means
 * changing all of these together.
 */
package com.fennebex.colorbynumber.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fennebex.colorbynumber.databaseEntity.CategoriesBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CATEGORIES_BEAN", written by hand in the form greenDAO 3.3 generates.
 */
public class CategoriesBeanDao extends AbstractDao<CategoriesBean, Long> {

    public static final String TABLENAME = "CATEGORIES_BEAN";

    /**
     * Properties of entity CategoriesBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is mapped to SQLite's _id column and is a nullable Long, so a new entity has no
         * id until it is inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property LocalName = new Property(2, String.class, "localName", false, "LOCAL_NAME");
        /**
         * A primitive int, so the column is NOT NULL and the value is always bound.
         */
        public final static Property Sequence = new Property(3, int.class, "sequence", false, "SEQUENCE");
    }

    public CategoriesBeanDao(DaoConfig config) {
        super(config);
    }

    public CategoriesBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of causing an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORIES_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"LOCAL_NAME\" TEXT ," + // 2: localName
                "\"SEQUENCE\" INTEGER NOT NULL );"); // 3: sequence
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORIES_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CategoriesBean entity) {
        // Compiled statements are reused, so old bindings are cleared first; otherwise a null
        // field would keep the previous entity's value instead of becoming SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so on insert AUTOINCREMENT assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String localName = entity.getLocalName();
        if (localName != null) {
            stmt.bindString(3, localName);
        }
        // Bound without a null check because sequence is a primitive and the column is NOT NULL.
        stmt.bindLong(4, entity.getSequence());
    }

    /**
     * The same binding for the platform SQLiteStatement type; the two overloads must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CategoriesBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String localName = entity.getLocalName();
        if (localName != null) {
            stmt.bindString(3, localName);
        }
        stmt.bindLong(4, entity.getSequence());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity start at any column of a joined cursor, and offset+0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CategoriesBean readEntity(Cursor cursor, int offset) {
        CategoriesBean entity = new CategoriesBean();
        // Delegates to the three-argument form so both read paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CategoriesBean entity, int offset) {
        // Example: the row (5, "Animals", NULL, 2) read at offset 0 gives id 5, name Animals,
        // localName null and sequence 2.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocalName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSequence(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(CategoriesBean entity, long rowId) {
        // The insert's rowId becomes the entity's id, so later updates and deletes of that object
        // find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CategoriesBean entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CategoriesBean entity) {
        // Unlike getKey, a null entity throws here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
