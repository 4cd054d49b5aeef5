package app.sdk.core.util.record

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * insert replaces any existing row with the same _id instead of failing, so each id keeps
 * one row.
 */
@Dao
interface RecordDao {

    @Query("SELECT * FROM record")
    fun getAll(): List<RecordEvent?>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(recordEvent: RecordEvent?)

}
