/*
 * Maps GDAOAppPodcastEvent objects to the "app_podcast_events" SQLite table through greenDAO's
 * AbstractDao, keyed by the Long id. It follows the same positional scheme as the playback-event
 * DAO, with seven columns. createTable and dropTable run the DDL, bindValues binds fields by
 * 1-based index, and readEntity and readKey read by 0-based offset from the cursor. When a column
 * is added or moved, the Properties ordinals, the CREATE column order, the bind indexes and the
 * cursor offsets must all change together.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "app_podcast_events".
 */
public class GDAOAppPodcastEventDao extends AbstractDao<GDAOAppPodcastEvent, Long> {

    public static final String TABLENAME = "app_podcast_events";

    /**
     * Properties of entity GDAOAppPodcastEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal must equal the column's cursor offset in readEntity; only Id is flagged as
         * the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Podcast = new Property(1, Long.class, "podcast", false, "PODCAST");
        public final static Property Episode = new Property(2, Long.class, "episode", false, "EPISODE");
        public final static Property Time_played = new Property(3, Long.class, "time_played", false, "TIME_PLAYED");
        public final static Property Start_date = new Property(4, String.class, "start_date", false, "START_DATE");
        public final static Property Play_date = new Property(5, String.class, "play_date", false, "PLAY_DATE");
        public final static Property Success = new Property(6, Boolean.class, "success", false, "SUCCESS");
    };

    public GDAOAppPodcastEventDao(DaoConfig config) {
        super(config);
    }
    
    public GDAOAppPodcastEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of causing an SQLite
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIME_PLAYED is written and read as a long, and SUCCESS is the only boolean, kept as
        // INTEGER; no column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"app_podcast_events\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PODCAST\" INTEGER ," + // 1: podcast
                "\"EPISODE\" INTEGER ," + // 2: episode
                "\"TIME_PLAYED\" INTEGER ," + // 3: time_played
                "\"START_DATE\" TEXT ," + // 4: start_date
                "\"PLAY_DATE\" TEXT ," + // 5: play_date
                "\"SUCCESS\" INTEGER);"); // 6: success
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_podcast_events\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, GDAOAppPodcastEvent entity) {
        // The statement is reused, so clearing makes every parameter skipped below for a null
        // field bind as NULL instead of keeping an older value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so on insert AUTOINCREMENT supplies the key.
            stmt.bindLong(1, id);
        }
 
        Long podcast = entity.getPodcast();
        if (podcast != null) {
            stmt.bindLong(2, podcast);
        }
 
        Long episode = entity.getEpisode();
        if (episode != null) {
            stmt.bindLong(3, episode);
        }
 
        Long time_played = entity.getTime_played();
        if (time_played != null) {
            // A time_played of 0 binds as 0, which stays distinct from a null that leaves the
            // column NULL.
            stmt.bindLong(4, time_played);
        }
 
        String start_date = entity.getStart_date();
        if (start_date != null) {
            stmt.bindString(5, start_date);
        }
 
        String play_date = entity.getPlay_date();
        if (play_date != null) {
            stmt.bindString(6, play_date);
        }
 
        Boolean success = entity.getSuccess();
        if (success != null) {
            // The Boolean goes to parameter 7, which is cursor offset 6: true binds 1 and false
            // binds 0.
            stmt.bindLong(7, success ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id at the entity's first column, offset + 0, returning null for a NULL key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDAOAppPodcastEvent readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first, so NULL comes back as null instead of 0 or
        // false.
        GDAOAppPodcastEvent entity = new GDAOAppPodcastEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // podcast
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // episode
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // time_played
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // start_date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // play_date
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // success
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAOAppPodcastEvent entity, int offset) {
        // Reuses the given instance, overwriting all seven fields, including with nulls, from the
        // row at this offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPodcast(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEpisode(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTime_played(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStart_date(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlay_date(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSuccess(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(GDAOAppPodcastEvent entity, long rowId) {
        // Writes the new row id into the entity after an insert, so getKey returns it for later
        // updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDAOAppPodcastEvent entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // Allows an existing instance to be refreshed in place through the readEntity overload
        // that takes an entity.
        return true;
    }
    
}
