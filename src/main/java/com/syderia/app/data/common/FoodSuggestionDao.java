/*
 * Maps FoodSuggestion entities to the FOOD_SUGGESTION table through greenDAO's AbstractDao hooks.
 * createTable and dropTable manage the schema, bindValues fills a prepared statement from an
 * entity, and readKey and the readEntity overloads turn a cursor row back into one. Each column's
 * position is the same in Properties, in the CREATE TABLE text, in the bind index minus one and in
 * the cursor offset, so these must change together.
 */
package com.syderia.app.data.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.common.model.FoodSuggestion;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FOOD_SUGGESTION".
*/
public class FoodSuggestionDao extends AbstractDao<FoodSuggestion, Long> {

	public static final String TABLENAME = "FOOD_SUGGESTION";

	/**
	 * Properties of entity FoodSuggestion.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * The true flag marks this as the primary key property; QueryBuilder conditions on it use
		 * the column name _id.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Diet_type = new Property(1, Integer.class, "diet_type", false, "DIET_TYPE");
		public final static Property Name = new Property(2, String.class, "name", false, "NAME");
		public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
	};


	public FoodSuggestionDao(DaoConfig config) {
		super(config);
	}
	
	public FoodSuggestionDao(DaoConfig config, CommonDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'FOOD_SUGGESTION' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'DIET_TYPE' INTEGER," + // 1: diet_type
				"'NAME' TEXT," + // 2: name
				"'CONTENT' TEXT);"); // 3: content
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, dropping a missing table makes SQLite report an error, so pass true
		// when the table may not exist.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FOOD_SUGGESTION'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, FoodSuggestion entity) {
		// Without this, a field that is null on this entity would keep whatever an earlier bind on
		// the same statement left in its slot.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		Integer diet_type = entity.getDiet_type();
		if (diet_type != null) {
			stmt.bindLong(2, diet_type);
		}
 
		String name = entity.getName();
		if (name != null) {
			// Name binds at index 3 because its property ordinal is 2; in this method each
			// one-based SQLite index is the ordinal plus one.
			stmt.bindString(3, name);
		}
 
		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(4, content);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	/** @inheritdoc */
	@Override
	public FoodSuggestion readEntity(Cursor cursor, int offset) {
		FoodSuggestion entity = new FoodSuggestion( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // diet_type
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
		);
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, FoodSuggestion entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		// Reads diet_type as an int only when the column is not NULL, so an unset meal type comes
		// back as null instead of 0.
		entity.setDiet_type(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	 }
	
	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(FoodSuggestion entity, long rowId) {
		// Returns the new rowid as the key; the entity now carries the same id SQLite stored in
		// _id.
		entity.setId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(FoodSuggestion entity) {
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
