package com.syderia.app.data.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syderia.app.data.model.UserInfo;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class UserDaoMaster extends AbstractDaoMaster {
    public static final String DEFAULT_DATABASE_NAME = "inHealth-user-db";
    public static final int SCHEMA_VERSION = 2;

	/**
	 * Shared by both session getters until resetDaoSession drops it at log-out.
	 */
	private static UserDaoSession defaultDaoSession;

	/**
	 * Creates underlying database table using DAOs.
	 */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		UserInfoDao.createTable(db, ifNotExists);
		SolutionDao.createTable(db, ifNotExists);
		HealthPlanDao.createTable(db, ifNotExists);
		EventLogDao.createTable(db, ifNotExists);
		DayIndicatorsDao.createTable(db, ifNotExists);
		BluetoothDataDao.createTable(db, ifNotExists);
		DeepReportDao.createTable(db, ifNotExists);
		TrendDao.createTable(db, ifNotExists);
		SportDetailLogDao.createTable(db, ifNotExists);
		UvDetailLogDao.createTable(db, ifNotExists);
		SleepDetailLogDao.createTable(db, ifNotExists);
		HeartRateDetailDao.createTable(db, ifNotExists);
	}

	/**
	 * Drops underlying database table using DAOs.
	 */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		UserInfoDao.dropTable(db, ifExists);
		SolutionDao.dropTable(db, ifExists);
		HealthPlanDao.dropTable(db, ifExists);
		EventLogDao.dropTable(db, ifExists);
		DayIndicatorsDao.dropTable(db, ifExists);
		BluetoothDataDao.dropTable(db, ifExists);
		DeepReportDao.dropTable(db, ifExists);
		TrendDao.dropTable(db, ifExists);
		SportDetailLogDao.dropTable(db, ifExists);
		UvDetailLogDao.dropTable(db, ifExists);
		SleepDetailLogDao.dropTable(db, ifExists);
		HeartRateDetailDao.dropTable(db, ifExists);
	}
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, CursorFactory factory) {
			// Passing SCHEMA_VERSION here makes SQLiteOpenHelper call onUpgrade once the constant
			// rises above the version stored in the file.
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			createAllTables(db, false);
		}
	}

    /** Drops all tables on upgrade. */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name, CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// Any SCHEMA_VERSION increase loses all stored rows: every table is dropped, then
			// recreated empty.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	/**
	 * Every DAO must be registered here, because UserDaoSession looks each config up by class and
	 * fails on a missing one.
	 */
	public UserDaoMaster(SQLiteDatabase db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(UserInfoDao.class);
		registerDaoClass(SolutionDao.class);
		registerDaoClass(HealthPlanDao.class);
		registerDaoClass(EventLogDao.class);
		registerDaoClass(DayIndicatorsDao.class);
		registerDaoClass(BluetoothDataDao.class);
		registerDaoClass(DeepReportDao.class);
		registerDaoClass(TrendDao.class);
		registerDaoClass(SportDetailLogDao.class);
		registerDaoClass(UvDetailLogDao.class);
		registerDaoClass(SleepDetailLogDao.class);
		registerDaoClass(HeartRateDetailDao.class);
	}

	@Override
	public UserDaoSession newSession() {
		return new UserDaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}
	
	@Override
	public UserDaoSession newSession(IdentityScopeType type) {
		return new UserDaoSession(db, type, daoConfigMap);
	}

	/**
	 * Returns the cached session, opening the shared database on first use.
	 */
	private static UserDaoSession getDefaultDaoSession(Context context) {

		if (defaultDaoSession == null) {
			// The application context keeps the cached session from holding an Activity. This name
			// equals DEFAULT_DATABASE_NAME.
			DevOpenHelper helper = new DevOpenHelper(context.getApplicationContext(), "inHealth-user-db", null);
			SQLiteDatabase db = helper.getWritableDatabase();
			UserDaoMaster daoMaster = new UserDaoMaster(db);
			defaultDaoSession = daoMaster.newSession();
		}
		return defaultDaoSession;
	}

	/**
	 * Assigned by getDbForUser and getDefaultDaoSessionForUser.
	 */
	private static SQLiteDatabase db;
	/**
	 * Returns the cached session, opening the current user's database on first use.
	 */
	public static UserDaoSession getDefaultDaoSessionForUser(Context context) {

		if (defaultDaoSession == null) {
			// One file per user, named from the current user id: id 42 opens
			// "inHealth-user-db_42".
			DevOpenHelper helper = new DevOpenHelper(context.getApplicationContext(), "inHealth-user-db_"+ UserInfo.getUserinfo().getUserId(), null);
			db = helper.getWritableDatabase();
			UserDaoMaster daoMaster = new UserDaoMaster(db);
			defaultDaoSession = daoMaster.newSession();
		}
		return defaultDaoSession;
	}

    public static SQLiteDatabase getDbForUser(Context context) {
		// Opens the user's file only while no session is cached. It creates no session, so
		// afterwards this returns the handle last stored.
		if (defaultDaoSession == null) {
			DevOpenHelper helper = new DevOpenHelper(context.getApplicationContext(), "inHealth-user-db_"+ UserInfo.getUserinfo().getUserId(), null);
			db = helper.getWritableDatabase();
		}
		return db;
    }

	public static void resetDaoSession(){
		// Needs a cached session first, or this throws NullPointerException. The next user opens
		// a session on their own file.
		defaultDaoSession.delete();
		defaultDaoSession = null;
	}
}
