/*
 * Maps DeepReport entities to rows of the SQLite table DEEP_REPORT for greenDAO, keyed by
 * creat_time. createTable and dropTable manage the table; the base AbstractDao calls bindValues to
 * write an entity and readEntity or readKey to turn a cursor row back into one. Three orderings
 * must agree because each is positional: the column order in createTable, the ordinals in
 * Properties, and the bind indexes and cursor offsets below. Inserted entities get their key back
 * from updateKeyAfterInsert, and attachEntity hands them the session given to the constructor.
 */
package com.syderia.app.data.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syderia.app.data.user.model.DeepReport;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DEEP_REPORT".
*/
public class DeepReportDao extends AbstractDao<DeepReport, Long> {

    public static final String TABLENAME = "DEEP_REPORT";

    /**
     * Properties of entity DeepReport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and column
         * name; only Creat_time is the key, and ordinal n pairs with bind index n+1 and cursor
         * offset+n.
         */
        public final static Property Creat_time = new Property(0, Long.class, "creat_time", true, "CREAT_TIME");
        public final static Property Sport_rank = new Property(1, String.class, "sport_rank", false, "SPORT_RANK");
        public final static Property Energy_daily = new Property(2, String.class, "energy_daily", false, "ENERGY_DAILY");
        public final static Property Energy_total = new Property(3, String.class, "energy_total", false, "ENERGY_TOTAL");
        public final static Property Unfinish_days = new Property(4, String.class, "unfinish_days", false, "UNFINISH_DAYS");
        public final static Property Energy_max_daily = new Property(5, String.class, "energy_max_daily", false, "ENERGY_MAX_DAILY");
        public final static Property Sport_report = new Property(6, String.class, "sport_report", false, "SPORT_REPORT");
        public final static Property Sleep_report = new Property(7, String.class, "sleep_report", false, "SLEEP_REPORT");
        public final static Property Diet_report = new Property(8, String.class, "diet_report", false, "DIET_REPORT");
        public final static Property Food_suggestion = new Property(9, String.class, "food_suggestion", false, "FOOD_SUGGESTION");
    };

    /**
     * Null when the one-argument constructor was used, in which case attachEntity passes null to
     * each entity.
     */
    private UserDaoSession daoSession;


    public DeepReportDao(DaoConfig config) {
        super(config);
    }
    
    public DeepReportDao(DaoConfig config, UserDaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DEEP_REPORT' (" + //
                "'CREAT_TIME' INTEGER PRIMARY KEY ," + // 0: creat_time
                "'SPORT_RANK' TEXT," + // 1: sport_rank
                "'ENERGY_DAILY' INTEGER," + // 2: energy_daily
                "'ENERGY_TOTAL' INTEGER," + // 3: energy_total
                "'UNFINISH_DAYS' INTEGER," + // 4: unfinish_days
                "'ENERGY_MAX_DAILY' INTEGER," + // 5: energy_max_daily
                "'SPORT_REPORT' TEXT," + // 6: sport_report
                "'SLEEP_REPORT' TEXT," + // 7: sleep_report
                "'DIET_REPORT' TEXT," + // 8: diet_report
                "'FOOD_SUGGESTION' TEXT);"); // 9: food_suggestion
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEEP_REPORT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DeepReport entity) {
        // Clearing first is needed because the statement is reused: a null field skips its bind
        // and so stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long creat_time = entity.getCreat_time();
        if (creat_time != null) {
            // SQLite bind indexes start at 1, so column 0 binds at index 1; a null creat_time
            // leaves the key NULL and SQLite assigns a rowid on insert.
            stmt.bindLong(1, creat_time);
        }
 
        String sport_rank = entity.getSport_rank();
        if (sport_rank != null) {
            stmt.bindString(2, sport_rank);
        }
 
        String energy_daily = entity.getEnergy_daily();
        if (energy_daily != null) {
            stmt.bindString(3, energy_daily);
        }
 
        String energy_total = entity.getEnergy_total();
        if (energy_total != null) {
            stmt.bindString(4, energy_total);
        }
 
        String unfinish_days = entity.getUnfinish_days();
        if (unfinish_days != null) {
            stmt.bindString(5, unfinish_days);
        }
 
        String energy_max_daily = entity.getEnergy_max_daily();
        if (energy_max_daily != null) {
            stmt.bindString(6, energy_max_daily);
        }
 
        String sport_report = entity.getSport_report();
        if (sport_report != null) {
            stmt.bindString(7, sport_report);
        }
 
        String sleep_report = entity.getSleep_report();
        if (sleep_report != null) {
            stmt.bindString(8, sleep_report);
        }
 
        String diet_report = entity.getDiet_report();
        if (diet_report != null) {
            stmt.bindString(9, diet_report);
        }
 
        String food_suggestion = entity.getFood_suggestion();
        if (food_suggestion != null) {
            stmt.bindString(10, food_suggestion);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(DeepReport entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row segment that starts at offset; a NULL there maps to null
        // rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeepReport readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the constructor, whose argument order must follow the column
        // order; each NULL column becomes a Java null.
        DeepReport entity = new DeepReport( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // creat_time
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sport_rank
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // energy_daily
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // energy_total
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // unfinish_days
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // energy_max_daily
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sport_report
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sleep_report
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // diet_report
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // food_suggestion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeepReport entity, int offset) {
        // Refreshes an existing entity in place with the same offsets as the constructor path, so
        // a NULL column overwrites that field with null.
        entity.setCreat_time(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSport_rank(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnergy_daily(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnergy_total(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnfinish_days(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnergy_max_daily(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSport_report(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSleep_report(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDiet_report(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFood_suggestion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DeepReport entity, long rowId) {
        // CREAT_TIME is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid: an insert with
        // null creat_time that gets rowid 7 sets creat_time to 7, and one inserted with creat_time
        // 1000 gets rowid 1000 back unchanged.
        entity.setCreat_time(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeepReport entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getCreat_time();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that an existing instance may be refilled through
        // the three-argument readEntity.
        return true;
    }
    
}
