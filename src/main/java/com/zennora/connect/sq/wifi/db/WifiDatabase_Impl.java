/*
 * Room database implementation for one table, wifi_table, keyed by bssid with ssid, password and
 * securityMode text columns. createOpenHelper gives Room a version-1 callback that creates, drops,
 * opens and validates that schema and forwards lifecycle events to any registered callbacks. The
 * invalidation tracker watches the same table, clearAllTables empties it inside a transaction, and
 * getWifiDao lazily builds one shared DAO over this database.
 */
package com.zennora.connect.sq.wifi.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.wifi.db.WifiDao;
import app.wifi.lib.core.net.db.WifiDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class WifiDatabase_Impl extends WifiDatabase {
    /**
     * volatile so that the unlocked first check in getWifiDao sees a DAO fully published by the
     * write inside the lock.
     */
    public volatile WifiDao wifiDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Tracks only wifi_table, with no shadow tables or view mappings.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), new String[] {"wifi_table"});
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The Delegate argument 1 is the schema version. The two strings after the delegate are
        // the identity hash that Room checks against room_master_table and the legacy hash.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `wifi_table` (`bssid` TEXT NOT NULL, `ssid` TEXT NOT NULL, `password` TEXT NOT NULL, `securityMode` TEXT NOT NULL, PRIMARY KEY(`bssid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This row stores the same identity hash literal that is passed to RoomOpenHelper,
                // so a fresh database passes Room's identity check on open.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '57bc40f2e52340e0d5dac1a112d4603f')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs on destructive migration: the table is dropped first, then each registered
                // callback is notified with the same db.
                db.execSQL("DROP TABLE IF EXISTS `wifi_table`");
                if (mCallbacks != null) {
                    int i = 0;
                    int j = mCallbacks.size();
                    while (i < j) {
                        mCallbacks.get(i).onDestructiveMigration(db);
                        i++;
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    int i = 0;
                    int j = mCallbacks.size();
                    while (i < j) {
                        mCallbacks.get(i).onCreate(db);
                        i++;
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the invalidation tracker is initialised before any
                // callback runs, so the callbacks see an opened database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    int i = 0;
                    int j = mCallbacks.size();
                    while (i < j) {
                        mCallbacks.get(i).onOpen(db);
                        i++;
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {}

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers before a migration; this schema defines
                // no FTS tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // All expected columns are NOT NULL TEXT; only bssid has primary-key position 1,
                // the others 0. Any difference from what TableInfo.read finds, such as a nullable
                // ssid, fails validation, and the message shows both descriptions.
                HashMap columns = new HashMap(4);
                columns.put("bssid", new TableInfo.Column("bssid", "TEXT", true, 1, null, 1));
                columns.put("ssid", new TableInfo.Column("ssid", "TEXT", true, 0, null, 1));
                columns.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, 1));
                columns.put("securityMode", new TableInfo.Column("securityMode", "TEXT", true, 0, null, 1));
                TableInfo expectedTableInfo = new TableInfo("wifi_table", columns, new HashSet(0), new HashSet(0));
                TableInfo foundTableInfo = TableInfo.read(db, "wifi_table");
                if (!expectedTableInfo.equals(foundTableInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "wifi_table(com.zennora.connect.sq.wifi.db.SharedWifiInfo).\n Expected:\n" + expectedTableInfo + "\n Found:\n" + foundTableInfo);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }
        , "57bc40f2e52340e0d5dac1a112d4603f", "276ab30842dc4421bd24bd60fd49a370")).build());
    }

    @Override
    public void clearAllTables() {
        // Room forbids running this on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete commits inside a Room transaction. The finally block always ends it,
            // forces a full WAL checkpoint, and runs VACUUM to reclaim space unless a transaction
            // is still open, because VACUUM cannot run inside one.
            super.beginTransaction();
            db.execSQL("DELETE FROM `wifi_table`");
            super.setTransactionSuccessful();
            return;
        } finally {
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public WifiDao getWifiDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // null check inside the lock stops two threads from each creating one.
        if (this.wifiDao != null) {
            return this.wifiDao;
        }
        synchronized (this) {
            if (this.wifiDao == null) {
                this.wifiDao = new WifiDao_Impl(this);
            }
            return this.wifiDao;
        }
    }
}
