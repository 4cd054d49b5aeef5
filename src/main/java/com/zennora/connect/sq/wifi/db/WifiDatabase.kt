/*
 * Room database of WifiEntity rows, reached through WifiDao. getInstance caches one instance along
 * with the application it was built for. It builds a new one when AppHolder.application is a
 * different object.
 */
package com.zennora.connect.sq.wifi.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.core.AppHolder
import app.wifi.db.WifiDao
import app.wifi.db.WifiEntity

/** Saved networks (wifi_table). */
@Database(entities = [WifiEntity::class], version = 1, exportSchema = false)
abstract class WifiDatabase : RoomDatabase() {

    abstract fun getWifiDao(): WifiDao

    private var owner: Any? = null

    companion object {
        @Volatile
        private var instance: WifiDatabase? = null

        /**
         * One database per Application. The table is small; the scan list reads it on the main
         * thread.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): WifiDatabase {
            val app = AppHolder.application
            // Reuse is by identity, so an instance built for an earlier Application object is
            // never returned.
            instance?.let { if (it.owner === app) return it }
            return Room.databaseBuilder(app, WifiDatabase::class.java, "wifi_database")
                .allowMainThreadQueries().build().also { it.owner = app; instance = it }
        }
    }
}
