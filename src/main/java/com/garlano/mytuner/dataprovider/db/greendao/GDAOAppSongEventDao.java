/*
 * Maps GDAOAppSongEvent objects to and from rows of app_song_events on behalf of the greenDAO
 * AbstractDao base, which decides when each method is called. bindValues fills an insert or update
 * statement, readKey and both readEntity variants turn cursor rows back into keys and objects, and
 * updateKeyAfterInsert copies the new row id into the object. Every column is addressed by
 * position, so the order in Properties, in the CREATE TABLE text, in the bind indices and in the
 * cursor offsets must agree. Booleans are stored as INTEGER 1 or 0, and no column is declared NOT
 * NULL.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "app_song_events".
 */
public class GDAOAppSongEventDao extends AbstractDao<GDAOAppSongEvent, Long> {

    /**
     * Table name as it appears, quoted, in the create and drop statements below.
     */
    public static final String TABLENAME = "app_song_events";

    /**
     * Properties of entity GDAOAppSongEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position that readEntity reads at offset plus that
         * number; true marks the primary key; the last argument is the column name used in
         * createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Radio = new Property(1, Long.class, "radio", false, "RADIO");
        public final static Property Song = new Property(2, Long.class, "song", false, "SONG");
        public final static Property Metadata = new Property(3, String.class, "metadata", false, "METADATA");
        public final static Property Was_zapping = new Property(4, Boolean.class, "was_zapping", false, "WAS_ZAPPING");
        public final static Property Start_date = new Property(5, String.class, "start_date", false, "START_DATE");
        public final static Property End_date = new Property(6, String.class, "end_date", false, "END_DATE");
    };

    public GDAOAppSongEventDao(DaoConfig config) {
        super(config);
    }
    
    public GDAOAppSongEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, calling this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from handing out an id of a deleted row again, so an entity
        // inserted with a null id always gets a fresh key.
        db.execSQL("CREATE TABLE " + constraint + "\"app_song_events\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RADIO\" INTEGER ," + // 1: radio
                "\"SONG\" INTEGER ," + // 2: song
                "\"METADATA\" TEXT ," + // 3: metadata
                "\"WAS_ZAPPING\" INTEGER ," + // 4: was_zapping
                "\"START_DATE\" TEXT ," + // 5: start_date
                "\"END_DATE\" TEXT);"); // 6: end_date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_song_events\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, GDAOAppSongEvent entity) {
        // The same statement is reused for many entities, so earlier bindings must be cleared
        // first; a null field below is then simply left unbound and stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind parameters are 1-based, so Properties position 0 becomes parameter 1, position
            // 1 becomes parameter 2, and so on.
            stmt.bindLong(1, id);
        }
 
        Long radio = entity.getRadio();
        if (radio != null) {
            stmt.bindLong(2, radio);
        }
 
        Long song = entity.getSong();
        if (song != null) {
            stmt.bindLong(3, song);
        }
 
        String metadata = entity.getMetadata();
        if (metadata != null) {
            stmt.bindString(4, metadata);
        }
 
        Boolean was_zapping = entity.getWas_zapping();
        if (was_zapping != null) {
            // True is stored as 1 and false as 0; on the way back, readEntity treats any nonzero
            // value as true.
            stmt.bindLong(5, was_zapping ? 1L: 0L);
        }
 
        String start_date = entity.getStart_date();
        if (start_date != null) {
            stmt.bindString(6, start_date);
        }
 
        String end_date = entity.getEnd_date();
        if (end_date != null) {
            stmt.bindString(7, end_date);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; offset is where that block starts,
        // which is nonzero when the cursor carries other columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDAOAppSongEvent readEntity(Cursor cursor, int offset) {
        // Builds a new object, turning each SQL NULL into a Java null; for example WAS_ZAPPING 0
        // yields false, 5 yields true, and NULL yields null.
        GDAOAppSongEvent entity = new GDAOAppSongEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // radio
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // song
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // metadata
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // was_zapping
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // start_date
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // end_date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAOAppSongEvent entity, int offset) {
        // Refills an existing object in place, reading the same columns in the same order as the
        // constructor variant above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRadio(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSong(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMetadata(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWas_zapping(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setStart_date(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEnd_date(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(GDAOAppSongEvent entity, long rowId) {
        // Writes the row id that SQLite assigned back into the object, so that its getId matches
        // the stored row, and returns the same id as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDAOAppSongEvent entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // Returning true lets the base class issue update statements for this table.
        return true;
    }
    
}
