/*
 * Maps HeartRateDetailLog objects to the HEART_RATE_DETAIL_LOG table through greenDAO's
 * AbstractDao. Besides creating and dropping the table, it can check with existsTable whether the
 * table is present, by looking it up in sqlite_master. bindValues and the readEntity methods
 * convert between entities and rows using the column order given by the Properties ordinals 0 to
 * 5, and updateKeyAfterInsert stores the rowid SQLite assigns.
 */
package com.syderia.app.data.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.user.model.HeartRateDetailLog;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HEART_RATE_DETAIL_LOG".
*/
public class HeartRateDetailDao extends AbstractDao<HeartRateDetailLog, Long> {

    /**
     * existsTable passes this constant as a query argument, while createTable and dropTable use
     * their own literal, so the two must name the same table.
     */
    public static final String TABLENAME = "HEART_RATE_DETAIL_LOG";

    /**
     * Properties of entity HeartRateDetailLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Create_time and Type are nullable wrapper types. Heartrate_data, Count and State are
         * primitive int and map to NOT NULL columns.
         */
        public final static Property Create_time = new Property(1, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Heartrate_data = new Property(3, int.class, "heartrate_data", false, "HEARTRATE_DATA");
        public final static Property Count = new Property(4, int.class, "count", false, "COUNT");
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
    };


    public HeartRateDetailDao(DaoConfig config) {
        super(config);
    }
    
    public HeartRateDetailDao(DaoConfig config, UserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order must match the ordinals used by bindValues and readEntity:
        // HEARTRATE_DATA is ordinal 3, binds at 4 and is read at offset plus 3.
        db.execSQL("CREATE TABLE " + constraint + "'HEART_RATE_DETAIL_LOG' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CREATE_TIME' INTEGER," + // 1: create_time
                "'TYPE' INTEGER," + // 2: type
                "'HEARTRATE_DATA' INTEGER NOT NULL ," + // 3: heartrate_data
                "'COUNT' INTEGER NOT NULL ," + // 4: count
                "'STATE' INTEGER NOT NULL );"); // 5: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HEART_RATE_DETAIL_LOG'";
        db.execSQL(sql);
    }

    /** Tells whether the table exists in db. */
    public static boolean existsTable(SQLiteDatabase db) {
        // Counts the sqlite_master entries whose type is table and whose name is TABLENAME. Both
        // values are bound as arguments instead of being concatenated into the SQL.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[] { "table", TABLENAME });
        try {
            // A result of 1 gives true and 0 gives false. If the cursor has no first row,
            // moveToFirst returns false and so does the method.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            // Closing in finally releases the cursor even when getInt throws.
            cursor.close();
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HeartRateDetailLog entity) {
        // Bindings are cleared so that a null create_time or type leaves its parameter NULL rather
        // than carrying over the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(2, create_time);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        // The three primitive fields are always bound, which keeps the NOT NULL constraints of
        // their columns satisfied.
        stmt.bindLong(4, entity.getHeartrate_data());
 
        stmt.bindLong(5, entity.getCount());
 
        stmt.bindLong(6, entity.getState());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset. A NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HeartRateDetailLog readEntity(Cursor cursor, int offset) {
        // Reads the six columns from offset onward. With offset 0, COUNT comes from cursor column
        // 4 and STATE from column 5.
        HeartRateDetailLog entity = new HeartRateDetailLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // create_time
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.getInt(offset + 3), // heartrate_data
            cursor.getInt(offset + 4), // count
            cursor.getInt(offset + 5) // state
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HeartRateDetailLog entity, int offset) {
        // Refreshes an existing instance instead of creating one, using the same column positions.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreate_time(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setHeartrate_data(cursor.getInt(offset + 3));
        entity.setCount(cursor.getInt(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HeartRateDetailLog entity, long rowId) {
        // Gives the entity the rowid produced by the insert and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HeartRateDetailLog entity) {
        // Returns null when the entity itself is null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing heart-rate rows.
        return true;
    }
    
}
