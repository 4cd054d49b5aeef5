/*
 * Room's concrete database for the record table. createOpenHelper supplies a delegate that
 * creates, drops, opens and validates that table, and wraps it in a RoomOpenHelper keyed by
 * IDENTITY_HASH, so a stored schema with a different hash is caught on open. onOpen stores the
 * open database and starts the invalidation tracker before user callbacks run. clearAllTables
 * empties the table in a transaction, and recordDao lazily builds one RecordDaoImpl bound to this
 * database.
 */
package com.logic.supportlib.utils.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.sdk.core.util.record.RecordDao;
import app.sdk.core.util.record.RecordDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database with the single table record, at schema version 1.
 */
public final class MainDatabase_Impl extends MainDatabase {
    private static final String IDENTITY_HASH = "9d3f6c0b5a8e41c7b2e0f4a6d8c1b3e5";

    private volatile RecordDao recordDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker watches only the record table, with no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "record");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Creates the record table and the master table, then writes the identity hash
                // that RoomOpenHelper compares when the file is later opened.
                db.execSQL("CREATE TABLE IF NOT EXISTS `record` (`_id` INTEGER NOT NULL, `lastTime` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL, `todayCount` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Reached on a destructive migration; the callbacks are told only after the table
                // is gone.
                db.execSQL("DROP TABLE IF EXISTS `record`");
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The open database is stored before the tracker is initialised on it and before
                // any callback sees it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Rebuilds the schema the entity expects: four non-null INTEGER columns, with _id
                // as the only primary-key column at position 1. It compares this with what the
                // file holds, and any difference fails the open with both schemas in the message.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(4);
                columns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("lastTime", new TableInfo.Column("lastTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("totalCount", new TableInfo.Column("totalCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("todayCount", new TableInfo.Column("todayCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                TableInfo expected = new TableInfo("record", columns, new HashSet<>(0), new HashSet<>(0));
                TableInfo found = TableInfo.read(db, "record");
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "record(app.sdk.core.util.record.RecordEvent).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, IDENTITY_HASH, IDENTITY_HASH))
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    public void clearAllTables() {
        // Must run off the main thread; the writable database is fetched before the transaction
        // opens.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `record`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction always ends, even when the delete throws. The WAL checkpoint then
            // flushes the delete to the main file, and VACUUM runs only outside any enclosing
            // transaction, where SQLite allows it.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public RecordDao recordDao() {
        // The volatile field is read without the lock first, so later calls skip synchronisation
        // and every caller shares one DAO.
        if (recordDao != null) {
            return recordDao;
        }
        synchronized (this) {
            if (recordDao == null) {
                recordDao = new RecordDaoImpl(this);
            }
            return recordDao;
        }
    }
}
