/*
 * Maps the key-only Food entity to the FOOD table through greenDAO's AbstractDao hooks; the table
 * has just the _id column, so each hook here reads or writes column 0 only.
 */
package com.syderia.app.data.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.common.model.Food;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FOOD".
*/
public class FoodDao extends AbstractDao<Food, Long> {

	public static final String TABLENAME = "FOOD";

	/**
	 * Properties of entity Food.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
	};


	public FoodDao(DaoConfig config) {
		super(config);
	}
	
	public FoodDao(DaoConfig config, CommonDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// The schema holds only the INTEGER PRIMARY KEY, so each inserted row carries nothing but
		// its id.
		db.execSQL("CREATE TABLE " + constraint + "'FOOD' (" + //
				"'_id' INTEGER PRIMARY KEY );"); // 0: id
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FOOD'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, Food entity) {
		// Resets the id parameter to NULL, so a Food with a null id is inserted under a fresh
		// rowid chosen by SQLite.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	/** @inheritdoc */
	@Override
	public Food readEntity(Cursor cursor, int offset) {
		// Builds a new Food from the row, while the overload below fills an existing one from the
		// same offset.
		Food entity = new Food( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
		);
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Food entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
	 }
	
	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Food entity, long rowId) {
		// Stores the assigned rowid on the entity so later updates and deletes can find the row by
		// its key.
		entity.setId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(Food entity) {
		// A null entity yields a null key rather than an exception.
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
