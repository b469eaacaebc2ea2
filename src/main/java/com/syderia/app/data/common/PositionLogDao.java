/*
 * Maps PositionLog entities to the POSITION_LOG table: longitude and latitude, an optional radius,
 * a required detail text and an optional creation time. The master calls createTable and dropTable
 * to build the schema. greenDAO's AbstractDao drives the rest: bindValues fills insert and update
 * statements, readKey and both readEntity methods turn cursor rows into entities, and
 * updateKeyAfterInsert writes the new row id back. Property ordinals, the CREATE column order,
 * cursor offsets and bind positions all follow one column order and must change together.
 */
package com.syderia.app.data.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.common.model.PositionLog;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table POSITION_LOG.
 */
public class PositionLogDao extends AbstractDao<PositionLog, Long> {

	public static final String TABLENAME = "POSITION_LOG";

	/**
	 * Properties of entity PositionLog.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Each Property holds its column ordinal, Java type, property name, primary-key flag and
		 * column name, and query builders use them to name columns.
		 */
		public final static Property Id = new Property(0, Long.class, "id",
				true, "_id");
		public final static Property Longitude = new Property(1, double.class,
				"longitude", false, "LONGITUDE");
		public final static Property Latitude = new Property(2, double.class,
				"latitude", false, "LATITUDE");
		public final static Property Radius = new Property(3, Double.class,
				"radius", false, "RADIUS");
		public final static Property Detail = new Property(4, String.class,
				"detail", false, "DETAIL");
		public final static Property Create_time = new Property(5, Long.class,
				"create_time", false, "CREATE_TIME");
	}

	/**
	 * Stays null when the single-argument constructor is used, and attachEntity then hands
	 * entities a null session.
	 */
	private CommonDaoSession daoSession;

	public PositionLogDao(DaoConfig config) {
		super(config);
	}

	public PositionLogDao(DaoConfig config, CommonDaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// _id INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted without an id is given
		// the next row id.
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "'POSITION_LOG' ("
				+ "'_id' INTEGER PRIMARY KEY ,"
				+ // 0: id
				"'LONGITUDE' REAL NOT NULL ,"
				+ // 1: longitude
				"'LATITUDE' REAL NOT NULL ,"
				+ // 2: latitude
				"'RADIUS' REAL," + // 3: radius
				"'DETAIL' TEXT NOT NULL ," + // 4: detail
				"'CREATE_TIME' INTEGER);"); // 5: create_time
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "'POSITION_LOG'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, PositionLog entity) {
		// Clearing first keeps a null id, radius or create_time as NULL, instead of reusing a
		// value bound for an earlier entity on the same statement. Bind positions are one more
		// than the ordinals: ordinal 3 (radius) binds at 4.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindDouble(2, entity.getLongitude());
		stmt.bindDouble(3, entity.getLatitude());

		Double radius = entity.getRadius();
		if (radius != null) {
			stmt.bindDouble(4, radius);
		}
		// DETAIL is NOT NULL and is bound without a null check, so bindString rejects a null
		// detail with an IllegalArgumentException.
		stmt.bindString(5, entity.getDetail());

		Long create_time = entity.getCreate_time();
		if (create_time != null) {
			stmt.bindLong(6, create_time);
		}
	}

	/** @inheritdoc */
	@Override
	protected void attachEntity(PositionLog entity) {
		super.attachEntity(entity);
		entity.__setDaoSession(daoSession);
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Columns are read at offset plus ordinal, so this entity's columns can start partway
		// through a wider cursor row.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public PositionLog readEntity(Cursor cursor, int offset) {
		PositionLog entity = new PositionLog(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getDouble(offset + 1), // longitude
				cursor.getDouble(offset + 2), // latitude
				cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // radius
				cursor.getString(offset + 4), // detail
				cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // create_time
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, PositionLog entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor
				.getLong(offset + 0));
		entity.setLongitude(cursor.getDouble(offset + 1));
		entity.setLatitude(cursor.getDouble(offset + 2));
		entity.setRadius(cursor.isNull(offset + 3) ? null : cursor
				.getDouble(offset + 3));
		entity.setDetail(cursor.getString(offset + 4));
		entity.setCreate_time(cursor.isNull(offset + 5) ? null : cursor
				.getLong(offset + 5));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(PositionLog entity, long rowId) {
		// Stores SQLite's generated row id on the entity. For example, a log inserted with a null
		// id that lands in row 12 then returns 12 from getId(), so later updates and deletes can
		// find its row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(PositionLog entity) {
		return entity != null ? entity.getId() : null;
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
