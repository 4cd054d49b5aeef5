/*
 * Room database over the RecordEvent table, reached through one lazily built instance on the
 * application context. getInstance uses double-checked locking on the companion. The volatile
 * field is read without a lock first, and only when it is null is it read again under the lock
 * before building, so concurrent first calls build a single database.
 */
package com.logic.supportlib.utils.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.core.AppHolder
import app.sdk.core.util.record.RecordDao
import app.sdk.core.util.record.RecordEvent

/**
 * The support library's own database; it holds the daily counters of RecordCounter.
 */
@Database(entities = [RecordEvent::class], version = 1, exportSchema = false)
abstract class MainDatabase : RoomDatabase() {

    abstract fun recordDao(): RecordDao

    companion object {
        private const val NAME = "support_main.db"

        @Volatile
        private var instance: MainDatabase? = null

        @JvmStatic
        fun getInstance(): MainDatabase {
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(AppHolder.application, MainDatabase::class.java, NAME)
                    .build().also { instance = it }
            }
        }
    }
}
