/*
 * Maps UserInfo entities to the USER_INFO SQLite table for the greenDAO framework. The Properties
 * ordinals, the column order in createTable, the 1-based bind positions in bindValues and the
 * cursor offsets in readEntity all follow one column order, UID first and STATE last, so changing
 * a column means changing all four. UID is the primary key and is filled from the SQLite row ID
 * after an insert. Entities get the DAO session when the framework attaches them.
 */
package com.syderia.app.data.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.user.model.UserInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_INFO".
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; ordinals 0 to 9 match the column order used by
         * every method below.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "UID");
        public final static Property Gender = new Property(1, Integer.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(2, Long.class, "birthday", false, "BIRTHDAY");
        public final static Property Height = new Property(3, Integer.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(4, Integer.class, "weight", false, "WEIGHT");
        public final static Property Bmi = new Property(5, Integer.class, "bmi", false, "BMI");
        public final static Property Device_id = new Property(6, String.class, "device_id", false, "DEVICE_ID");
        public final static Property Create_time = new Property(7, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property Update_time = new Property(8, Long.class, "update_time", false, "UPDATE_TIME");
        public final static Property State = new Property(9, Integer.class, "state", false, "STATE");
    }

    /**
     * Set only by the two-argument constructor; with the other one it stays null, and attachEntity
     * passes null on.
     */
    private UserDaoSession daoSession;


    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, UserDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is the row ID, so inserting with a null UID lets
        // SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "'USER_INFO' (" + //
                "'UID' INTEGER PRIMARY KEY ," + // 0: uid
                "'GENDER' INTEGER," + // 1: gender
                "'BIRTHDAY' INTEGER," + // 2: birthday
                "'HEIGHT' INTEGER," + // 3: height
                "'WEIGHT' INTEGER," + // 4: weight
                "'BMI' INTEGER," + // 5: bmi
                "'DEVICE_ID' TEXT," + // 6: device_id
                "'CREATE_TIME' INTEGER," + // 7: create_time
                "'UPDATE_TIME' INTEGER," + // 8: update_time
                "'STATE' INTEGER);"); // 9: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // The statement is reused across entities; a null field skips its bind, so clearing stops
        // it keeping the previous entity's value and leaves it NULL.
        stmt.clearBindings();
 
        Long uid = entity.getUid();
        if (uid != null) {
            // SQLite bind positions are 1-based, so ordinal n binds at n + 1; e.g. state, ordinal
            // 9, binds at 10.
            stmt.bindLong(1, uid);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(2, gender);
        }
 
        Long birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(3, birthday);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(4, height);
        }
 
        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(5, weight);
        }
 
        Integer bmi = entity.getBmi();
        if (bmi != null) {
            stmt.bindLong(6, bmi);
        }
 
        String device_id = entity.getDevice_id();
        if (device_id != null) {
            stmt.bindString(7, device_id);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(8, create_time);
        }
 
        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(9, update_time);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(10, state);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(UserInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, NULL becoming null; e.g. with offset 3,
        // uid is read from column 3 and state from column 12.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // gender
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // birthday
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // height
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // weight
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // bmi
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // device_id
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // create_time
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // update_time
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // state
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Fills an existing instance in place instead of creating a new one.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGender(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setBirthday(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setHeight(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setWeight(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setBmi(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDevice_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreate_time(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setUpdate_time(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setState(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Copies the row ID SQLite assigned into UID so the entity carries its key after insert.
        entity.setUid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the framework update existing rows of this table.
        return true;
    }
    
}
