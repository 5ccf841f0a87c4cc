/*
 * Maps GDAOOperation objects to the single-column operations table for greenDAO's AbstractDao.
 * bindValues turns an entity into statement parameters. readKey and both readEntity forms turn a
 * cursor row back into a key or an entity. updateKeyAfterInsert and getKey keep the entity's id in
 * step with the SQLite row id. createTable and dropTable are static and need only a
 * SQLiteDatabase.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "operations".
 */
public class GDAOOperationDao extends AbstractDao<GDAOOperation, Long> {

    public static final String TABLENAME = "operations";

    /**
     * Properties of entity GDAOOperation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
    };

    public GDAOOperationDao(DaoConfig config) {
        super(config);
    }
    
    public GDAOOperationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite give each new row an id larger than any id the table has
        // used, so ids of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"operations\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT);"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"operations\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, GDAOOperation entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which SQLite treats as NULL, and a NULL INTEGER
        // PRIMARY KEY gets a fresh row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check turns a NULL ID into a null key, because getLong's result on NULL is
        // left to the Cursor implementation.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDAOOperation readEntity(Cursor cursor, int offset) {
        GDAOOperation entity = new GDAOOperation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAOOperation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(GDAOOperation entity, long rowId) {
        // Copies the new row id into the entity, so an object inserted with a null id holds its
        // key afterward: rowId 7 sets id to 7 and returns 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDAOOperation entity) {
        if(entity != null) {
            return entity.getId();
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
