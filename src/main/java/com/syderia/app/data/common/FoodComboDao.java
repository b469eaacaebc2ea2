/*
 * Maps FoodCombo entities to the FOOD_COMBO SQLite table through greenDAO's AbstractDao hooks.
 * createTable and dropTable manage the schema, bindValues writes an entity into a prepared
 * statement, and readKey and the two readEntity methods read a cursor row back. Each column has
 * one position shared by the Properties ordinals, the CREATE TABLE order, the bind indexes and the
 * cursor offsets, so a new column must go in the same place in all four.
 */
package com.syderia.app.data.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.common.model.FoodCombo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FOOD_COMBO".
*/
public class FoodComboDao extends AbstractDao<FoodCombo, Long> {

	public static final String TABLENAME = "FOOD_COMBO";

	/**
	 * Properties of entity FoodCombo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	*/
	public static class Properties {
		/**
		 * Ordinal 0 and the true flag mark the key, and the last argument is the SQL column name,
		 * so the Java name id maps to _id.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Diet_type = new Property(1, Integer.class, "diet_type", false, "DIET_TYPE");
		public final static Property Energy = new Property(2, String.class, "energy", false, "ENERGY");
		public final static Property Detail = new Property(3, String.class, "detail", false, "DETAIL");
	};


	public FoodComboDao(DaoConfig config) {
		super(config);
	}
	
	public FoodComboDao(DaoConfig config, CommonDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true, running this against an existing table does nothing instead of
		// failing.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		db.execSQL("CREATE TABLE " + constraint + "'FOOD_COMBO' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'DIET_TYPE' INTEGER," + // 1: diet_type
				"'ENERGY' TEXT," + // 2: energy
				"'DETAIL' TEXT);"); // 3: detail
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FOOD_COMBO'";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, FoodCombo entity) {
		// Clearing first sets every parameter to NULL, so a null field below is stored as NULL
		// rather than a value left from an earlier entity bound to the same statement.
		stmt.clearBindings();
 
		Long id = entity.getId();
		// A null id leaves _id as NULL, and because _id is an INTEGER PRIMARY KEY SQLite gives the
		// row a new rowid; the combos CommonDataDownload inserts take this path.
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		Integer diet_type = entity.getDiet_type();
		if (diet_type != null) {
			stmt.bindLong(2, diet_type);
		}
 
		String energy = entity.getEnergy();
		if (energy != null) {
			stmt.bindString(3, energy);
		}
 
		String detail = entity.getDetail();
		if (detail != null) {
			stmt.bindString(4, detail);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}    

	/** @inheritdoc */
	@Override
	public FoodCombo readEntity(Cursor cursor, int offset) {
		FoodCombo entity = new FoodCombo( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // diet_type
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // energy
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // detail
		);
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, FoodCombo entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setDiet_type(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setEnergy(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setDetail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	 }
	
	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(FoodCombo entity, long rowId) {
		// Copies the rowid SQLite chose back into the entity; for an entity inserted with a null
		// id and given rowid 7, getId then returns 7.
		entity.setId(rowId);
		return rowId;
	}
	
	/** @inheritdoc */
	@Override
	public Long getKey(FoodCombo entity) {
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
