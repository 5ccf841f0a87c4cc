/*
 * Maps GDAOCity objects to and from rows of the city table for the greenDAO AbstractDao base. It
 * also passes its DaoSession to every entity it attaches, which is what lets a city resolve its
 * country and state. Writes go through bindValues, and reads go through readKey and the two
 * readEntity variants. Columns are addressed by position, so Properties, the CREATE TABLE text,
 * the bind indices and the cursor offsets must keep the same six-column order. Latitude and
 * longitude are stored as REAL.
 */
package com.garlano.mytuner.dataprovider.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "city".
 */
public class GDAOCityDao extends AbstractDao<GDAOCity, Long> {

    public static final String TABLENAME = "city";

    /**
     * Properties of entity GDAOCity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Position 0 and the primary key; the numbers in this class are the column positions that
         * readEntity adds to offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Country = new Property(2, Long.class, "country", false, "COUNTRY");
        public final static Property State = new Property(3, Long.class, "state", false, "STATE");
        public final static Property Latitude = new Property(4, Float.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(5, Float.class, "longitude", false, "LONGITUDE");
    };

    /**
     * Session handed to each attached city so that its relation getters can load rows.
     */
    private DaoSession daoSession;

    public GDAOCityDao(DaoConfig config) {
        super(config);
    }
    
    public GDAOCityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Only this constructor stores the session; with the one-argument constructor it stays
        // null, and cities attached by that DAO throw when they resolve a relation.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike the event tables, ID has no AUTOINCREMENT: a supplied id is stored as given, and
        // a null id gets a rowid that SQLite chooses, which may reuse one freed by a delete.
        db.execSQL("CREATE TABLE " + constraint + "\"city\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"COUNTRY\" INTEGER ," + // 2: country
                "\"STATE\" INTEGER ," + // 3: state
                "\"LATITUDE\" REAL ," + // 4: latitude
                "\"LONGITUDE\" REAL);"); // 5: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"city\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public void bindValues(SQLiteStatement stmt, GDAOCity entity) {
        // Drops the bindings of the previous entity on this reused statement, so a null field
        // below leaves its parameter NULL.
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
 
        Long state = entity.getState();
        if (state != null) {
            stmt.bindLong(4, state);
        }
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            // The Float is widened to double for binding; readEntity reads it back with getFloat,
            // so the value keeps only float precision.
            stmt.bindDouble(5, latitude);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(6, longitude);
        }
    }

    @Override
    protected void attachEntity(GDAOCity entity) {
        // The base attach runs first, and then the entity receives this DAO's session, so every
        // city this DAO attaches can call getCountryObject and getStateObject.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDAOCity readEntity(Cursor cursor, int offset) {
        // Each column becomes null when it is SQL NULL; otherwise COUNTRY and STATE are read as
        // longs and LATITUDE and LONGITUDE as floats.
        GDAOCity entity = new GDAOCity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // country
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // state
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // latitude
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5) // longitude
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAOCity entity, int offset) {
        // Refreshes an existing city in place; its cached relation objects are untouched, but
        // changed country or state ids make the getters reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountry(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setState(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setLongitude(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(GDAOCity entity, long rowId) {
        // Puts the row id that SQLite assigned into the city and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDAOCity entity) {
        // Returns null for a null entity instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean isEntityUpdateable() {
        // True lets the base class update city rows.
        return true;
    }
    
}
