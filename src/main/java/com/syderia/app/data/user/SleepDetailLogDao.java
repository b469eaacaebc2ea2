/*
 * Maps SleepDetailLog objects to the SLEEP_DETAIL_LOG table through greenDAO's AbstractDao, keyed
 * by a Long row id. The static methods create or drop the table. bindValues writes an entity's
 * eight fields into statement parameters 1 to 8, and the readEntity methods read them back from
 * cursor columns offset to offset plus 7. All three steps depend on the same ordinal order
 * declared in Properties.
 */
package com.syderia.app.data.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.user.model.SleepDetailLog;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SLEEP_DETAIL_LOG".
*/
public class SleepDetailLogDao extends AbstractDao<SleepDetailLog, Long> {

    /**
     * createTable and dropTable use their own literal copy of this name, not the constant.
     */
    public static final String TABLENAME = "SLEEP_DETAIL_LOG";

    /**
     * Properties of entity SleepDetailLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Create_time = new Property(1, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        /**
         * Count, Actions, both durations and State are primitive int with NOT NULL columns. Only
         * Create_time and Type may be null.
         */
        public final static Property Count = new Property(3, int.class, "count", false, "COUNT");
        public final static Property Actions = new Property(4, int.class, "actions", false, "ACTIONS");
        /**
         * The Java property name and the column name differ in form: deepSleepDuration is stored
         * in DEEP_SLEEP_DURATION, and queries must use the column name given here.
         */
        public final static Property DeepSleepDuration = new Property(5, int.class, "deepSleepDuration", false, "DEEP_SLEEP_DURATION");
        public final static Property ShallowSleepDuration = new Property(6, int.class, "shallowSleepDuration", false, "SHALLOW_SLEEP_DURATION");
        public final static Property State = new Property(7, int.class, "state", false, "STATE");
    };


    public SleepDetailLogDao(DaoConfig config) {
        super(config);
    }
    
    public SleepDetailLogDao(DaoConfig config, UserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order follows the ordinals: SHALLOW_SLEEP_DURATION is ordinal 6, bound at index 7
        // and read at offset plus 6.
        db.execSQL("CREATE TABLE " + constraint + "'SLEEP_DETAIL_LOG' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CREATE_TIME' INTEGER," + // 1: create_time
                "'TYPE' INTEGER," + // 2: type
                "'COUNT' INTEGER NOT NULL ," + // 3: count
                "'ACTIONS' INTEGER NOT NULL ," + // 4: actions
                "'DEEP_SLEEP_DURATION' INTEGER NOT NULL ," + // 5: deepSleepDuration
                "'SHALLOW_SLEEP_DURATION' INTEGER NOT NULL ," + // 6: shallowSleepDuration
                "'STATE' INTEGER NOT NULL );"); // 7: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SLEEP_DETAIL_LOG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SleepDetailLog entity) {
        // Clearing is needed because create_time and type are bound only when non-null. On this
        // reused statement, a skipped parameter would otherwise keep the last entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unset id leaves the key NULL, so SQLite assigns the next rowid to the INTEGER
            // PRIMARY KEY.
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
 
        // The five primitive fields are bound without checks because an int always has a value.
        stmt.bindLong(4, entity.getCount());
 
        stmt.bindLong(5, entity.getActions());
 
        stmt.bindLong(6, entity.getDeepSleepDuration());
 
        stmt.bindLong(7, entity.getShallowSleepDuration());
 
        // State is the last parameter, at index 8 for ordinal 7.
        stmt.bindLong(8, entity.getState());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block. NULL becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SleepDetailLog readEntity(Cursor cursor, int offset) {
        // Builds a new SleepDetailLog from columns offset to offset plus 7. For instance, with
        // offset 2, ACTIONS is read from cursor column 6.
        SleepDetailLog entity = new SleepDetailLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // create_time
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.getInt(offset + 3), // count
            cursor.getInt(offset + 4), // actions
            cursor.getInt(offset + 5), // deepSleepDuration
            cursor.getInt(offset + 6), // shallowSleepDuration
            cursor.getInt(offset + 7) // state
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SleepDetailLog entity, int offset) {
        // Fills an existing instance in place with the same column positions, so a NULL
        // create_time or type resets that field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreate_time(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCount(cursor.getInt(offset + 3));
        entity.setActions(cursor.getInt(offset + 4));
        entity.setDeepSleepDuration(cursor.getInt(offset + 5));
        entity.setShallowSleepDuration(cursor.getInt(offset + 6));
        entity.setState(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SleepDetailLog entity, long rowId) {
        // Stores the rowid that SQLite returned after the insert as the entity's id and returns it
        // as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SleepDetailLog entity) {
        // A null entity has no key, so null is returned.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update stored SleepDetailLog rows.
        return true;
    }
    
}
