/*
 * Maps GDAORadio objects to the radio table for greenDAO's AbstractDao and gives its DaoSession to
 * each entity it attaches, so a radio can load its streams and subtitle. bindValues writes the ten
 * fields to parameters 1 to 10, and readEntity reads them from cursor columns offset to offset + 9
 * in Properties order. The three Boolean fields are stored as INTEGER 1 or 0 and are read back as
 * true for any nonzero value. ID is the key, and it is copied from SQLite's row id after insert.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "radio".
 */
public class GDAORadioDao extends AbstractDao<GDAORadio, Long> {

    public static final String TABLENAME = "radio";

    /**
     * Properties of entity GDAORadio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 9 fix the cursor offsets and, plus one, the bind indexes. Adding or moving
         * a column means changing Properties, createTable, bindValues and both readEntity methods
         * together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Country = new Property(2, Long.class, "country", false, "COUNTRY");
        public final static Property Ord = new Property(3, Long.class, "ord", false, "ORD");
        /**
         * SQLite has no boolean type, so the Boolean properties use INTEGER columns that hold 1 or
         * 0.
         */
        public final static Property Hidden = new Property(4, Boolean.class, "hidden", false, "HIDDEN");
        public final static Property Image_url = new Property(5, String.class, "image_url", false, "IMAGE_URL");
        public final static Property Has_metadata = new Property(6, Boolean.class, "has_metadata", false, "HAS_METADATA");
        public final static Property Ignore_metadata = new Property(7, Boolean.class, "ignore_metadata", false, "IGNORE_METADATA");
        public final static Property Geolocation_codes = new Property(8, String.class, "geolocation_codes", false, "GEOLOCATION_CODES");
        public final static Property Status = new Property(9, String.class, "status", false, "STATUS");
    };

    /**
     * Session given to attached radios; it stays null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    public GDAORadioDao(DaoConfig config) {
        // Leaves daoSession null, so radios attached by this DAO throw DaoException from
        // getGDAOStreamList and getSubtitle.
        super(config);
    }
    
    public GDAORadioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID has no AUTOINCREMENT, so a NULL id on insert takes a new row id, and the id of a
        // deleted highest row can be reused.
        db.execSQL("CREATE TABLE " + constraint + "\"radio\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"COUNTRY\" INTEGER ," + // 2: country
                "\"ORD\" INTEGER ," + // 3: ord
                "\"HIDDEN\" INTEGER ," + // 4: hidden
                "\"IMAGE_URL\" TEXT ," + // 5: image_url
                "\"HAS_METADATA\" INTEGER ," + // 6: has_metadata
                "\"IGNORE_METADATA\" INTEGER ," + // 7: ignore_metadata
                "\"GEOLOCATION_CODES\" TEXT ," + // 8: geolocation_codes
                "\"STATUS\" TEXT);"); // 9: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"radio\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, GDAORadio entity) {
        // Clears bindings from earlier use of the statement so that each null field below binds as
        // SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long country = entity.getCountry();
        if (country != null) {
            stmt.bindLong(3, country);
        }
 
        Long ord = entity.getOrd();
        if (ord != null) {
            stmt.bindLong(4, ord);
        }
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // true binds 1 and false binds 0. A null Boolean leaves parameter 5 NULL, which is a
            // third state distinct from false.
            stmt.bindLong(5, hidden ? 1L: 0L);
        }
 
        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(6, image_url);
        }
 
        Boolean has_metadata = entity.getHas_metadata();
        if (has_metadata != null) {
            stmt.bindLong(7, has_metadata ? 1L: 0L);
        }
 
        Boolean ignore_metadata = entity.getIgnore_metadata();
        if (ignore_metadata != null) {
            stmt.bindLong(8, ignore_metadata ? 1L: 0L);
        }
 
        String geolocation_codes = entity.getGeolocation_codes();
        if (geolocation_codes != null) {
            stmt.bindString(9, geolocation_codes);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            // Status is ordinal 9, so it binds at index 10, the last of the ten parameters.
            stmt.bindString(10, status);
        }
    }

    @Override
    protected void attachEntity(GDAORadio entity) {
        // Each attached entity needs this session, or its stream list and subtitle methods throw
        // DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull guard reads a NULL ID as a null key; getLong's result on NULL is left to the
        // Cursor implementation.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDAORadio readEntity(Cursor cursor, int offset) {
        // Any nonzero stored Boolean value reads as true, so 1 and 2 both give true, 0 gives false
        // and NULL gives null.
        GDAORadio entity = new GDAORadio( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // country
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // ord
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // hidden
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image_url
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // has_metadata
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // ignore_metadata
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // geolocation_codes
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAORadio entity, int offset) {
        // Refills a reused entity in place with the same conversions as the constructor form and
        // overwrites all ten fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountry(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOrd(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setHidden(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setImage_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHas_metadata(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIgnore_metadata(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setGeolocation_codes(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(GDAORadio entity, long rowId) {
        // Writes SQLite's row id into the entity: inserting a radio with a null id that gets row
        // id 42 leaves getId() at 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDAORadio entity) {
        // Returns null both for a null entity and for one whose id has not been set yet.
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
