/*
 * Stores SportDetailLog objects in the SQLite table SPORT_DETAIL_LOG through greenDAO's
 * AbstractDao, keyed by the Long _id column. Twelve counts (steps, duration, calorie and distance
 * for walk, slow run and fast run) plus state are primitive ints held in NOT NULL columns. id,
 * create_time and type may be null. bindValues writes objects into statements, the readEntity
 * forms rebuild them from cursor rows, and attachEntity gives each attached entity the session
 * kept by the two-argument constructor.
 */
package com.syderia.app.data.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.user.model.SportDetailLog;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SPORT_DETAIL_LOG".
*/
public class SportDetailLogDao extends AbstractDao<SportDetailLog, Long> {

    /**
     * Must match the table name spelled out in createTable and dropTable.
     */
    public static final String TABLENAME = "SPORT_DETAIL_LOG";

    /**
     * Properties of entity SportDetailLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's place in createTable and its cursor offset in readEntity.
         * The bind index in bindValues is one higher, because statement parameters count from 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Create_time = new Property(1, Long.class, "create_time", false, "CREATE_TIME");
        /**
         * int.class marks a primitive field. Its column is NOT NULL, and it is bound and read
         * without any null check.
         */
        public final static Property Steps_walk = new Property(2, int.class, "steps_walk", false, "STEPS_WALK");
        public final static Property Steps_slowrun = new Property(3, int.class, "steps_slowrun", false, "STEPS_SLOWRUN");
        public final static Property Steps_fastrun = new Property(4, int.class, "steps_fastrun", false, "STEPS_FASTRUN");
        public final static Property Duration_walk = new Property(5, int.class, "duration_walk", false, "DURATION_WALK");
        public final static Property Duration_slowrun = new Property(6, int.class, "duration_slowrun", false, "DURATION_SLOWRUN");
        public final static Property Duration_fastrun = new Property(7, int.class, "duration_fastrun", false, "DURATION_FASTRUN");
        public final static Property Calorie_walk = new Property(8, int.class, "calorie_walk", false, "CALORIE_WALK");
        public final static Property Calorie_slowrun = new Property(9, int.class, "calorie_slowrun", false, "CALORIE_SLOWRUN");
        public final static Property Calorie_fastrun = new Property(10, int.class, "calorie_fastrun", false, "CALORIE_FASTRUN");
        public final static Property Distance_walk = new Property(11, int.class, "distance_walk", false, "DISTANCE_WALK");
        public final static Property Distance_slowrun = new Property(12, int.class, "distance_slowrun", false, "DISTANCE_SLOWRUN");
        public final static Property Distance_fastrun = new Property(13, int.class, "distance_fastrun", false, "DISTANCE_FASTRUN");
        /**
         * Type is boxed, so unlike the counts around it, it may be null. It has ordinal 14 and
         * bind index 15.
         */
        public final static Property Type = new Property(14, Integer.class, "type", false, "TYPE");
        /**
         * State, ordinal 15, is the last column: it is bound at 16 and read at offset + 15.
         */
        public final static Property State = new Property(15, int.class, "state", false, "STATE");
    };

    /**
     * Set only by the two-argument constructor. After the one-argument constructor it stays null,
     * and attachEntity then passes null to entities.
     */
    private UserDaoSession daoSession;


    /**
     * Leaves daoSession null; see attachEntity.
     */
    public SportDetailLogDao(DaoConfig config) {
        super(config);
    }
    
    public SportDetailLogDao(DaoConfig config, UserDaoSession daoSession) {
        super(config, daoSession);
        // Keeping the session here is what lets attachEntity pass it on.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes a second create harmless instead of a SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The twelve counts and STATE are NOT NULL, matching their primitive fields. A NULL there
        // would make the insert fail, which is why bindValues binds them every time.
        db.execSQL("CREATE TABLE " + constraint + "'SPORT_DETAIL_LOG' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CREATE_TIME' INTEGER," + // 1: create_time
                "'STEPS_WALK' INTEGER NOT NULL ," + // 2: steps_walk
                "'STEPS_SLOWRUN' INTEGER NOT NULL ," + // 3: steps_slowrun
                "'STEPS_FASTRUN' INTEGER NOT NULL ," + // 4: steps_fastrun
                "'DURATION_WALK' INTEGER NOT NULL ," + // 5: duration_walk
                "'DURATION_SLOWRUN' INTEGER NOT NULL ," + // 6: duration_slowrun
                "'DURATION_FASTRUN' INTEGER NOT NULL ," + // 7: duration_fastrun
                "'CALORIE_WALK' INTEGER NOT NULL ," + // 8: calorie_walk
                "'CALORIE_SLOWRUN' INTEGER NOT NULL ," + // 9: calorie_slowrun
                "'CALORIE_FASTRUN' INTEGER NOT NULL ," + // 10: calorie_fastrun
                "'DISTANCE_WALK' INTEGER NOT NULL ," + // 11: distance_walk
                "'DISTANCE_SLOWRUN' INTEGER NOT NULL ," + // 12: distance_slowrun
                "'DISTANCE_FASTRUN' INTEGER NOT NULL ," + // 13: distance_fastrun
                "'TYPE' INTEGER," + // 14: type
                "'STATE' INTEGER NOT NULL );"); // 15: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPORT_DETAIL_LOG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SportDetailLog entity) {
        // Resets the reused statement so that a null field skipped below is stored as NULL, not as
        // the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 cleared, so SQLite assigns the row id that
        // updateKeyAfterInsert copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(2, create_time);
        }
 
        // Primitive getters cannot return null, so all twelve counts are bound unconditionally, at
        // indexes 3 to 14 for ordinals 2 to 13.
        stmt.bindLong(3, entity.getSteps_walk());
 
        stmt.bindLong(4, entity.getSteps_slowrun());
 
        stmt.bindLong(5, entity.getSteps_fastrun());
 
        stmt.bindLong(6, entity.getDuration_walk());
 
        stmt.bindLong(7, entity.getDuration_slowrun());
 
        stmt.bindLong(8, entity.getDuration_fastrun());
 
        stmt.bindLong(9, entity.getCalorie_walk());
 
        stmt.bindLong(10, entity.getCalorie_slowrun());
 
        stmt.bindLong(11, entity.getCalorie_fastrun());
 
        stmt.bindLong(12, entity.getDistance_walk());
 
        stmt.bindLong(13, entity.getDistance_slowrun());
 
        stmt.bindLong(14, entity.getDistance_fastrun());
 
        Integer type = entity.getType();
        // type is the only nullable field after the counts. When it is null, index 15 stays
        // cleared and TYPE is stored as NULL.
        if (type != null) {
            stmt.bindLong(15, type);
        }
 
        // state is primitive and NOT NULL, so it is always bound at the last index, 16.
        stmt.bindLong(16, entity.getState());
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(SportDetailLog entity) {
        // The base call registers the entity first; only then is it given this DAO's session,
        // which is null if the one-argument constructor built the DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull comes first because getLong cannot signal NULL, so a missing key is returned as
        // null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SportDetailLog readEntity(Cursor cursor, int offset) {
        // Columns 2 to 13 and 15 are read with getInt directly, relying on their NOT NULL
        // constraint. Columns 0, 1 and 14 go through isNull, so NULL becomes null. offset lets
        // these columns sit after others in a joined row.
        SportDetailLog entity = new SportDetailLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // create_time
            cursor.getInt(offset + 2), // steps_walk
            cursor.getInt(offset + 3), // steps_slowrun
            cursor.getInt(offset + 4), // steps_fastrun
            cursor.getInt(offset + 5), // duration_walk
            cursor.getInt(offset + 6), // duration_slowrun
            cursor.getInt(offset + 7), // duration_fastrun
            cursor.getInt(offset + 8), // calorie_walk
            cursor.getInt(offset + 9), // calorie_slowrun
            cursor.getInt(offset + 10), // calorie_fastrun
            cursor.getInt(offset + 11), // distance_walk
            cursor.getInt(offset + 12), // distance_slowrun
            cursor.getInt(offset + 13), // distance_fastrun
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // type
            cursor.getInt(offset + 15) // state
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SportDetailLog entity, int offset) {
        // Overwrites every field of an existing object, id included, from the row at offset, in
        // the same order as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreate_time(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSteps_walk(cursor.getInt(offset + 2));
        entity.setSteps_slowrun(cursor.getInt(offset + 3));
        entity.setSteps_fastrun(cursor.getInt(offset + 4));
        entity.setDuration_walk(cursor.getInt(offset + 5));
        entity.setDuration_slowrun(cursor.getInt(offset + 6));
        entity.setDuration_fastrun(cursor.getInt(offset + 7));
        entity.setCalorie_walk(cursor.getInt(offset + 8));
        entity.setCalorie_slowrun(cursor.getInt(offset + 9));
        entity.setCalorie_fastrun(cursor.getInt(offset + 10));
        entity.setDistance_walk(cursor.getInt(offset + 11));
        entity.setDistance_slowrun(cursor.getInt(offset + 12));
        entity.setDistance_fastrun(cursor.getInt(offset + 13));
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setState(cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SportDetailLog entity, long rowId) {
        // Since _id is INTEGER PRIMARY KEY, the SQLite row id is the key, so setting it ties the
        // object to its new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SportDetailLog entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on these rows.
        return true;
    }
    
}
