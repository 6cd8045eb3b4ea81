/*
 * Opens the database through the DaoMaster helper, and on any version change throws away every
 * table and its rows and then rebuilds the schema empty.
 */
package com.fennebex.colorbynumber.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * Creates the tables on first open; a schema upgrade drops and recreates them.
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        // Rebuilding straight after the drop leaves the same empty schema a fresh install gets.
        onCreate(db);
    }
}
