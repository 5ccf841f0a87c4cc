/*
 * Maps GDAOAppPlaybackEvent objects to and from the "app_playback_events" SQLite table for
 * greenDAO's AbstractDao, keyed by the Long id column. createTable and dropTable issue the DDL.
 * bindValues writes an entity's fields into a prepared statement by 1-based parameter index, while
 * readEntity and readKey read them back by 0-based cursor column plus an offset. The CREATE column
 * order, the Properties ordinals, the bind indexes and the cursor offsets must all line up,
 * because each is positional. Nulls survive the round trip: a null field is left unbound, and a
 * NULL column is read back as null.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "app_playback_events".
 */
public class GDAOAppPlaybackEventDao extends AbstractDao<GDAOAppPlaybackEvent, Long> {

    /**
     * The same table name is also written literally in the create and drop SQL, so a rename has to
     * change all three places.
     */
    public static final String TABLENAME = "app_playback_events";

    /**
     * Properties of entity GDAOAppPlaybackEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position and must match the cursor offsets in
         * readEntity. The last argument is the quoted column name used in SQL, and only Id is
         * marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Radio = new Property(1, Long.class, "radio", false, "RADIO");
        public final static Property Stream = new Property(2, Long.class, "stream", false, "STREAM");
        public final static Property Stream_url = new Property(3, String.class, "stream_url", false, "STREAM_URL");
        public final static Property Success = new Property(4, Boolean.class, "success", false, "SUCCESS");
        public final static Property Start_date = new Property(5, String.class, "start_date", false, "START_DATE");
        public final static Property End_date = new Property(6, String.class, "end_date", false, "END_DATE");
        public final static Property Play_date = new Property(7, String.class, "play_date", false, "PLAY_DATE");
        public final static Property Error_code = new Property(8, String.class, "error_code", false, "ERROR_CODE");
        public final static Property Error_domain = new Property(9, String.class, "error_domain", false, "ERROR_DOMAIN");
        public final static Property Error_description = new Property(10, String.class, "error_description", false, "ERROR_DESCRIPTION");
        public final static Property Metadata = new Property(11, Boolean.class, "metadata", false, "METADATA");
        public final static Property Source = new Property(12, String.class, "source", false, "SOURCE");
    };

    public GDAOAppPlaybackEventDao(DaoConfig config) {
        super(config);
    }
    
    public GDAOAppPlaybackEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The booleans SUCCESS and METADATA are stored as INTEGER columns and the dates as TEXT;
        // no column is declared NOT NULL, so every field may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"app_playback_events\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"RADIO\" INTEGER ," + // 1: radio
                "\"STREAM\" INTEGER ," + // 2: stream
                "\"STREAM_URL\" TEXT ," + // 3: stream_url
                "\"SUCCESS\" INTEGER ," + // 4: success
                "\"START_DATE\" TEXT ," + // 5: start_date
                "\"END_DATE\" TEXT ," + // 6: end_date
                "\"PLAY_DATE\" TEXT ," + // 7: play_date
                "\"ERROR_CODE\" TEXT ," + // 8: error_code
                "\"ERROR_DOMAIN\" TEXT ," + // 9: error_domain
                "\"ERROR_DESCRIPTION\" TEXT ," + // 10: error_description
                "\"METADATA\" INTEGER ," + // 11: metadata
                "\"SOURCE\" TEXT);"); // 12: source
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_playback_events\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, GDAOAppPlaybackEvent entity) {
        // The clear is needed because the statement is reused across entities: a null field below
        // skips its bind, and only this clear makes that parameter NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter 1 is the id; when the id is null, it stays NULL and SQLite's AUTOINCREMENT
            // assigns the key on insert.
            stmt.bindLong(1, id);
        }
 
        Long radio = entity.getRadio();
        if (radio != null) {
            stmt.bindLong(2, radio);
        }
 
        Long stream = entity.getStream();
        if (stream != null) {
            stmt.bindLong(3, stream);
        }
 
        String stream_url = entity.getStream_url();
        if (stream_url != null) {
            stmt.bindString(4, stream_url);
        }
 
        Boolean success = entity.getSuccess();
        if (success != null) {
            // The Boolean is stored as 1 or 0. For example, success = true binds 1 at parameter 5,
            // and readEntity turns the stored 1 back into true.
            stmt.bindLong(5, success ? 1L: 0L);
        }
 
        String start_date = entity.getStart_date();
        if (start_date != null) {
            stmt.bindString(6, start_date);
        }
 
        String end_date = entity.getEnd_date();
        if (end_date != null) {
            stmt.bindString(7, end_date);
        }
 
        String play_date = entity.getPlay_date();
        if (play_date != null) {
            stmt.bindString(8, play_date);
        }
 
        String error_code = entity.getError_code();
        if (error_code != null) {
            stmt.bindString(9, error_code);
        }
 
        String error_domain = entity.getError_domain();
        if (error_domain != null) {
            stmt.bindString(10, error_domain);
        }
 
        String error_description = entity.getError_description();
        if (error_description != null) {
            stmt.bindString(11, error_description);
        }
 
        Boolean metadata = entity.getMetadata();
        if (metadata != null) {
            // Parameter 12 corresponds to cursor offset 11; the two numbering schemes differ by
            // one throughout this class.
            stmt.bindLong(12, metadata ? 1L: 0L);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(13, source);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the position of this entity's first column within the cursor, so table
        // column 0, the id, is the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDAOAppPlaybackEvent readEntity(Cursor cursor, int offset) {
        // Builds a new entity per row. Each column is tested with isNull first, because getLong,
        // getShort or getString on a NULL column would give 0 or null inconsistently and would
        // lose the difference between absent and zero or false.
        GDAOAppPlaybackEvent entity = new GDAOAppPlaybackEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // radio
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // stream
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // stream_url
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // success
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // start_date
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // end_date
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // play_date
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // error_code
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // error_domain
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // error_description
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // metadata
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // source
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAOAppPlaybackEvent entity, int offset) {
        // Fills an existing instance instead of creating one. Every field is overwritten,
        // including set to null where the column is NULL, so nothing from the instance's earlier
        // contents survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRadio(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStream(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStream_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSuccess(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setStart_date(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEnd_date(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlay_date(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setError_code(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setError_domain(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setError_description(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMetadata(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setSource(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(GDAOAppPlaybackEvent entity, long rowId) {
        // Copies the SQLite row id into the entity after an insert, so later updates and deletes
        // that go through getKey reach the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDAOAppPlaybackEvent entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // Reports that instances can be refreshed in place, which matches the setters and the
        // readEntity overload that updates an existing object.
        return true;
    }
    
}
