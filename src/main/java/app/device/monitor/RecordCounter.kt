/*
 * Keeps a usage counter for each RecordType (total count, today's count and last time) in a static
 * cache backed by the record table. init must run first. It caches the stored row for each type
 * and inserts a new row for any type that has none. Later calls change the cached objects in place
 * and pass writes to runOnBackgroundThread. Before init they do nothing and return 0.
 */
package app.device.monitor

import app.sdk.core.util.record.RecordEvent
import com.logic.supportlib.utils.db.MainDatabase
import com.logic.supportlib.utils.threadpool.runOnBackgroundThread
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking

class RecordCounter {
    /**
     * If a stored record's lastTime is not the same day according to TimeFormatUtils.isSameDay,
     * todayCount is set to 0 and the record is written back. A null record is replaced by a new
     * RecordEvent that has only recordId set, and it is inserted.
     */
    private fun saveRecord(recordId: Int, record: RecordEvent?): RecordEvent? {
        val dao = MainDatabase.getInstance().recordDao()
        if (record!= null) {
            if (!TimeFormatUtils.isSameDay(record.lastTime)) {
                record.todayCount = 0
                dao.insert(record)
            }
            cachedRecordMap[recordId] = record
        } else {
            val recordEvent = RecordEvent()
            recordEvent.recordId = recordId.toLong()
            dao.insert(recordEvent)
            cachedRecordMap[recordId] = recordEvent
        }
        return cachedRecordMap[recordId]
    }

    companion object {
        private val instance: RecordCounter = RecordCounter()

        private val cachedRecordMap = ConcurrentHashMap<Int, RecordEvent>()

        @JvmStatic
        fun init() {
            // Blocks the caller until loading finishes on a dedicated thread. Closing the
            // dispatcher afterwards shuts down that executor.
            val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
            runBlocking(dispatcher) {
                // 从数据库加载各类型的记录到缓存，没有的则新建
                val records = MainDatabase.getInstance().recordDao().getAll()
                for (each in RecordType.values()) {
                    val recordEvent: RecordEvent? = records?.firstOrNull { it?.recordId == each.value.toLong() }
                    instance.saveRecord(each.value, recordEvent)
                }
            }
            dispatcher.close()
        }

        @JvmStatic
        fun incrementCount(type: RecordType) {
            // Does nothing if init has not cached this type.
            val realRecord = cachedRecordMap[type.value]?: return
            realRecord.totalCount = ++realRecord.totalCount
            // Example: todayCount 3 with lastTime on an earlier day becomes 1, and on the same day
            // it becomes 4. totalCount grows by one either way, and lastTime becomes now.
            if (TimeFormatUtils.isSameDay(realRecord.lastTime)) {
                realRecord.todayCount = ++realRecord.todayCount
                realRecord.lastTime = System.currentTimeMillis()
            } else {
                realRecord.todayCount = 1
                realRecord.lastTime = System.currentTimeMillis()
            }
            runOnBackgroundThread{
                MainDatabase.getInstance().recordDao().insert(realRecord)
            }
        }

        @JvmStatic
        fun record(type: RecordType) = incrementCount(type)

        @JvmStatic
        fun getLastTime(type: RecordType) : Long {
            val realRecord = cachedRecordMap[type.value] ?: return 0L
            // A day change sets todayCount to 0 and saves it, but lastTime stays the same. The
            // reset and write therefore repeat on every read until incrementCount updates
            // lastTime. The two getters below follow the same pattern.
            if (!TimeFormatUtils.isSameDay(realRecord.lastTime)) {
                realRecord.todayCount = 0
                cachedRecordMap[type.value] = realRecord
                runOnBackgroundThread{
                    MainDatabase.getInstance().recordDao().insert(realRecord)
                }
            } else {
                cachedRecordMap[type.value] = realRecord
            }
            return cachedRecordMap[type.value]?.lastTime?: 0L
        }

        @JvmStatic
        fun getTodayCount(type: RecordType) : Int {
            val realRecord = cachedRecordMap[type.value] ?: return 0
            if (!TimeFormatUtils.isSameDay(realRecord.lastTime)) {
                realRecord.todayCount = 0
                cachedRecordMap[type.value] = realRecord
                runOnBackgroundThread{
                    MainDatabase.getInstance().recordDao().insert(realRecord)
                }
            } else {
                cachedRecordMap[type.value] = realRecord
            }
            return cachedRecordMap[type.value]?.todayCount?: 0
        }
        @JvmStatic
        fun getTotalCount(type: RecordType) : Int {
            // The total is kept across day changes. Only todayCount is reset here.
            val realRecord = cachedRecordMap[type.value] ?: return 0
            if (!TimeFormatUtils.isSameDay(realRecord.lastTime)) {
                realRecord.todayCount = 0
                cachedRecordMap[type.value] = realRecord
                runOnBackgroundThread{
                    MainDatabase.getInstance().recordDao().insert(realRecord)
                }
            } else {
                cachedRecordMap[type.value] = realRecord
            }
            return cachedRecordMap[type.value]?.totalCount?: 0
        }
    }
}
