/*
 * Maps DayIndicators objects to rows of the DAY_INDICATORS SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. The static createTable and dropTable manage the schema,
 * bindValues writes an entity into an insert or update statement, and the two readEntity methods
 * rebuild one from a cursor row. All of them rely on one shared column order, the ordinal in
 * Properties, so a column that is added or moved must change in Properties, the CREATE statement,
 * the bind indexes and the cursor offsets together.
 */
package com.syderia.app.data.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.user.model.DayIndicators;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DAY_INDICATORS".
*/
public class DayIndicatorsDao extends AbstractDao<DayIndicators, Long> {

    /**
     * createTable and dropTable spell the table name out themselves rather than using this
     * constant, so renaming the table means editing those strings too.
     */
    public static final String TABLENAME = "DAY_INDICATORS";

    /**
     * Properties of entity DayIndicators.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column's ordinal: readEntity uses it as the cursor
         * offset, and bindValues uses it plus one as the statement index. Id is the only
         * primary-key property and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date_time = new Property(1, Long.class, "date_time", false, "DATE_TIME");
        /**
         * Properties typed int.class belong to NOT NULL columns and are read with getInt without a
         * null check, while wrapper types such as Long belong to nullable columns.
         */
        public final static Property Diet = new Property(2, int.class, "diet", false, "DIET");
        public final static Property Sport = new Property(3, String.class, "sport", false, "SPORT");
        public final static Property Sport_newdata = new Property(4, String.class, "sport_newdata", false, "SPORT_NEWDATA");
        public final static Property Sleep_deep = new Property(5, int.class, "sleep_deep", false, "SLEEP_DEEP");
        public final static Property Sleep_shallow = new Property(6, int.class, "sleep_shallow", false, "SLEEP_SHALLOW");
        public final static Property Night_sleep = new Property(7, int.class, "night_sleep", false, "NIGHT_SLEEP");
        public final static Property Morning_sleep = new Property(8, int.class, "morning_sleep", false, "MORNING_SLEEP");
        public final static Property Uv = new Property(9, int.class, "uv", false, "UV");
        public final static Property Spf = new Property(10, int.class, "spf", false, "SPF");
        public final static Property Rate = new Property(11, int.class, "rate", false, "RATE");
        public final static Property Position = new Property(12, String.class, "position", false, "POSITION");
        public final static Property State = new Property(13, int.class, "state", false, "STATE");
    };


    public DayIndicatorsDao(DaoConfig config) {
        super(config);
    }
    
    public DayIndicatorsDao(DaoConfig config, UserDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid, so an insert that
        // binds no id gets the next rowid automatically.
        db.execSQL("CREATE TABLE " + constraint + "'DAY_INDICATORS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DATE_TIME' INTEGER," + // 1: date_time
                "'DIET' INTEGER NOT NULL ," + // 2: diet
                "'SPORT' TEXT," + // 3: sport
                "'SPORT_NEWDATA' TEXT," + // 4: sport_newdata
                "'SLEEP_DEEP' INTEGER NOT NULL ," + // 5: sleep_deep
                "'SLEEP_SHALLOW' INTEGER NOT NULL ," + // 6: sleep_shallow
                "'NIGHT_SLEEP' INTEGER NOT NULL ," + // 7: night_sleep
                "'MORNING_SLEEP' INTEGER NOT NULL ," + // 8: morning_sleep
                "'UV' INTEGER NOT NULL ," + // 9: uv
                "'SPF' INTEGER NOT NULL ," + // 10: spf
                "'RATE' INTEGER NOT NULL ," + // 11: rate
                "'POSITION' TEXT," + // 12: position
                "'STATE' INTEGER NOT NULL );"); // 13: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL fail with an
        // exception.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DAY_INDICATORS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DayIndicators entity) {
        // The statement is reused, and a null field skips its bind. Without this clear, that
        // parameter would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long date_time = entity.getDate_time();
        if (date_time != null) {
            stmt.bindLong(2, date_time);
        }
 
        // Primitive getters cannot return null, so these NOT NULL columns are always bound.
        stmt.bindLong(3, entity.getDiet());
 
        String sport = entity.getSport();
        if (sport != null) {
            stmt.bindString(4, sport);
        }
 
        String sport_newdata = entity.getSport_newdata();
        if (sport_newdata != null) {
            stmt.bindString(5, sport_newdata);
        }
 
        stmt.bindLong(6, entity.getSleep_deep());
 
        stmt.bindLong(7, entity.getSleep_shallow());
 
        stmt.bindLong(8, entity.getNight_sleep());
 
        stmt.bindLong(9, entity.getMorning_sleep());
 
        stmt.bindLong(10, entity.getUv());
 
        stmt.bindLong(11, entity.getSpf());
 
        stmt.bindLong(12, entity.getRate());
 
        // Each index is the Properties ordinal plus one, because SQLiteStatement parameters start
        // at 1. For example, Position has ordinal 12 and binds at 13.
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(13, position);
        }
 
        stmt.bindLong(14, entity.getState());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DayIndicators readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal. With offset 3, meaning three columns of
        // another table come first in a joined row, DIET is read from cursor column 5. Nullable
        // columns become null, and NOT NULL columns are read directly.
        DayIndicators entity = new DayIndicators( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // date_time
            cursor.getInt(offset + 2), // diet
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sport
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sport_newdata
            cursor.getInt(offset + 5), // sleep_deep
            cursor.getInt(offset + 6), // sleep_shallow
            cursor.getInt(offset + 7), // night_sleep
            cursor.getInt(offset + 8), // morning_sleep
            cursor.getInt(offset + 9), // uv
            cursor.getInt(offset + 10), // spf
            cursor.getInt(offset + 11), // rate
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // position
            cursor.getInt(offset + 13) // state
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DayIndicators entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets and null
        // rules as the constructing variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate_time(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDiet(cursor.getInt(offset + 2));
        entity.setSport(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSport_newdata(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSleep_deep(cursor.getInt(offset + 5));
        entity.setSleep_shallow(cursor.getInt(offset + 6));
        entity.setNight_sleep(cursor.getInt(offset + 7));
        entity.setMorning_sleep(cursor.getInt(offset + 8));
        entity.setUv(cursor.getInt(offset + 9));
        entity.setSpf(cursor.getInt(offset + 10));
        entity.setRate(cursor.getInt(offset + 11));
        entity.setPosition(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setState(cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DayIndicators entity, long rowId) {
        // Copies the rowid that SQLite returned for the insert into the entity, so an object
        // inserted without an id carries its new key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DayIndicators entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates for this entity type.
        return true;
    }
    
}
