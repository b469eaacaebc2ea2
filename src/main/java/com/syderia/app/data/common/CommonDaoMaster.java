/*
 * Builds and opens the common SQLite database for six greenDAO entity tables and hands out
 * sessions over it. OpenHelper calls createAllTables when the database file is new, and
 * DevOpenHelper drops every table and recreates them when the schema version changes. The
 * constructor registers each DAO class so that newSession can pass the resulting config map to
 * CommonDaoSession. getDefaultDaoSession caches one such session in a static field for the rest of
 * the process.
 */
package com.syderia.app.data.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class CommonDaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the master; raising it makes DevOpenHelper drop and
     * recreate every table, and the stored rows are lost.
     */
    public static final int SCHEMA_VERSION = 1;

    public static final String DEFAULT_DATABASE_NAME = "inHealth-common-db";

    private static CommonDaoSession defaultDaoSession;

    /**
     * Must name the same DAOs as dropAllTables and the constructor; a DAO left out here gets no
     * table, so its queries hit a missing table.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        HealthActionCatDao.createTable(db, ifNotExists);
        FoodSuggestionDao.createTable(db, ifNotExists);
        FoodComboDao.createTable(db, ifNotExists);
        FoodDao.createTable(db, ifNotExists);
        SportDao.createTable(db, ifNotExists);
        PositionLogDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        HealthActionCatDao.dropTable(db, ifExists);
        FoodSuggestionDao.dropTable(db, ifExists);
        FoodComboDao.dropTable(db, ifExists);
        FoodDao.dropTable(db, ifExists);
        SportDao.dropTable(db, ifExists);
        PositionLogDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all tables on upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false is enough because SQLiteOpenHelper calls onCreate only for a database
            // with no version yet, so none of the tables exist.
            createAllTables(db, false);
        }
    }

    public CommonDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(HealthActionCatDao.class);
        registerDaoClass(FoodSuggestionDao.class);
        registerDaoClass(FoodComboDao.class);
        registerDaoClass(FoodDao.class);
        registerDaoClass(SportDao.class);
        registerDaoClass(PositionLogDao.class);
    }

    public CommonDaoSession newSession() {
        return new CommonDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public CommonDaoSession newSession(IdentityScopeType type) {
        return new CommonDaoSession(db, type, daoConfigMap);
    }

    public static CommonDaoSession getDefaultDaoSession(Context ctx) {

        // Built on the first call only; later calls return the same session and ignore ctx. The
        // helper gets the application context rather than the caller's.
        if (defaultDaoSession == null) {
            DevOpenHelper helper = new DevOpenHelper(ctx.getApplicationContext(), DEFAULT_DATABASE_NAME, null);
            SQLiteDatabase db = helper.getWritableDatabase();
            CommonDaoMaster daoMaster = new CommonDaoMaster(db);
            defaultDaoSession = daoMaster.newSession();
        }

        return defaultDaoSession;
    }

}
