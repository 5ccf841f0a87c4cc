/*
 * Maps GDAOTop entities to the six-column SQLite table "tops" for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes an entity into a prepared
 * statement, and readKey and both readEntity methods rebuild it from a cursor. The Properties
 * ordinals, the CREATE TABLE column order, the bind positions (ordinal plus one) and the cursor
 * offsets all describe the same order, so they must change together. ID is the key: a row inserted
 * with a null id gets one from SQLite, and updateKeyAfterInsert writes it back into the entity.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class GDAOTopDao extends AbstractDao<GDAOTop, Long> {

    /**
     * The SQL strings below spell out "tops" themselves instead of using this constant, so a
     * rename has to touch both.
     */
    public static final String TABLENAME = "tops";

    /**
     * Properties of entity GDAOTop.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id passes true as the primary-key flag; ordinal 0 is the first column, bound at
         * position 1 and read at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Artist = new Property(2, String.class, "artist", false, "ARTIST");
        public final static Property Stream_url = new Property(3, String.class, "stream_url", false, "STREAM_URL");
        public final static Property Image_url = new Property(4, String.class, "image_url", false, "IMAGE_URL");
        public final static Property Country_code = new Property(5, String.class, "country_code", false, "COUNTRY_CODE");
    }

    public GDAOTopDao(DaoConfig config) {
        super(config);
    }
    
    public GDAOTopDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every open.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
        // deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"tops\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ARTIST\" TEXT," + // 2: artist
                "\"STREAM_URL\" TEXT," + // 3: stream_url
                "\"IMAGE_URL\" TEXT," + // 4: image_url
                "\"COUNTRY_CODE\" TEXT);"); // 5: country_code
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails with an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tops\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, GDAOTop entity) {
        // The statement is reused, so clearing first matters: a null field is simply not bound and
        // must read as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 unbound, so SQLite assigns the key itself.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(3, artist);
        }
 
        String stream_url = entity.getStream_url();
        if (stream_url != null) {
            stmt.bindString(4, stream_url);
        }
 
        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(5, image_url);
        }
 
        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(6, country_code);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so with offset 3 the ID
        // is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDAOTop readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull so that SQL NULL becomes Java null rather than 0 or
        // an empty string.
        GDAOTop entity = new GDAOTop( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // artist
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // stream_url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // image_url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // country_code
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAOTop entity, int offset) {
        // Fills an existing instance in place instead of allocating a new one, using the same
        // offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArtist(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStream_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImage_url(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCountry_code(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(GDAOTop entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the row id returned by the insert is the ID value, so
        // it is stored back as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDAOTop entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated and
        // refreshed.
        return true;
    }
    
}
