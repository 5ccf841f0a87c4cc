/*
 * Maps GDAORadioGenre pairs to the keyless radios_genres table for greenDAO's AbstractDao, with
 * Void as the key type. bindValues and readEntity move the radio and genre ids between entities
 * and columns 0 and 1. Each key method returns null because no column serves as a key.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "radios_genres".
 */
public class GDAORadioGenreDao extends AbstractDao<GDAORadioGenre, Void> {

    public static final String TABLENAME = "radios_genres";

    /**
     * Properties of entity GDAORadioGenre.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Radio = new Property(0, Long.class, "radio", false, "RADIO");
        public final static Property Genre = new Property(1, Long.class, "genre", false, "GENRE");
    };

    public GDAORadioGenreDao(DaoConfig config) {
        super(config);
    }
    
    public GDAORadioGenreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Two nullable INTEGER columns with no key or uniqueness, so the same radio–genre pair can
        // be stored more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"radios_genres\" (" + //
                "\"RADIO\" INTEGER ," + // 0: radio
                "\"GENRE\" INTEGER);"); // 1: genre
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"radios_genres\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, GDAORadioGenre entity) {
        // Clears bindings left from the last entity so that a null id here binds as NULL.
        stmt.clearBindings();
 
        Long radio = entity.getRadio();
        if (radio != null) {
            // Radio is ordinal 0 and binds at index 1; genre follows at index 2.
            stmt.bindLong(1, radio);
        }
 
        Long genre = entity.getGenre();
        if (genre != null) {
            stmt.bindLong(2, genre);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Null in every case, because there is no key column to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public GDAORadioGenre readEntity(Cursor cursor, int offset) {
        // NULL columns become null Longs rather than values read through getLong.
        GDAORadioGenre entity = new GDAORadioGenre( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // radio
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // genre
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAORadioGenre entity, int offset) {
        entity.setRadio(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGenre(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public Void updateKeyAfterInsert(GDAORadioGenre entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(GDAORadioGenre entity) {
        // Returns null for every entity, in line with the Void key type.
        return null;
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        return true;
    }
    
}
