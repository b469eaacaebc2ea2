/*
 * Maps the key-only BluetoothData entity to the BLUETOOTH_DATA table through greenDAO's
 * AbstractDao hooks; unlike the common-data DAOs it is built with a UserDaoSession, and each hook
 * handles only the _id column.
 */
package com.syderia.app.data.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.user.model.BluetoothData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BLUETOOTH_DATA".
*/
public class BluetoothDataDao extends AbstractDao<BluetoothData, Long> {

    public static final String TABLENAME = "BLUETOOTH_DATA";

    /**
     * Properties of entity BluetoothData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the key flag tie this property to _id, to cursor offset + 0 and to bind
         * index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    };


    public BluetoothDataDao(DaoConfig config) {
        super(config);
    }
    
    public BluetoothDataDao(DaoConfig config, UserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table holds just an INTEGER PRIMARY KEY, which SQLite treats as the rowid.
        db.execSQL("CREATE TABLE " + constraint + "'BLUETOOTH_DATA' (" + //
                "'_id' INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BLUETOOTH_DATA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BluetoothData entity) {
        // Resets all parameters to NULL first, so an entity with a null id gets a fresh rowid
        // rather than the id bound for the previous entity.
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
    public BluetoothData readEntity(Cursor cursor, int offset) {
        // Creates a new entity from the row; the overload below writes the same value into an
        // existing instance.
        BluetoothData entity = new BluetoothData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BluetoothData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BluetoothData entity, long rowId) {
        // Puts the rowid SQLite assigned back on the entity, so its getId matches the stored _id
        // after the insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BluetoothData entity) {
        // A null entity gives a null key instead of throwing.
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
