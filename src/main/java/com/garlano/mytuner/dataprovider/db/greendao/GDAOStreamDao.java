/*
 * Maps GDAOStream to the stream table for greenDAO's AbstractDao, with a Long id primary key.
 * createTable and dropTable manage the six-column schema. bindValues and the readEntity methods
 * convert between an entity and a statement or cursor row in one fixed column order.
 * updateKeyAfterInsert stores SQLite's assigned rowid back in the entity.
 * _queryGDAORadio_GDAOStreamList returns the streams whose radio column equals a given value,
 * ordered by rank, using one query built on first use and then reused.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "stream".
 */
public class GDAOStreamDao extends AbstractDao<GDAOStream, Long> {

    public static final String TABLENAME = "stream";

    /**
     * Properties of entity GDAOStream.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 are the cursor offsets in readEntity and, plus one, the bind indices in
         * bindValues. A new column has to be added consistently there, here and in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Radio = new Property(1, Long.class, "radio", false, "RADIO");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Quality = new Property(3, Long.class, "quality", false, "QUALITY");
        public final static Property Rank = new Property(4, Long.class, "rank", false, "RANK");
        public final static Property Params_json = new Property(5, String.class, "params_json", false, "PARAMS_JSON");
    };

    public GDAOStreamDao(DaoConfig config) {
        super(config);
    }
    
    public GDAOStreamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY becomes the rowid, so a stream inserted with a null id gets
        // the next free one. No column is NOT NULL, so every other field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"stream\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RADIO\" INTEGER ," + // 1: radio
                "\"URL\" TEXT ," + // 2: url
                "\"QUALITY\" INTEGER ," + // 3: quality
                "\"RANK\" INTEGER ," + // 4: rank
                "\"PARAMS_JSON\" TEXT);"); // 5: params_json
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"stream\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, GDAOStream entity) {
        // Cleared first so every null field skipped below stays NULL instead of keeping a value
        // from an earlier binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long radio = entity.getRadio();
        if (radio != null) {
            stmt.bindLong(2, radio);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
 
        Long quality = entity.getQuality();
        if (quality != null) {
            stmt.bindLong(4, quality);
        }
 
        Long rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(5, rank);
        }
 
        String params_json = entity.getParams_json();
        if (params_json != null) {
            stmt.bindString(6, params_json);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check keeps a NULL ID as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDAOStream readEntity(Cursor cursor, int offset) {
        // With offset 3, for example, id comes from column 3 and params_json from column 8.
        GDAOStream entity = new GDAOStream( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // radio
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // quality
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // rank
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // params_json
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAOStream entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRadio(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuality(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRank(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setParams_json(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(GDAOStream entity, long rowId) {
        // Writes the insert's rowid into the entity, say 42, so getKey then returns 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDAOStream entity) {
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
        return true;
    }
    
    /**
     * Built on the first call and then shared by every later call, guarded by the synchronized
     * block below.
     */
    private Query<GDAOStream> gDAORadio_GDAOStreamListQuery;

    /** Internal query to resolve the "gDAOStreamList" to-many relationship of GDAORadio. */
    public List<GDAOStream> _queryGDAORadio_GDAOStreamList(Long radio) {
        // Locks on the DAO so two threads calling at once cannot both build the query. Only the
        // build is inside the lock.
        synchronized (this) {
            if (gDAORadio_GDAOStreamListQuery == null) {
                QueryBuilder<GDAOStream> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0, which setParameter fills on each call.
                // null is not the value searched for.
                queryBuilder.where(Properties.Radio.eq(null));
                // T is the alias the raw order clause uses for this table, so streams come back in
                // ascending RANK.
                queryBuilder.orderRaw("T.'RANK' ASC");
                gDAORadio_GDAOStreamListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // does not disturb the shared one.
        Query<GDAOStream> query = gDAORadio_GDAOStreamListQuery.forCurrentThread();
        // With radio 5, list() returns the streams whose RADIO is 5, ordered by rank. A null radio
        // compares RADIO = NULL, which SQL never treats as true, so the list is empty.
        query.setParameter(0, radio);
        return query.list();
    }

}
