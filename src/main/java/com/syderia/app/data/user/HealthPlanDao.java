/*
 * Maps HealthPlan objects to the HEALTH_PLAN table through greenDAO's AbstractDao, keyed by a Long
 * id that SQLite assigns on insert when none is set. Every column apart from the key is nullable,
 * so each field goes through a null check when it is bound and when it is read. createTable and
 * dropTable handle the schema, bindValues fills a statement, readEntity turns rows back into
 * objects, and updateKeyAfterInsert stores the new key. All of them share the column order fixed
 * by the Properties ordinals 0 to 8.
 */
package com.syderia.app.data.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.user.model.HealthPlan;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HEALTH_PLAN".
*/
public class HealthPlanDao extends AbstractDao<HealthPlan, Long> {

    /**
     * The table name is repeated as a literal in createTable and dropTable, so all three must stay
     * in step.
     */
    public static final String TABLENAME = "HEALTH_PLAN";

    /**
     * Properties of entity HealthPlan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Every property uses a wrapper or String type, so any field of a HealthPlan may be null.
         * The table accordingly has no NOT NULL column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, Integer.class, "uid", false, "UID");
        public final static Property Begin_time = new Property(2, Long.class, "begin_time", false, "BEGIN_TIME");
        public final static Property Create_time = new Property(3, Long.class, "create_time", false, "CREATE_TIME");
        public final static Property End_time = new Property(4, Long.class, "end_time", false, "END_TIME");
        /**
         * Height and Weight are stored as INTEGER columns, and Bmi as TEXT.
         */
        public final static Property Height = new Property(5, Integer.class, "height", false, "HEIGHT");
        public final static Property Weight = new Property(6, Integer.class, "weight", false, "WEIGHT");
        public final static Property Bmi = new Property(7, String.class, "bmi", false, "BMI");
        public final static Property Detail = new Property(8, String.class, "detail", false, "DETAIL");
    };


    public HealthPlanDao(DaoConfig config) {
        super(config);
    }
    
    public HealthPlanDao(DaoConfig config, UserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order matches the ordinals: BMI is the eighth column (ordinal 7), binds at
        // index 8 and is read at offset plus 7.
        db.execSQL("CREATE TABLE " + constraint + "'HEALTH_PLAN' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UID' INTEGER," + // 1: uid
                "'BEGIN_TIME' INTEGER," + // 2: begin_time
                "'CREATE_TIME' INTEGER," + // 3: create_time
                "'END_TIME' INTEGER," + // 4: end_time
                "'HEIGHT' INTEGER," + // 5: height
                "'WEIGHT' INTEGER," + // 6: weight
                "'BMI' TEXT," + // 7: bmi
                "'DETAIL' TEXT);"); // 8: detail
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // The table name is quoted as a literal. With ifExists false, a missing table makes the
        // statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HEALTH_PLAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HealthPlan entity) {
        // Every field here is bound only when it is non-null. Clearing first guarantees that
        // skipped parameters are NULL rather than values left over from the previous entity on
        // this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // If no id is set, parameter 1 stays NULL, and the INTEGER PRIMARY KEY column then
            // receives a fresh rowid on insert.
            stmt.bindLong(1, id);
        }
 
        Integer uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(2, uid);
        }
 
        Long begin_time = entity.getBegin_time();
        if (begin_time != null) {
            stmt.bindLong(3, begin_time);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(4, create_time);
        }
 
        Long end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindLong(5, end_time);
        }
 
        Integer height = entity.getHeight();
        if (height != null) {
            // The Integer is unboxed and bound with bindLong. SQLite stores it as an integer, and
            // readEntity gets it back with getInt.
            stmt.bindLong(6, height);
        }
 
        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(7, weight);
        }
 
        String bmi = entity.getBmi();
        if (bmi != null) {
            stmt.bindString(8, bmi);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            // DETAIL is the last parameter, index 9 for ordinal 8. An entity with every field null
            // binds nothing at all.
            stmt.bindString(9, detail);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is taken from column offset plus 0, the first column of this entity's block.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HealthPlan readEntity(Cursor cursor, int offset) {
        // Because every column is nullable, every read is guarded by isNull. A row with only _id
        // set yields a HealthPlan whose other eight fields are null.
        HealthPlan entity = new HealthPlan( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // begin_time
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // create_time
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // end_time
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // height
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // weight
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // bmi
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // detail
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HealthPlan entity, int offset) {
        // Updates an existing instance in place. Each setter receives null when its column is
        // NULL, so earlier values are not kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setBegin_time(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCreate_time(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setEnd_time(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setHeight(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setWeight(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setBmi(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDetail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HealthPlan entity, long rowId) {
        // Writes the rowid from the insert back into the entity, so the same object can then be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HealthPlan entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class issue UPDATE statements for HealthPlan rows.
        return true;
    }
    
}
