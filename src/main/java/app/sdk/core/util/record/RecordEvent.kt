/*
 * A Room entity for the record table. Each row, keyed by _id, stores a last time plus a total and
 * a today count. RecordDao reads and writes these rows.
 */
package app.sdk.core.util.record

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.device.monitor.RecordType

@Entity(tableName = "record")
class RecordEvent {
    /**
     * autoGenerate is off, so the caller sets the id. It defaults to RecordType.DEFAULT's value
     * widened to Long.
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = false)
    @JvmField
    var recordId: Long = RecordType.DEFAULT.value.toLong()

    @ColumnInfo
    @JvmField
    var lastTime: Long = 0

    @ColumnInfo
    @JvmField
    var totalCount = 0

    @ColumnInfo
    @JvmField
    var todayCount = 0

    companion object {}

    override fun toString(): String {
        return "RecordEvent(id=$recordId, lastTime=$lastTime, totalCount=$totalCount, todayCount=$todayCount)"
    }
}
