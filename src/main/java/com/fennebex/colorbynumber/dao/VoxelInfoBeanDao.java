/*
 * Maps VoxelInfoBean objects to rows of the VOXEL_INFO_BEAN table and back through the hooks
 * AbstractDao calls during inserts, updates and loads. The 29 fields mix nullable strings with NOT
 * NULL int, long, boolean and double columns, and each type is bound and read in its own way. A
 * field's Property ordinal is its column position in createTable and its cursor offset, and its
 * bind index is that ordinal plus one, so the Properties list, createTable, both bindValues
 * overloads and readEntity must all change together. updateKeyAfterInsert stores the new row id in
 * the entity, which is where getKey and hasKey find it.
 */
package com.fennebex.colorbynumber.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fennebex.colorbynumber.databaseEntity.VoxelInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VOXEL_INFO_BEAN", written by hand in the form greenDAO 3.3 generates.
 */
public class VoxelInfoBeanDao extends AbstractDao<VoxelInfoBean, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "VOXEL_INFO_BEAN";

    /**
     * Properties of entity VoxelInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property, mapped to the _id column and used by getKey, hasKey and
         * readKey.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Update_time = new Property(1, String.class, "update_time", false, "UPDATE_TIME");
        public final static Property Voxel_start_time = new Property(2, String.class, "voxel_start_time", false, "VOXEL_START_TIME");
        public final static Property Voxel_end_time = new Property(3, String.class, "voxel_end_time", false, "VOXEL_END_TIME");
        public final static Property Request2DModelEndTime = new Property(4, String.class, "request2DModelEndTime", false, "REQUEST2_DMODEL_END_TIME");
        /**
         * A long property, stored in an INTEGER column and read back with getLong, so the whole
         * long range is kept.
         */
        public final static Property Voxel_download_file_time = new Property(5, long.class, "voxel_download_file_time", false, "VOXEL_DOWNLOAD_FILE_TIME");
        /**
         * Boolean properties become INTEGER NOT NULL columns that hold 1 or 0.
         */
        public final static Property Do_once = new Property(6, boolean.class, "do_once", false, "DO_ONCE");
        public final static Property Have_watch_theme_video_count = new Property(7, int.class, "have_watch_theme_video_count", false, "HAVE_WATCH_THEME_VIDEO_COUNT");
        public final static Property Open_play_sound = new Property(8, boolean.class, "open_play_sound", false, "OPEN_PLAY_SOUND");
        /**
         * Unlike the boolean flags around it, this property is a String stored as nullable TEXT,
         * so it is bound and read like the other strings.
         */
        public final static Property Open_vibrator = new Property(9, String.class, "open_vibrator", false, "OPEN_VIBRATOR");
        public final static Property Rate_us = new Property(10, boolean.class, "rate_us", false, "RATE_US");
        public final static Property User_subscription = new Property(11, boolean.class, "user_subscription", false, "USER_SUBSCRIPTION");
        /**
         * The column name IS_USER__FIRST__OPEN, double underscores included, must match
         * createTable exactly.
         */
        public final static Property IsUser_First_Open = new Property(12, boolean.class, "isUser_First_Open", false, "IS_USER__FIRST__OPEN");
        public final static Property IsFirstInstall = new Property(13, boolean.class, "isFirstInstall", false, "IS_FIRST_INSTALL");
        public final static Property IsHaveShowRewardPopupWindow = new Property(14, boolean.class, "isHaveShowRewardPopupWindow", false, "IS_HAVE_SHOW_REWARD_POPUP_WINDOW");
        public final static Property IsSkipRewardVideoEnterColorScene = new Property(15, boolean.class, "isSkipRewardVideoEnterColorScene", false, "IS_SKIP_REWARD_VIDEO_ENTER_COLOR_SCENE");
        public final static Property Android_rewardVideo_fullopen = new Property(16, boolean.class, "android_rewardVideo_fullopen", false, "ANDROID_REWARD_VIDEO_FULLOPEN");
        public final static Property Voxel_user_reward_count = new Property(17, int.class, "voxel_user_reward_count", false, "VOXEL_USER_REWARD_COUNT");
        public final static Property Voxel_user_template_count = new Property(18, int.class, "voxel_user_template_count", false, "VOXEL_USER_TEMPLATE_COUNT");
        public final static Property Voxel_render_complete_show_tutorial_purchase_count = new Property(19, int.class, "voxel_render_complete_show_tutorial_purchase_count", false, "VOXEL_RENDER_COMPLETE_SHOW_TUTORIAL_PURCHASE_COUNT");
        public final static Property Voxel_save_sub_count = new Property(20, int.class, "voxel_save_sub_count", false, "VOXEL_SAVE_SUB_COUNT");
        public final static Property Theme_soccer_finish_count = new Property(21, int.class, "theme_soccer_finish_count", false, "THEME_SOCCER_FINISH_COUNT");
        public final static Property ClickRotateRingTime = new Property(22, long.class, "clickRotateRingTime", false, "CLICK_ROTATE_RING_TIME");
        public final static Property Ad_interval_time = new Property(23, int.class, "ad_interval_time", false, "AD_INTERVAL_TIME");
        /**
         * The double properties map to REAL NOT NULL columns and go through bindDouble and
         * getDouble, so they are never rounded to integers.
         */
        public final static Property RewardECPM = new Property(24, double.class, "rewardECPM", false, "REWARD_ECPM");
        public final static Property IntersitialECPM = new Property(25, double.class, "intersitialECPM", false, "INTERSITIAL_ECPM");
        public final static Property EcpmValue = new Property(26, double.class, "ecpmValue", false, "ECPM_VALUE");
        public final static Property Remove_ads_price = new Property(27, int.class, "remove_ads_price", false, "REMOVE_ADS_PRICE");
        /**
         * The last column, ordinal 28, so it is bound at index 29 and read at offset + 28.
         */
        public final static Property Paintly_url = new Property(28, String.class, "paintly_url", false, "PAINTLY_URL");
    }

    public VoxelInfoBeanDao(DaoConfig config) {
        super(config);
    }

    public VoxelInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of causing an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VOXEL_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UPDATE_TIME\" TEXT ," + // 1: update_time
                "\"VOXEL_START_TIME\" TEXT ," + // 2: voxel_start_time
                "\"VOXEL_END_TIME\" TEXT ," + // 3: voxel_end_time
                "\"REQUEST2_DMODEL_END_TIME\" TEXT ," + // 4: request2DModelEndTime
                "\"VOXEL_DOWNLOAD_FILE_TIME\" INTEGER NOT NULL ," + // 5: voxel_download_file_time
                "\"DO_ONCE\" INTEGER NOT NULL ," + // 6: do_once
                "\"HAVE_WATCH_THEME_VIDEO_COUNT\" INTEGER NOT NULL ," + // 7: have_watch_theme_video_count
                "\"OPEN_PLAY_SOUND\" INTEGER NOT NULL ," + // 8: open_play_sound
                "\"OPEN_VIBRATOR\" TEXT ," + // 9: open_vibrator
                "\"RATE_US\" INTEGER NOT NULL ," + // 10: rate_us
                "\"USER_SUBSCRIPTION\" INTEGER NOT NULL ," + // 11: user_subscription
                "\"IS_USER__FIRST__OPEN\" INTEGER NOT NULL ," + // 12: isUser_First_Open
                "\"IS_FIRST_INSTALL\" INTEGER NOT NULL ," + // 13: isFirstInstall
                "\"IS_HAVE_SHOW_REWARD_POPUP_WINDOW\" INTEGER NOT NULL ," + // 14: isHaveShowRewardPopupWindow
                "\"IS_SKIP_REWARD_VIDEO_ENTER_COLOR_SCENE\" INTEGER NOT NULL ," + // 15: isSkipRewardVideoEnterColorScene
                "\"ANDROID_REWARD_VIDEO_FULLOPEN\" INTEGER NOT NULL ," + // 16: android_rewardVideo_fullopen
                "\"VOXEL_USER_REWARD_COUNT\" INTEGER NOT NULL ," + // 17: voxel_user_reward_count
                "\"VOXEL_USER_TEMPLATE_COUNT\" INTEGER NOT NULL ," + // 18: voxel_user_template_count
                "\"VOXEL_RENDER_COMPLETE_SHOW_TUTORIAL_PURCHASE_COUNT\" INTEGER NOT NULL ," + // 19: voxel_render_complete_show_tutorial_purchase_count
                "\"VOXEL_SAVE_SUB_COUNT\" INTEGER NOT NULL ," + // 20: voxel_save_sub_count
                "\"THEME_SOCCER_FINISH_COUNT\" INTEGER NOT NULL ," + // 21: theme_soccer_finish_count
                "\"CLICK_ROTATE_RING_TIME\" INTEGER NOT NULL ," + // 22: clickRotateRingTime
                "\"AD_INTERVAL_TIME\" INTEGER NOT NULL ," + // 23: ad_interval_time
                "\"REWARD_ECPM\" REAL NOT NULL ," + // 24: rewardECPM
                "\"INTERSITIAL_ECPM\" REAL NOT NULL ," + // 25: intersitialECPM
                "\"ECPM_VALUE\" REAL NOT NULL ," + // 26: ecpmValue
                "\"REMOVE_ADS_PRICE\" INTEGER NOT NULL ," + // 27: remove_ads_price
                "\"PAINTLY_URL\" TEXT );"); // 28: paintly_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOXEL_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VoxelInfoBean entity) {
        // Clearing first matters because the five nullable strings are skipped when null, and on a
        // reused statement they would otherwise keep the previous entity's values instead of
        // becoming NULL.
        stmt.clearBindings();

        // A null id leaves index 1 unbound, so SQLite assigns the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Bind index is the ordinal plus one: update_time is ordinal 1 and is bound at index 2.
        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(2, update_time);
        }

        String voxel_start_time = entity.getVoxel_start_time();
        if (voxel_start_time != null) {
            stmt.bindString(3, voxel_start_time);
        }

        String voxel_end_time = entity.getVoxel_end_time();
        if (voxel_end_time != null) {
            stmt.bindString(4, voxel_end_time);
        }

        String request2DModelEndTime = entity.getRequest2DModelEndTime();
        if (request2DModelEndTime != null) {
            stmt.bindString(5, request2DModelEndTime);
        }
        // The long values go through bindLong unchanged, while the int values are widened to long
        // on the way in.
        stmt.bindLong(6, entity.getVoxel_download_file_time());
        // true is stored as 1 and false as 0, matching the getShort(...) != 0 test in readEntity.
        stmt.bindLong(7, entity.getDo_once() ? 1L : 0L);
        stmt.bindLong(8, entity.getHave_watch_theme_video_count());
        stmt.bindLong(9, entity.getOpen_play_sound() ? 1L : 0L);

        // A null open_vibrator leaves index 10 as NULL, which the nullable TEXT column accepts.
        String open_vibrator = entity.getOpen_vibrator();
        if (open_vibrator != null) {
            stmt.bindString(10, open_vibrator);
        }
        stmt.bindLong(11, entity.getRate_us() ? 1L : 0L);
        stmt.bindLong(12, entity.getUser_subscription() ? 1L : 0L);
        stmt.bindLong(13, entity.getIsUser_First_Open() ? 1L : 0L);
        stmt.bindLong(14, entity.getIsFirstInstall() ? 1L : 0L);
        stmt.bindLong(15, entity.getIsHaveShowRewardPopupWindow() ? 1L : 0L);
        stmt.bindLong(16, entity.getIsSkipRewardVideoEnterColorScene() ? 1L : 0L);
        stmt.bindLong(17, entity.getAndroid_rewardVideo_fullopen() ? 1L : 0L);
        stmt.bindLong(18, entity.getVoxel_user_reward_count());
        stmt.bindLong(19, entity.getVoxel_user_template_count());
        stmt.bindLong(20, entity.getVoxel_render_complete_show_tutorial_purchase_count());
        stmt.bindLong(21, entity.getVoxel_save_sub_count());
        stmt.bindLong(22, entity.getTheme_soccer_finish_count());
        stmt.bindLong(23, entity.getClickRotateRingTime());
        stmt.bindLong(24, entity.getAd_interval_time());
        // The double values use bindDouble so their fractions survive in the REAL columns.
        stmt.bindDouble(25, entity.getRewardECPM());
        stmt.bindDouble(26, entity.getIntersitialECPM());
        stmt.bindDouble(27, entity.getEcpmValue());
        stmt.bindLong(28, entity.getRemove_ads_price());

        // The final binding; index 29 corresponds to ordinal 28, the last column in createTable.
        String paintly_url = entity.getPaintly_url();
        if (paintly_url != null) {
            stmt.bindString(29, paintly_url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VoxelInfoBean entity) {
        // Must keep the same indexes and order as the DatabaseStatement overload; a mismatch
        // between the two stores values in the wrong columns for one statement type only.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(2, update_time);
        }

        String voxel_start_time = entity.getVoxel_start_time();
        if (voxel_start_time != null) {
            stmt.bindString(3, voxel_start_time);
        }

        String voxel_end_time = entity.getVoxel_end_time();
        if (voxel_end_time != null) {
            stmt.bindString(4, voxel_end_time);
        }

        String request2DModelEndTime = entity.getRequest2DModelEndTime();
        if (request2DModelEndTime != null) {
            stmt.bindString(5, request2DModelEndTime);
        }
        stmt.bindLong(6, entity.getVoxel_download_file_time());
        stmt.bindLong(7, entity.getDo_once() ? 1L : 0L);
        stmt.bindLong(8, entity.getHave_watch_theme_video_count());
        stmt.bindLong(9, entity.getOpen_play_sound() ? 1L : 0L);

        String open_vibrator = entity.getOpen_vibrator();
        if (open_vibrator != null) {
            stmt.bindString(10, open_vibrator);
        }
        stmt.bindLong(11, entity.getRate_us() ? 1L : 0L);
        stmt.bindLong(12, entity.getUser_subscription() ? 1L : 0L);
        stmt.bindLong(13, entity.getIsUser_First_Open() ? 1L : 0L);
        stmt.bindLong(14, entity.getIsFirstInstall() ? 1L : 0L);
        stmt.bindLong(15, entity.getIsHaveShowRewardPopupWindow() ? 1L : 0L);
        stmt.bindLong(16, entity.getIsSkipRewardVideoEnterColorScene() ? 1L : 0L);
        stmt.bindLong(17, entity.getAndroid_rewardVideo_fullopen() ? 1L : 0L);
        stmt.bindLong(18, entity.getVoxel_user_reward_count());
        stmt.bindLong(19, entity.getVoxel_user_template_count());
        stmt.bindLong(20, entity.getVoxel_render_complete_show_tutorial_purchase_count());
        stmt.bindLong(21, entity.getVoxel_save_sub_count());
        stmt.bindLong(22, entity.getTheme_soccer_finish_count());
        stmt.bindLong(23, entity.getClickRotateRingTime());
        stmt.bindLong(24, entity.getAd_interval_time());
        stmt.bindDouble(25, entity.getRewardECPM());
        stmt.bindDouble(26, entity.getIntersitialECPM());
        stmt.bindDouble(27, entity.getEcpmValue());
        stmt.bindLong(28, entity.getRemove_ads_price());

        String paintly_url = entity.getPaintly_url();
        if (paintly_url != null) {
            stmt.bindString(29, paintly_url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id rather than the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VoxelInfoBean readEntity(Cursor cursor, int offset) {
        // Builds an empty VoxelInfoBean and fills every field from the current row.
        VoxelInfoBean entity = new VoxelInfoBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VoxelInfoBean entity, int offset) {
        // Table column n is read at offset + n; with offset 4, the update_time column is read from
        // cursor column 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUpdate_time(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVoxel_start_time(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVoxel_end_time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRequest2DModelEndTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // NOT NULL columns are read with no null check; the long ones use getLong so their values
        // are not cut down to int.
        entity.setVoxel_download_file_time(cursor.getLong(offset + 5));
        // Any non-zero stored value reads back as true.
        entity.setDo_once(cursor.getShort(offset + 6) != 0);
        entity.setHave_watch_theme_video_count(cursor.getInt(offset + 7));
        entity.setOpen_play_sound(cursor.getShort(offset + 8) != 0);
        // Read with a null check because the column is TEXT and may hold NULL.
        entity.setOpen_vibrator(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRate_us(cursor.getShort(offset + 10) != 0);
        entity.setUser_subscription(cursor.getShort(offset + 11) != 0);
        entity.setIsUser_First_Open(cursor.getShort(offset + 12) != 0);
        entity.setIsFirstInstall(cursor.getShort(offset + 13) != 0);
        entity.setIsHaveShowRewardPopupWindow(cursor.getShort(offset + 14) != 0);
        entity.setIsSkipRewardVideoEnterColorScene(cursor.getShort(offset + 15) != 0);
        entity.setAndroid_rewardVideo_fullopen(cursor.getShort(offset + 16) != 0);
        entity.setVoxel_user_reward_count(cursor.getInt(offset + 17));
        entity.setVoxel_user_template_count(cursor.getInt(offset + 18));
        entity.setVoxel_render_complete_show_tutorial_purchase_count(cursor.getInt(offset + 19));
        entity.setVoxel_save_sub_count(cursor.getInt(offset + 20));
        entity.setTheme_soccer_finish_count(cursor.getInt(offset + 21));
        entity.setClickRotateRingTime(cursor.getLong(offset + 22));
        entity.setAd_interval_time(cursor.getInt(offset + 23));
        // The double values are read with getDouble, mirroring bindDouble.
        entity.setRewardECPM(cursor.getDouble(offset + 24));
        entity.setIntersitialECPM(cursor.getDouble(offset + 25));
        entity.setEcpmValue(cursor.getDouble(offset + 26));
        entity.setRemove_ads_price(cursor.getInt(offset + 27));
        // Last read at offset + 28, so a cursor for this entity needs at least offset + 29
        // columns.
        entity.setPaintly_url(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
    }

    @Override
    protected final Long updateKeyAfterInsert(VoxelInfoBean entity, long rowId) {
        // Copies the new row id into the entity, so it carries its key after the insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VoxelInfoBean entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VoxelInfoBean entity) {
        // The entity is dereferenced directly, so a null entity throws NullPointerException, and
        // an id of 0 still counts as a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows VoxelInfoBean rows to be updated, with the primary key selecting
        // the row.
        return true;
    }
}
