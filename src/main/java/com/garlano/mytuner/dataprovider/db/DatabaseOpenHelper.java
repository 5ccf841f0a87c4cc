/*
 * Opens the app database through the generated greenDAO helper. It creates tables while skipping
 * any that already exist, and it upgrades a stored schema one version step at a time, running SQL
 * only for the steps that changed it.
 */
package com.garlano.mytuner.dataprovider.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garlano.mytuner.dataprovider.db.greendao.DaoMaster;

public class DatabaseOpenHelper extends DaoMaster.OpenHelper {

    public DatabaseOpenHelper(Context context, String name) {
        super(context, name, null);
    }

    private void upgrade(SQLiteDatabase db, int migrateVersion) {

        switch (migrateVersion) {

            case 1040000:
                // Existing stream rows receive the column default, because SQLite refuses to add a
                // NOT NULL column that has no default.
                db.execSQL("ALTER TABLE \"stream\" ADD COLUMN 'params_json' TEXT NOT NULL DEFAULT '' ;");
                break;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Passes true, so a table that is already present is skipped instead of raising an error;
        // the base onCreate passes false.
        DaoMaster.createAllTables(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // apply each intermediate schema step in order
        int step = DaoMaster.VERSION_MINOR_DELTA;
        // Going from 1039000 to 1042000 visits 1040000, 1041000 and 1042000; only 1040000 matches
        // a case, and the others do nothing.
        for(int migrateVersion = oldVersion + step; migrateVersion <= newVersion; migrateVersion += step) {
            upgrade(db, migrateVersion);
        }
    }
}
