/*
 * Room builds WifiDao_Impl from these annotations; getAll returns every saved row in no stated
 * order.
 */
package app.wifi.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface WifiDao {
    @Query("SELECT * FROM wifi_table")
    fun getAll(): List<WifiEntity>

    /** A row with the same BSSID is replaced. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: WifiEntity)
}
