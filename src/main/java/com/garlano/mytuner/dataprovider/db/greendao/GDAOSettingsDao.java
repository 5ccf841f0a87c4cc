/*
 * Stores GDAOSettings as key/value text rows in the settings table through greenDAO's AbstractDao,
 * keyed by the String key. bindValues writes the two fields as statement parameters 1 and 2.
 * readEntity reads them back from a cursor at a given offset. readKey, getKey and
 * updateKeyAfterInsert all expose the KEY column rather than SQLite's rowid.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "settings".
 */
public class GDAOSettingsDao extends AbstractDao<GDAOSettings, String> {

    public static final String TABLENAME = "settings";

    /**
     * Properties of entity GDAOSettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * true marks KEY as the primary key, and its ordinal 0 is the offset readKey reads.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    };

    public GDAOSettingsDao(DaoConfig config) {
        super(config);
    }
    
    public GDAOSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY is PRIMARY KEY and NOT NULL, so the database rejects an insert that repeats an
        // existing key. A null key is also rejected, because bindValues leaves it unbound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"settings\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"VALUE\" TEXT);"); // 1: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"settings\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, GDAOSettings entity) {
        // Cleared first so a null value skipped below stays NULL instead of keeping an earlier
        // binding.
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads column offset+0 with no null check. The NOT NULL constraint keeps stored rows from
        // holding a null key.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDAOSettings readEntity(Cursor cursor, int offset) {
        // Two columns start at offset: key at offset, value at offset+1.
        GDAOSettings entity = new GDAOSettings( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAOSettings entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public String updateKeyAfterInsert(GDAOSettings entity, long rowId) {
        // The caller chooses the key, not SQLite, so rowId is ignored and the entity's own key is
        // returned unchanged.
        return entity.getKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GDAOSettings entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        return true;
    }
    
}
