package com.garlano.mytuner.dataprovider.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.garlano.mytuner.dataprovider.db.greendao.DaoMaster;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public class DatabaseManager {

    /**
     * The same name is used for the asset and for the file in the database directory, and
     * copyDatabase substitutes it within the path to build the temp file name.
     */
    private final static String DATABASE_NAME = "ituner.sqlite";

    // Version expected from the bundled database (1.42.0)
    private final static int TARGET_DATABASE_VERSION = 1042000;
    // Oldest version accepted for an existing database (1.40.0)
    private final static int MIN_DATABASE_VERSION = 1040000;

    /**
     * These four tables are copied from the old database into each replacement.
     */
    private static final String TABLE_USER_SELECTED_ENTITIES = "user_selected_entities";
    private static final String TABLE_TOPS = "tops";
    private static final String TABLE_PODCASTS = "podcasts";
    private static final String TABLE_RECORDINGS = "records";

    private static final String TAG = "DatabaseManager";


    /**
     * Result of shouldCopyDb, which returns the first failing check; every value except NO_ERRORS
     * makes initializeDatabase2 replace the file.
     */
    public enum ErrorCode {
        NO_ERRORS,
        DB_MISSING,
        WRONG_SCHEMA, // database version is older than the minimum
        TABLE_RADIO_MISSING,
        TABLE_RADIO_CITY_MISSING,
        TABLE_RADIO_GENRES_MISSING,
        TABLE_COUNTRY_MISSING,
        TABLE_CITY_MISSING,
        TABLE_STATE_MISSING,
        TABLE_SETTINGS_MISSING,
        GEOLOCATION_ERROR,
        OTHER
    }

    /*
     * > InitializeDatabase2: app wants DB to be available.
     * Check if filesystem database exists. If it doesn't:
     *      - copies database from assets directory to file system
     * Check if database has correct schema and values. If not:
     *      - deletes bad database
     *      - copies database from assets directory to file system
     */
    public static boolean initializeDatabase2(Context context) {

        if (context == null)
            return false;

        // Two attempts in total. i is decremented on a failed byte check or an IOException or
        // SQLiteException, and the method returns false once i reaches 0.
        int i = 2;
        while (i > 0) {
            try {
                String databasePath = getDatabaseRawPath(context);

                ErrorCode shouldCopyDb = shouldCopyDb(databasePath);

                Log.d(TAG, "shouldCopyDb() => " + shouldCopyDb.toString());
                logToCrashlytics("shouldCopyDb() => " + shouldCopyDb.toString());

                if (shouldCopyDb != ErrorCode.NO_ERRORS) {
                    boolean success = copyDatabase(context.getAssets().open(DATABASE_NAME), databasePath, context);


                    if (!success) {
                        Log.w(TAG, "Database not initialized successfully, retrying...");
                        logToCrashlytics("Database not initialized successfully, retrying...");

                        i--;

                        continue;
                    } else {
                        Log.d(TAG, "Database replaced successfully");
                        logToCrashlytics("Database replaced successfully");
                    }
                }

                // The version is verified only after a replacement. An existing file that passes
                // shouldCopyDb is accepted with any version from MIN_DATABASE_VERSION upward.
                if (shouldCopyDb != ErrorCode.NO_ERRORS) {
                    try (SQLiteDatabase db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING | SQLiteDatabase.NO_LOCALIZED_COLLATORS)) {
                        int version = getDatabaseVersion(db);
                        if (version != TARGET_DATABASE_VERSION) {
                            String message = String.format(Locale.US, "Dao.SCHEMA_VERSION is %d, but code returned %d", TARGET_DATABASE_VERSION, version);

                            Log.e(TAG, message);

                            // Terminate everything immediately
                            throw new Error("Wrong database in use. Did you forget to update DATABASE_VERSION? - " + message);
                        }
                    }
                }

                return true;

            } catch (IOException | SQLiteException e) {
                i--;

                Log.d(TAG, "Exception while initializing database", e);
                logToCrashlytics("Exception while initializing database => " + e);
            }
        }

        return false;
    }
    /**
     * Reruns every shouldCopyDb check, opening and closing the file each time.
     */
    public static boolean isDatabaseInitialized(Context context) {
        if (context == null)
            return false;

        String databasePath = getDatabaseRawPath(context);

        // Check if there were any errors in the DB
        ErrorCode shouldCopyDb = shouldCopyDb(databasePath);

        return shouldCopyDb == ErrorCode.NO_ERRORS;
    }
    private static String getDatabaseRawPath(Context context) {
        return context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
    }

    private static boolean copyDatabase( InputStream inputStream, String filePath, Context context) throws IOException {
        // The snapshot is taken from the current file before anything is written, since the file
        // at filePath is the one about to be replaced.
        HashMap<String, ArrayList<ContentValues>> migrationCursors = loadMigrationCursors(filePath);

        String path = getDatabaseRawPath(context);

        // replaceAll treats the name as a regex, where '.' matches any character. For
        // ".../databases/ituner.sqlite" it yields ".../databases/ituner_temp.sqlite".
        String path2 = path.replaceAll(DATABASE_NAME, "ituner_temp.sqlite");
        File file2 = new File(path2);
        // Deletes any temp file left by an earlier attempt so the copy starts from an empty file.
        file2.delete();
        file2.getParentFile().mkdirs();
        file2.createNewFile();

        OutputStream outputStream = new FileOutputStream(path2);
        byte[] buffer = new byte[1024 * 128];
        int length;

        //transfers bytes from inputfile to output file
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }

        //Close streams
        outputStream.flush();
        outputStream.close();
        inputStream.close();

        // The byte count is compared before the saved rows are restored, because inserting them
        // changes the file size. Rows are written into the temp file whatever the result.
        boolean isSuccess = byteCountCheck(file2, context);
        saveMigrationCursors(path2, migrationCursors);

        // On failure the live database stays untouched and the temp file is left behind. On
        // success the old file is deleted and the temp file renamed over it.
        if (isSuccess) {
            File file = new File(path);

            // These results are only logged; the returned value reflects the byte count alone.
            boolean fileDeleted = file.delete();
            boolean parentMkdirs = file.getParentFile().mkdirs();
            boolean newFileCreated = file.createNewFile();
            boolean renameOK = file2.renameTo(file);

            Log.v(TAG, "Deleting old database... " + fileDeleted);
            FirebaseCrashlytics.getInstance().log("Deleting old database... " + fileDeleted);

            Log.v(TAG, "Creating parent directories... " + parentMkdirs);
            FirebaseCrashlytics.getInstance().log("Creating parent directories... " + parentMkdirs);

            Log.v(TAG, "Creating empty database file... " + newFileCreated);
            FirebaseCrashlytics.getInstance().log("Creating empty database file... " + newFileCreated);

            Log.v(TAG, "Renaming final database..." + renameOK);
            FirebaseCrashlytics.getInstance().log("Renaming final database..." + renameOK);
        }

        return isSuccess;
    }

    /**
     * Returns DB_MISSING without opening anything when the file is absent. Any exception,
     * including one from getDatabaseVersion when the settings row is missing, yields OTHER. The
     * finally block closes the database on every return path.
     */
    private static ErrorCode shouldCopyDb(String filePath) {
        File file = new File(filePath);

        if (!file.exists()) {
            return ErrorCode.DB_MISSING;
        }

        SQLiteDatabase db = null;

        try {

            db = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            // A version parsed below MIN_DATABASE_VERSION (for example 1039009 from "1.39.9")
            // reports WRONG_SCHEMA.
            if (!isSchemaUpdated(db)) {
                return ErrorCode.WRONG_SCHEMA;
            }

            if (isTableBroken(db, "radio")) {
                return ErrorCode.TABLE_RADIO_MISSING;
            }

            if (isTableBroken(db, "radio")) {
                return ErrorCode.TABLE_RADIO_MISSING;
            }

            if (isTableBroken(db, "radios_cities")) {
                return ErrorCode.TABLE_RADIO_CITY_MISSING;
            }

            if (isTableBroken(db, "radios_genres")) {
                return ErrorCode.TABLE_RADIO_GENRES_MISSING;
            }

            if (isTableBroken(db, "country")) {
                return ErrorCode.TABLE_COUNTRY_MISSING;
            }

            if (isTableBroken(db, "city")) {
                return ErrorCode.TABLE_CITY_MISSING;
            }

            if (isTableBroken(db, "state")) {
                return ErrorCode.TABLE_STATE_MISSING;
            }

            if (isTableBroken(db, "settings")) {
                return ErrorCode.TABLE_SETTINGS_MISSING;
            }

            // Runs last, so it only sees files whose tables all exist and are non-empty.
            if (!isGeolocationValid(db)) {
                return ErrorCode.GEOLOCATION_ERROR;
            }

        } catch (Exception e) {
            e.printStackTrace();

            return ErrorCode.OTHER;

        } finally {
            // need to close the db
            if (db != null)
                db.close();
        }

        return ErrorCode.NO_ERRORS;
    }

    private static boolean isSchemaUpdated(SQLiteDatabase db) {
        int actual = getDatabaseVersion(db);
        return actual >= MIN_DATABASE_VERSION;
    }

    /**
     * A table counts as broken when it is missing or has zero rows.
     */
    private static boolean isTableBroken(SQLiteDatabase db, String table) {
        boolean tableMissing = isTableMissing(db, table);
        if (!tableMissing) {
            return isTableEmpty(db, table);
        }

        return tableMissing;
    }

    /**
     * A failed COUNT query is treated as empty. The Throwable branch closes the cursor and then
     * rethrows errors unchanged.
     */
    private static boolean isTableEmpty(SQLiteDatabase db, String table) {
        boolean is_empty = true;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM '" + table + "'", null);
            if (cursor.moveToFirst() && cursor.getInt(0) != 0) {
                is_empty = false;
            }
        } catch (Exception exception) {
            if (cursor != null) {
                cursor.close();
            }

            return true;
        } catch (Throwable throwable) {
            if (cursor != null) {
                cursor.close();
            }

            throw throwable;
        }

        if (cursor != null) {
            cursor.close();
        }

        return is_empty;
    }

    // QUERY: Confirm if table exists in DB
    private static boolean isTableMissing(SQLiteDatabase db, String table) {
        boolean isTableMissing = true;
        try {
            Cursor cursor = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name LIKE '" + table + "'", null);
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.close();
                if (count != 0) {
                    isTableMissing = false;
                }
            }
        } catch (Exception exception) {
        }
        return isTableMissing;
    }

    /**
     * Runs a fixed nearest-radios query only to prove that the joined tables and columns exist and
     * the SQL executes; its rows are never read. It returns false on any exception after closing
     * db.
     */
    private static boolean isGeolocationValid(SQLiteDatabase db) {
        try {
            final Double myLat = 41.15851;
            final Double myLon = -8.633609;

            final int limitResults = 20;
            // The search box is ±20 degrees, the same number as the row limit. Around 41.15851,
            // -8.633609 this gives latitude 21.15851 to 61.15851 and longitude -28.633609 to
            // 11.366391.
            final double radius = limitResults;

            final Double maxLat = (myLat + radius > 90) ? 90 : (myLat + radius);
            final Double minLat = (myLat - radius < -90) ? -90 : (myLat - radius);
            final Double maxLon = myLon + radius;
            final Double minLon = myLon - radius;

            // Wraps a bound past ±180 into range; for these fixed coordinates neither bound wraps.
            final Double simpleMaxLon = (maxLon > 180) ? maxLon - 360 : maxLon;
            final Double simpleMinLon = (minLon < -180) ? minLon + 360 : minLon;

            // cos² of the latitude, about 0.567 at 41.16°, scales the squared longitude difference
            // so that degrees east–west weigh less than degrees north–south.
            final Double distanceFactor = Math.pow(Math.cos(Math.toRadians(myLat)), 2);


            String sql =    "SELECT r.id, c.name || CASE WHEN rc.frequency!='' THEN ' - ' || rc.frequency ELSE '' END\n" +
                            "FROM radio r\n" +
                            "INNER JOIN radios_cities rc ON rc.radio=r.id\n" +
                            "INNER JOIN city c ON rc.city=c.id\n" +
                            "WHERE NOT r.hidden\n" +
                            "    AND c.latitude>?1\n" +
                            "    AND c.latitude<?2\n" +
                            "    AND c.longitude>?3\n" +
                            "    AND c.longitude<?4\n" +
                            "ORDER BY (ABS(?5-c.latitude) * ABS(?5-c.latitude)) + (ABS(?6-c.longitude) * ABS(?6-c.longitude)) * ?7 ASC, r.ord ASC\n" +
                            "LIMIT ?8";

            String[] sqlParams = new String[] { String.valueOf(minLat), String.valueOf(maxLat), String.valueOf(simpleMinLon), String.valueOf(simpleMaxLon), String.valueOf(myLat), String.valueOf(myLon), String.valueOf(distanceFactor), String.valueOf(limitResults) };

            Cursor cursor = db.rawQuery(sql, sqlParams);
            // Android cursors run the query on the first move, so SQL errors surface here instead
            // of at rawQuery.
            cursor.moveToFirst();
            cursor.close();

            return true;

        } catch (Exception e) {
            Log.d(TAG, "Error validation Geolocation");

            e.printStackTrace();
            db.close();

            return false;
        }
    }

    /**
     * Parses the dotted version string stored in settings into an int.
     */
    private static int getDatabaseVersion(SQLiteDatabase db) {
        Cursor cursor = null;
        String[] parts;

        try {
            cursor = db.rawQuery("SELECT value FROM settings WHERE key LIKE 'setting_key.database_version'", new String[0]);
            // If the setting row is missing, getString on the empty cursor throws; the exception
            // is logged, rethrown, and the cursor is closed in finally.
            cursor.moveToFirst();

            parts = cursor.getString(0).split("\\.");
            int length_of_parts = parts.length;

            // Each dotted part takes three decimal digits, e.g. "1.42.0" -> 1042000
            int ret = 0;
            for (int i = 0; i < Math.max(3, length_of_parts); i++) {
                String part = null;
                if (i < length_of_parts)
                    part = parts[i];
                ret = ret * 1000 + (part != null ? Integer.parseInt(part) : 0);
            }
            return ret;
        } catch (Exception e) {
            Log.e(TAG, "Unexpected error while retrieving version", e);
            throw e;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Copies each row into a ContentValues with every column read as a string. A null cursor gives
     * an empty list, and the cursor is closed after reading.
     */
    private static ArrayList<ContentValues> loadDataFromCursor(Cursor cursor) {

        ArrayList<ContentValues> _dataValues = new ArrayList<>();

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                ContentValues _keyVal = new ContentValues();

                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    _keyVal.put(cursor.getColumnName(i), cursor.getString(i));
                }
                _dataValues.add(_keyVal);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return _dataValues;
    }

    /**
     * Snapshots the four user tables of the existing file. A missing file gives an empty map, and
     * a table that fails to query is simply left out of the map.
     */
    private static HashMap<String, ArrayList<ContentValues>> loadMigrationCursors(String filePath) {
        HashMap<String, ArrayList<ContentValues>> migrationCursors = new HashMap<>();

        File file = new File(filePath);

        if (!file.exists()) return migrationCursors;

        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);
            Cursor cursor;

            cursor = null;
            try {
                cursor =
                        db.query(
                                TABLE_USER_SELECTED_ENTITIES, new String[]{"*"}, null, null, null, null, null);
                migrationCursors.put(TABLE_USER_SELECTED_ENTITIES, loadDataFromCursor(cursor));
            } catch (Exception e) {
                e.printStackTrace();
            }

            cursor = null;
            try {
                cursor = db.query(TABLE_TOPS, new String[]{"*"}, null, null, null, null, null);
                migrationCursors.put(TABLE_TOPS, loadDataFromCursor(cursor));
            } catch (Exception e) {
                e.printStackTrace();
            }

            cursor = null;
            try {
                cursor = db.query(TABLE_PODCASTS, new String[]{"*"}, null, null, null, null, null);
                migrationCursors.put(TABLE_PODCASTS, loadDataFromCursor(cursor));
            } catch (Exception e) {
                e.printStackTrace();
            }

            cursor = null;
            try {
                cursor = db.query(TABLE_RECORDINGS, new String[]{"*"}, null, null, null, null, null);
                migrationCursors.put(TABLE_RECORDINGS, loadDataFromCursor(cursor));
            } catch (Exception e) {
                e.printStackTrace();
            }

            db.close();
        } catch (Exception e) {
            Log.d(TAG, "Exception loadMigrationCursors");
            e.printStackTrace();
        }

        return migrationCursors;
    }

    /**
     * db.replace performs INSERT OR REPLACE, so a saved row whose key already exists in the
     * bundled copy overwrites it. Rows that fail are skipped one by one, and a null or empty map
     * never opens the file.
     */
    private static void saveMigrationCursors(String filePath, HashMap<String, ArrayList<ContentValues>> migrationCursors) {
        try {
            if (migrationCursors != null && !migrationCursors.isEmpty()) {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(filePath,
                        null,
                        SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING);

                Set<String> tables = migrationCursors.keySet();
                for (String table : tables) {
                    List<ContentValues> contentValuesList = migrationCursors.get(table);
                    for (ContentValues contentValues : contentValuesList) {
                        try {
                            db.replace(table, null, contentValues);
                            Log.d(TAG, "saving table: " + table);

                        } catch (Exception ex) {
                        }
                    }
                }

                db.close();
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
    }

    /**
     * Reads the whole asset and the whole copied file again and compares their lengths; any
     * exception counts as failure.
     */
    private static boolean byteCountCheck(File file, Context context) {
        boolean isSuccess = false;

        try {
            int oldCount = getFileCount(context.getAssets().open(DATABASE_NAME));
            int newCount = getFileCount(new FileInputStream(file));

            if (oldCount == newCount) {
                isSuccess = true;
            }

        } catch (Exception e) {
            Log.e(TAG, "Error counting bytes");
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Reads to end of stream and returns the total number of bytes, closing the stream only when
     * reading completes.
     */
    private static int getFileCount(InputStream inputStream) throws IOException {
        byte[] c = new byte[1024 * 128];
        int count = 0;
        int readChars;

        while ((readChars = inputStream.read(c)) != -1) {
            count += readChars;
        }

        inputStream.close();

        return count;
    }

    // Debug helper: truncates the database file at a random point
    private static void corruptDB(Context context) throws IOException {

        // Copies the live file in 1 KiB blocks into ituner2.sqlite and writes only length_to_reach
        // blocks, e.g. 100 KiB for a draw of 100, or the whole file if it is smaller. It then
        // renames that copy over the database.
        Log.d(TAG, "Corrupting DB");

        String path = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();

        String path2 = path.replaceAll(DATABASE_NAME, "ituner2.sqlite");
        File file = new File(path);
        InputStream inputStream = new FileInputStream(file);
        File file2 = new File(path2);
        file2.createNewFile();
        OutputStream outputStream = new FileOutputStream(file2);
        byte[] buffer = new byte[1024];
        int length;
        int length_to_reach = new Random().nextInt(43) + 90; // between 90 and 132
        boolean tampered = false;
        int count = 0;

        //transfers bytes from inputfile to output file
        while ((length = inputStream.read(buffer)) > 0) {
            count += 1;
            if (count > length_to_reach) {
                tampered = true;
                break;
            }
            outputStream.write(buffer, 0, length);
        }

        Log.d(TAG, "copy was tampered (" + tampered + ") at " + count);

        //Close streams
        outputStream.close();
        inputStream.close();

        file.delete();
        file.getParentFile().mkdirs();
        file.createNewFile();
        file2.renameTo(file);
    }

    public static void testCorruptDB(Activity debugActivity) {
        try {
            // nextInt(100) values 0 to 98 run the truncation, 99 of 100 draws; failures are only
            // logged.
            if (new Random().nextInt(100) < 99)
                corruptDB(debugActivity.getBaseContext());
        } catch (Exception e) {
            Log.w(TAG, "Error corrupting DB", e);
        }
    }

    /**
     * Each call opens the database through DatabaseOpenHelper and wraps it in a new DaoMaster and
     * session.
     */
    public static DaoSession createSession(Context context) {
        SQLiteDatabase db = new DatabaseOpenHelper(context, DATABASE_NAME).getWritableDatabase();

        // Enable write ahead logging
        db.enableWriteAheadLogging();
        db.execSQL("PRAGMA synchronous=NORMAL;");
        // SQLite applies a changed auto_vacuum mode to an existing database only after a VACUUM; a
        // freshly created file takes it directly.
        db.execSQL("PRAGMA auto_vacuum=INCREMENTAL;");

        DaoMaster daoMaster = new DaoMaster(db);

        return daoMaster.newSession();
    }

    /**
     * Prefixes each Crashlytics breadcrumb so this class's steps can be told apart in crash logs.
     */
    private static void logToCrashlytics(String message) {
        FirebaseCrashlytics.getInstance().log("DatabaseManager: " + message);
    }
}
