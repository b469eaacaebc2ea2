/*
 * Maps Solution objects to rows of the SQLite table SOLUTION through greenDAO's AbstractDao, keyed
 * by the Long _id column. createTable and dropTable manage the schema. The base class calls
 * bindValues to fill insert and update statements, readKey and both readEntity forms to turn
 * cursor rows back into objects, and updateKeyAfterInsert to copy a new row id into the object.
 * All of these share one column order: id, name, energy_intake, energy_consume, create_time,
 * update_time, provider_id.
 */
package com.syderia.app.data.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.user.model.Solution;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SOLUTION".
*/
public class SolutionDao extends AbstractDao<Solution, Long> {

    /**
     * Must match the literal table name written into createTable and dropTable, which repeat it
     * rather than use this constant.
     */
    public static final String TABLENAME = "SOLUTION";

    /**
     * Properties of entity Solution.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks the primary key, stored in _id. Each ordinal is both the column's
         * place in createTable and its cursor offset in readEntity. The SQLite bind index in
         * bindValues is the ordinal plus one, because statement parameters count from 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Energy_intake = new Property(2, String.class, "energy_intake", false, "ENERGY_INTAKE");
        public final static Property Energy_consume = new Property(3, String.class, "energy_consume", false, "ENERGY_CONSUME");
        public final static Property Create_time = new Property(4, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(5, Long.class, "update_time", false, "UPDATE_TIME");
        /**
         * Worked case of the index rule: ordinal 6 is the seventh column of the CREATE statement,
         * is bound at index 7, and is read at offset + 6 with getInt.
         */
        public final static Property Provider_id = new Property(6, Integer.class, "provider_id", false, "PROVIDER_ID");
    };


    /**
     * Builds the DAO with only a config; no session reaches the base class.
     */
    public SolutionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes to the base class only; this DAO keeps no field for it and does not hand it
     * to the entities it loads.
     */
    public SolutionDao(DaoConfig config, UserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated create harmless; without it SQLite raises an error when
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the row id. Every other column is
        // nullable, which matches the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'SOLUTION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'ENERGY_INTAKE' TEXT," + // 2: energy_intake
                "'ENERGY_CONSUME' TEXT," + // 3: energy_consume
                "'CREATE_TIME' INTEGER," + // 4: create_time
                "'UPDATE_TIME' INTEGER," + // 5: update_time
                "'PROVIDER_ID' INTEGER);"); // 6: provider_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SOLUTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Solution entity) {
        // The statement is reused between entities. Clearing it first means any parameter skipped
        // below is NULL, not the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null nothing is bound, so _id receives NULL and SQLite assigns the next row
        // id; updateKeyAfterInsert then copies it into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String energy_intake = entity.getEnergy_intake();
        if (energy_intake != null) {
            stmt.bindString(3, energy_intake);
        }
 
        String energy_consume = entity.getEnergy_consume();
        if (energy_consume != null) {
            stmt.bindString(4, energy_consume);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(5, create_time);
        }
 
        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(6, update_time);
        }
 
        // provider_id is an Integer widened to long by bindLong. It is read back with getInt.
        Integer provider_id = entity.getProvider_id();
        if (provider_id != null) {
            stmt.bindLong(7, provider_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. isNull is checked first because getLong alone cannot report a
        // NULL, so a missing key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Solution readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the same code works when they
        // follow other columns in a joined query. Every column goes through isNull, so NULL
        // becomes a Java null.
        Solution entity = new Solution( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // energy_intake
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // energy_consume
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // create_time
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // update_time
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // provider_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Solution entity, int offset) {
        // Refills an existing object in place, in the same column order as the constructor form,
        // overwriting every field including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnergy_intake(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnergy_consume(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreate_time(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUpdate_time(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setProvider_id(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Solution entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the new row id equals the stored _id, so the object
        // and its row now share the same key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Solution entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on Solution rows.
        return true;
    }
    
}
