/*
 * Maps EventLog objects to the EVENT_LOG table through greenDAO's AbstractDao, using the same
 * pattern as the other DAOs in this package. The static methods create or drop the table,
 * bindValues turns an entity into statement parameters, and readKey and readEntity turn a cursor
 * row back into a key or an entity. The seven columns keep one order, from Id at ordinal 0 to
 * Provider_id at ordinal 6, and every method depends on that order.
 */
package com.syderia.app.data.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.user.model.EventLog;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "EVENT_LOG".
*/
public class EventLogDao extends AbstractDao<EventLog, Long> {

    /**
     * The CREATE and DROP statements repeat this name as a literal instead of referring to the
     * constant.
     */
    public static final String TABLENAME = "EVENT_LOG";

    /**
     * Properties of entity EventLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Health_action_cat_id and Provider_id use Integer rather than int, so they may be absent.
         * Their columns carry no NOT NULL constraint, and they are read with a null check.
         */
        public final static Property Health_action_cat_id = new Property(1, Integer.class, "health_action_cat_id", false, "HEALTH_ACTION_CAT_ID");
        public final static Property Detail = new Property(2, String.class, "detail", false, "DETAIL");
        /**
         * State is the only primitive property here and the only NOT NULL column besides the key,
         * so it must always hold a value.
         */
        public final static Property State = new Property(3, int.class, "state", false, "STATE");
        public final static Property Device_id = new Property(4, String.class, "device_id", false, "DEVICE_ID");
        public final static Property Create_time = new Property(5, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Provider_id = new Property(6, Integer.class, "provider_id", false, "PROVIDER_ID");
    };


    public EventLogDao(DaoConfig config) {
        super(config);
    }
    
    public EventLogDao(DaoConfig config, UserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column list follows the Properties ordinals exactly. Reordering it here without
        // changing the bind indexes and cursor offsets would put values into the wrong columns.
        db.execSQL("CREATE TABLE " + constraint + "'EVENT_LOG' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'HEALTH_ACTION_CAT_ID' INTEGER," + // 1: health_action_cat_id
                "'DETAIL' TEXT," + // 2: detail
                "'STATE' INTEGER NOT NULL ," + // 3: state
                "'DEVICE_ID' TEXT," + // 4: device_id
                "'CREATE_TIME' INTEGER," + // 5: create_time
                "'PROVIDER_ID' INTEGER);"); // 6: provider_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENT_LOG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, EventLog entity) {
        // Because the statement is shared between calls, the bindings are cleared first. Otherwise
        // a null detail or device_id would silently reuse the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer health_action_cat_id = entity.getHealth_action_cat_id();
        if (health_action_cat_id != null) {
            // bindLong takes a long, so the Integer is unboxed and widened. A stored 42 reads back
            // through getInt as 42.
            stmt.bindLong(2, health_action_cat_id);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(3, detail);
        }
 
        // State is bound unconditionally because an int cannot be null, which satisfies the
        // column's NOT NULL constraint.
        stmt.bindLong(4, entity.getState());
 
        String device_id = entity.getDevice_id();
        if (device_id != null) {
            stmt.bindString(5, device_id);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(6, create_time);
        }
 
        Integer provider_id = entity.getProvider_id();
        if (provider_id != null) {
            // Provider_id has ordinal 6 and therefore parameter index 7, the last one. A null
            // value leaves it NULL.
            stmt.bindLong(7, provider_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the start of the entity's column block, so it is read at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EventLog readEntity(Cursor cursor, int offset) {
        // Builds a new EventLog from the columns at offset through offset plus 6. For a plain
        // query on this table, offset is 0 and DETAIL is cursor column 2.
        EventLog entity = new EventLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // health_action_cat_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // detail
            cursor.getInt(offset + 3), // state
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // device_id
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // create_time
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // provider_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventLog entity, int offset) {
        // Refreshes an existing object field by field instead of allocating one. NULL columns
        // clear the corresponding fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHealth_action_cat_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDetail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setState(cursor.getInt(offset + 3));
        entity.setDevice_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreate_time(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setProvider_id(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(EventLog entity, long rowId) {
        // After an insert, the SQLite rowid becomes the entity's id and is also returned as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EventLog entity) {
        // Returns null for a null entity as well as for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows update operations on EventLog rows through the base class.
        return true;
    }
    
}
