/*
 * Maps the key-only Sport entity to the SPORT table through greenDAO's AbstractDao hooks, storing
 * and reading nothing but the _id column.
 */
package com.syderia.app.data.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.common.model.Sport;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SPORT".
*/
public class SportDao extends AbstractDao<Sport, Long> {

	public static final String TABLENAME = "SPORT";

	/**
	 * Properties of entity Sport.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
	};


	public SportDao(DaoConfig config) {
		super(config);
	}
	
	public SportDao(DaoConfig config, CommonDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// An INTEGER PRIMARY KEY _id is SQLite's rowid, which is why updateKeyAfterInsert can take
		// the key straight from the insert's row id.
		db.execSQL("CREATE TABLE " + constraint + "'SPORT' (" + //
				"'_id' INTEGER PRIMARY KEY );"); // 0: id
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPORT'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Sport entity) {
		// Clears old bindings so an entity whose id is null inserts NULL and gets a new rowid
		// instead of reusing the last bound id.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Returns null for a NULL _id, matching the boxed Long key type.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	/** @inheritdoc */
	@Override
	public Sport readEntity(Cursor cursor, int offset) {
		Sport entity = new Sport( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
		);
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Sport entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
	 }
	
	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Sport entity, long rowId) {
		// Example: inserting a Sport with a null id into a table whose highest rowid is 4 normally
		// yields rowId 5, which is set on the entity and returned.
		entity.setId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(Sport entity) {
		// A null entity yields a null key.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override    
	protected boolean isEntityUpdateable() {
		return true;
	}
	
}
