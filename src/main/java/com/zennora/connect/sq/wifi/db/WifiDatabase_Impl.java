package com.zennora.connect.sq.wifi.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.wifi.db.WifiDao;
import app.wifi.lib.core.net.db.WifiDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database with the single table wifi_table, at schema version 1.
 */
public final class WifiDatabase_Impl extends WifiDatabase {
    public volatile WifiDao wifiDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Only wifi_table is tracked for invalidation. There are no shadow tables or views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), new String[] {"wifi_table"});
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration paramDatabaseConfiguration) {
        // The first hash passed here is the same value that createAllTables writes into
        // room_master_table. RoomOpenHelper compares the two when it opens the file.
        return paramDatabaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(paramDatabaseConfiguration.context).name(paramDatabaseConfiguration.name).callback(new RoomOpenHelper(paramDatabaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase paramAnonymousSupportSQLiteDatabase) {
                // bssid is the primary key, so there is one row per BSSID. Every column is NOT
                // NULL.
                paramAnonymousSupportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `wifi_table` (`bssid` TEXT NOT NULL, `ssid` TEXT NOT NULL, `password` TEXT NOT NULL, `securityMode` TEXT NOT NULL, PRIMARY KEY(`bssid`))");
                paramAnonymousSupportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                paramAnonymousSupportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '57bc40f2e52340e0d5dac1a112d4603f')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase paramAnonymousSupportSQLiteDatabase) {
                // Runs on a destructive migration. Callbacks are told only after the table is
                // gone.
                paramAnonymousSupportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `wifi_table`");
                if (mCallbacks != null) {
                    int i = 0;
                    int j = mCallbacks.size();
                    while (i < j) {
                        ((RoomDatabase.Callback)mCallbacks.get(i)).onDestructiveMigration(paramAnonymousSupportSQLiteDatabase);
                        i++;
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase paramAnonymousSupportSQLiteDatabase) {
                if (mCallbacks != null) {
                    int i = 0;
                    int j = mCallbacks.size();
                    while (i < j) {
                        ((RoomDatabase.Callback)mCallbacks.get(i)).onCreate(paramAnonymousSupportSQLiteDatabase);
                        i++;
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase paramAnonymousSupportSQLiteDatabase) {
                // mDatabase is set before the tracker and callbacks run, so they see the open
                // database.
                mDatabase = paramAnonymousSupportSQLiteDatabase;
                internalInitInvalidationTracker(paramAnonymousSupportSQLiteDatabase);
                if (mCallbacks != null) {
                    int i = 0;
                    int j = mCallbacks.size();
                    while (i < j) {
                        ((RoomDatabase.Callback)mCallbacks.get(i)).onOpen(paramAnonymousSupportSQLiteDatabase);
                        i++;
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase paramAnonymousSupportSQLiteDatabase) {}

            @Override
            public void onPreMigrate(SupportSQLiteDatabase paramAnonymousSupportSQLiteDatabase) {
                DBUtil.dropFtsSyncTriggers(paramAnonymousSupportSQLiteDatabase);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase paramAnonymousSupportSQLiteDatabase) {
                HashMap localHashMap = new HashMap(4);
                // These columns must mirror the CREATE TABLE statement exactly: bssid at primary
                // key position 1, the others 0, all non-null. Any difference makes validation
                // fail.
                localHashMap.put("bssid", new TableInfo.Column("bssid", "TEXT", true, 1, null, 1));
                localHashMap.put("ssid", new TableInfo.Column("ssid", "TEXT", true, 0, null, 1));
                localHashMap.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, 1));
                localHashMap.put("securityMode", new TableInfo.Column("securityMode", "TEXT", true, 0, null, 1));
                TableInfo expectedTableInfo = new TableInfo("wifi_table", localHashMap, new HashSet(0), new HashSet(0));
                TableInfo localTableInfo = TableInfo.read(paramAnonymousSupportSQLiteDatabase, "wifi_table");
                if (!expectedTableInfo.equals(localTableInfo)) {
                    // The result carries the expected and found tables so a mismatch can be
                    // diagnosed.
                    return new RoomOpenHelper.ValidationResult(false, "wifi_table(com.zennora.connect.sq.wifi.db.SharedWifiInfo).\n Expected:\n" + expectedTableInfo + "\n Found:\n" + localTableInfo);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }
        , "57bc40f2e52340e0d5dac1a112d4603f", "276ab30842dc4421bd24bd60fd49a370")).build());
    }

    @Override
    public void clearAllTables() {
        // Clearing does blocking I/O, so calling it from the main thread is rejected.
        super.assertNotMainThread();
        SupportSQLiteDatabase localSupportSQLiteDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            localSupportSQLiteDatabase.execSQL("DELETE FROM `wifi_table`");
            super.setTransactionSuccessful();
            return;
        } finally {
            // This always runs, even when the delete throws. The WAL checkpoint writes the
            // deletions back into the main file. VACUUM runs only outside a transaction, because
            // SQLite refuses it inside one.
            super.endTransaction();
            localSupportSQLiteDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!localSupportSQLiteDatabase.inTransaction()) {
                localSupportSQLiteDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public WifiDao getWifiDao() {
        // Double-checked creation. The field is volatile, so the unsynchronized read sees a fully
        // built DAO, and only one WifiDao_Impl is ever created.
        if (this.wifiDao != null) {
            return this.wifiDao;
        }
        synchronized (this) {
            if (this.wifiDao == null) {
                this.wifiDao = new WifiDao_Impl(this);
            }
            WifiDao localWifiDao = this.wifiDao;
            return localWifiDao;
        }
    }
}
