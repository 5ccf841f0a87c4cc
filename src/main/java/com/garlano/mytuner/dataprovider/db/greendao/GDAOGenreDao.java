/*
 * Maps GDAOGenre objects to and from the two-column genre table for the greenDAO AbstractDao base.
 * bindValues fills insert and update statements, readKey and the readEntity variants read rows
 * back, and updateKeyAfterInsert stores the new id. The order of Properties, CREATE TABLE columns,
 * bind indices and cursor offsets must stay in step.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "genre".
 */
public class GDAOGenreDao extends AbstractDao<GDAOGenre, Long> {

    public static final String TABLENAME = "genre";

    /**
     * Properties of entity GDAOGenre.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Positions 0 and 1 match the cursor offsets used in readEntity and the bind parameters 1
         * and 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    };

    public GDAOGenreDao(DaoConfig config) {
        super(config);
    }
    
    public GDAOGenreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No AUTOINCREMENT on ID, so a supplied id is stored as given and a null id gets a rowid
        // that SQLite chooses.
        db.execSQL("CREATE TABLE " + constraint + "\"genre\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT);"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"genre\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, GDAOGenre entity) {
        // Clears bindings left by the previous genre; a null id or name then stays unbound and is
        // stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            // Bound as parameter 2, one above its Properties position.
            stmt.bindString(2, name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDAOGenre readEntity(Cursor cursor, int offset) {
        // Creates a genre from the row, turning NULL columns into null.
        GDAOGenre entity = new GDAOGenre( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAOGenre entity, int offset) {
        // Refills an existing genre in place from the same two columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(GDAOGenre entity, long rowId) {
        // Copies the row id that SQLite assigned into the genre and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDAOGenre entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // True lets the base class update genre rows.
        return true;
    }
    
}
