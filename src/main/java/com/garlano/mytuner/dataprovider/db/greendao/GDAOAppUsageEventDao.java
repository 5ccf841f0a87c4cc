/*
 * Converts GDAOAppUsageEvent objects to and from rows of app_usage_events for the greenDAO
 * AbstractDao base. Writes go through bindValues. Reads go through readKey and the two readEntity
 * variants, and after an insert updateKeyAfterInsert stores the new id in the object. Columns are
 * addressed by position only, so Properties, the CREATE TABLE text, the bind indices and the
 * cursor offsets must keep the same four-column order.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "app_usage_events".
 */
public class GDAOAppUsageEventDao extends AbstractDao<GDAOAppUsageEvent, Long> {

    public static final String TABLENAME = "app_usage_events";

    /**
     * Properties of entity GDAOAppUsageEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Position 0, the primary key; readKey and readEntity read it at offset plus 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Session_id = new Property(1, String.class, "session_id", false, "SESSION_ID");
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
        public final static Property Startup = new Property(3, Boolean.class, "startup", false, "STARTUP");
    };

    public GDAOAppUsageEventDao(DaoConfig config) {
        super(config);
    }
    
    public GDAOAppUsageEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID uses AUTOINCREMENT, so an event inserted without an id gets a new key that was never
        // used before, even after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"app_usage_events\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SESSION_ID\" TEXT ," + // 1: session_id
                "\"DATE\" TEXT ," + // 2: date
                "\"STARTUP\" INTEGER);"); // 3: startup
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_usage_events\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, GDAOAppUsageEvent entity) {
        // Clears values left over from the previous entity bound to this reused statement; fields
        // that are null below then stay unbound and land as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indices start at 1, one above the Properties positions.
            stmt.bindLong(1, id);
        }
 
        String session_id = entity.getSession_id();
        if (session_id != null) {
            stmt.bindString(2, session_id);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
 
        Boolean startup = entity.getStartup();
        if (startup != null) {
            // The startup flag becomes 1 or 0 in the INTEGER column.
            stmt.bindLong(4, startup ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDAOAppUsageEvent readEntity(Cursor cursor, int offset) {
        // A NULL column becomes null; for STARTUP, 0 gives false and any other number gives true.
        GDAOAppUsageEvent entity = new GDAOAppUsageEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // session_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // date
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // startup
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAOAppUsageEvent entity, int offset) {
        // Overwrites every field of an existing object from the row, in the same column order as
        // the constructing variant.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSession_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartup(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(GDAOAppUsageEvent entity, long rowId) {
        // Stores the row id that SQLite assigned in the object and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDAOAppUsageEvent entity) {
        // Null in, null out, so callers need no separate check.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // True allows the base class to update existing rows of this table.
        return true;
    }
    
}
