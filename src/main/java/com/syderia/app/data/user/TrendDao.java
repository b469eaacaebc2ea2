/*
 * Stores Trend objects in the SQLite table TREND through greenDAO's AbstractDao, keyed by the Long
 * _id column. Apart from the key, every column is nullable: create_time, type and period are
 * integers, and the ten others are text. bindValues skips each null field so its cleared parameter
 * stores NULL, and readEntity maps NULL back to null. attachEntity passes the session stored by
 * the two-argument constructor to each entity the base class attaches.
 */
package com.syderia.app.data.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.user.model.Trend;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TREND".
*/
public class TrendDao extends AbstractDao<Trend, Long> {

    /**
     * Must equal the literal table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "TREND";

    /**
     * Properties of entity Trend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal, createTable position and cursor offset are the same number for every property;
         * the bind index is that number plus one, because parameters count from 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Create_time = new Property(1, Long.class, "create_time", false, "CREATE_TIME");
        /**
         * Values such as sport_rank and the energy fields are declared String, so the table stores
         * them as TEXT. Query comparisons and sorts on them are textual: for example, "90" sorts
         * after "100".
         */
        public final static Property Sport_rank = new Property(2, String.class, "sport_rank", false, "SPORT_RANK");
        public final static Property Energy_daily = new Property(3, String.class, "energy_daily", false, "ENERGY_DAILY");
        public final static Property Energy_total = new Property(4, String.class, "energy_total", false, "ENERGY_TOTAL");
        public final static Property Unfinish_days = new Property(5, String.class, "unfinish_days", false, "UNFINISH_DAYS");
        public final static Property Energy_max_daily = new Property(6, String.class, "energy_max_daily", false, "ENERGY_MAX_DAILY");
        public final static Property Sport_report = new Property(7, String.class, "sport_report", false, "SPORT_REPORT");
        public final static Property Sleep_report = new Property(8, String.class, "sleep_report", false, "SLEEP_REPORT");
        public final static Property Diet_report = new Property(9, String.class, "diet_report", false, "DIET_REPORT");
        public final static Property Food_suggestion = new Property(10, String.class, "food_suggestion", false, "FOOD_SUGGESTION");
        /**
         * type and period are boxed Integers, so either may be missing, and bindValues skips them
         * when null.
         */
        public final static Property Type = new Property(11, Integer.class, "type", false, "TYPE");
        public final static Property Period = new Property(12, Integer.class, "period", false, "PERIOD");
        /**
         * detail is the last column: ordinal 13, bound at 14, read at offset + 13.
         */
        public final static Property Detail = new Property(13, String.class, "detail", false, "DETAIL");
    };

    /**
     * Set only by the two-argument constructor. It remains null after the one-argument
     * constructor, and attachEntity then hands entities null.
     */
    private UserDaoSession daoSession;


    /**
     * Leaves daoSession null; see attachEntity.
     */
    public TrendDao(DaoConfig config) {
        super(config);
    }
    
    public TrendDao(DaoConfig config, UserDaoSession daoSession) {
        super(config, daoSession);
        // Stored so that attachEntity can pass the same session to every attached Trend.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS turns a repeated create into a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column other than the key has NOT NULL, so inserting an object with every field null
        // still succeeds and produces a row holding only its _id.
        db.execSQL("CREATE TABLE " + constraint + "'TREND' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CREATE_TIME' INTEGER," + // 1: create_time
                "'SPORT_RANK' TEXT," + // 2: sport_rank
                "'ENERGY_DAILY' TEXT," + // 3: energy_daily
                "'ENERGY_TOTAL' TEXT," + // 4: energy_total
                "'UNFINISH_DAYS' TEXT," + // 5: unfinish_days
                "'ENERGY_MAX_DAILY' TEXT," + // 6: energy_max_daily
                "'SPORT_REPORT' TEXT," + // 7: sport_report
                "'SLEEP_REPORT' TEXT," + // 8: sleep_report
                "'DIET_REPORT' TEXT," + // 9: diet_report
                "'FOOD_SUGGESTION' TEXT," + // 10: food_suggestion
                "'TYPE' INTEGER," + // 11: type
                "'PERIOD' INTEGER," + // 12: period
                "'DETAIL' TEXT);"); // 13: detail
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TREND'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Trend entity) {
        // The statement is reused, so clearing it ensures every field skipped for being null is
        // stored as NULL, not left over from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id as NULL, so SQLite picks the row id, which updateKeyAfterInsert
        // then writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(2, create_time);
        }
 
        // Each text field follows the same pattern: bound at ordinal plus one when present,
        // skipped when null. For example, sport_rank at ordinal 2 is bound at 3.
        String sport_rank = entity.getSport_rank();
        if (sport_rank != null) {
            stmt.bindString(3, sport_rank);
        }
 
        String energy_daily = entity.getEnergy_daily();
        if (energy_daily != null) {
            stmt.bindString(4, energy_daily);
        }
 
        String energy_total = entity.getEnergy_total();
        if (energy_total != null) {
            stmt.bindString(5, energy_total);
        }
 
        String unfinish_days = entity.getUnfinish_days();
        if (unfinish_days != null) {
            stmt.bindString(6, unfinish_days);
        }
 
        String energy_max_daily = entity.getEnergy_max_daily();
        if (energy_max_daily != null) {
            stmt.bindString(7, energy_max_daily);
        }
 
        String sport_report = entity.getSport_report();
        if (sport_report != null) {
            stmt.bindString(8, sport_report);
        }
 
        String sleep_report = entity.getSleep_report();
        if (sleep_report != null) {
            stmt.bindString(9, sleep_report);
        }
 
        String diet_report = entity.getDiet_report();
        if (diet_report != null) {
            stmt.bindString(10, diet_report);
        }
 
        String food_suggestion = entity.getFood_suggestion();
        if (food_suggestion != null) {
            stmt.bindString(11, food_suggestion);
        }
 
        // Integer type is widened to long for bindLong and read back with getInt.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(12, type);
        }
 
        Integer period = entity.getPeriod();
        if (period != null) {
            stmt.bindLong(13, period);
        }
 
        String detail = entity.getDetail();
        if (detail != null) {
            // detail is the last parameter, 14, matching ordinal 13.
            stmt.bindString(14, detail);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Trend entity) {
        // Registration in the base class happens first; then the entity receives the DAO session,
        // which may be null as noted on the field.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull guards getLong, which cannot express NULL, so a missing key is returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Trend readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity within the cursor row, which lets joined
        // queries place it after other columns. Every column goes through isNull, since all of
        // them may be NULL.
        Trend entity = new Trend( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // create_time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sport_rank
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // energy_daily
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // energy_total
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // unfinish_days
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // energy_max_daily
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sport_report
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sleep_report
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // diet_report
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // food_suggestion
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // type
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // period
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // detail
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Trend entity, int offset) {
        // Refills an existing object field by field, id included, in constructor order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreate_time(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSport_rank(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnergy_daily(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEnergy_total(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUnfinish_days(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEnergy_max_daily(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSport_report(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSleep_report(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDiet_report(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFood_suggestion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setPeriod(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setDetail(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Trend entity, long rowId) {
        // The row id SQLite returns is the _id value, because _id is INTEGER PRIMARY KEY, so the
        // object now carries its row's key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Trend entity) {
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
        // Returning true permits updates of stored Trend rows.
        return true;
    }
    
}
