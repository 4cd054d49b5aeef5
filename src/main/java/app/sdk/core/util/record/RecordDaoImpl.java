/*
 * Room DAO implementation for the `record` table, mapping each RecordEvent to _id, lastTime,
 * totalCount and todayCount. The constructor builds three statement adapters: insert-or-replace,
 * delete by _id, and update by _id. insert runs the first adapter in a transaction. getAll reads
 * every row back into new RecordEvent objects.
 */
package app.sdk.core.util.record;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class RecordDaoImpl implements RecordDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<RecordEvent> __insertionAdapterOfRecordEvent;

  public final EntityDeletionOrUpdateAdapter<RecordEvent> __deletionAdapterOfRecordEvent;

  public final EntityDeletionOrUpdateAdapter<RecordEvent> __updateAdapterOfRecordEvent;

  public RecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordEvent = new EntityInsertionAdapter<RecordEvent>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting an existing _id replaces that whole row instead of failing,
        // so insert also updates.
        return "INSERT OR REPLACE INTO `record` (`_id`,`lastTime`,`totalCount`,`todayCount`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordEvent value) {
        // Bind indexes follow the column order in the SQL: 1 _id, 2 lastTime, 3 totalCount, 4
        // todayCount.
        stmt.bindLong(1, value.recordId);
        stmt.bindLong(2, value.lastTime);
        stmt.bindLong(3, value.totalCount);
        stmt.bindLong(4, value.todayCount);
      }
    };
    this.__deletionAdapterOfRecordEvent = new EntityDeletionOrUpdateAdapter<RecordEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `record` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordEvent value) {
        stmt.bindLong(1, value.recordId);
      }
    };
    this.__updateAdapterOfRecordEvent = new EntityDeletionOrUpdateAdapter<RecordEvent>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `record` SET `_id` = ?,`lastTime` = ?,`totalCount` = ?,`todayCount` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordEvent value) {
        stmt.bindLong(1, value.recordId);
        stmt.bindLong(2, value.lastTime);
        stmt.bindLong(3, value.totalCount);
        stmt.bindLong(4, value.todayCount);
        // The fifth slot is the WHERE key. Binding the same recordId as slot 1 leaves _id
        // unchanged, so the matching row is rewritten in place.
        stmt.bindLong(5, value.recordId);
      }
    };
  }

  @Override
  public void insert(final RecordEvent record) {
    // The insert runs in its own transaction. endTransaction in finally commits only if
    // setTransactionSuccessful was reached and rolls back otherwise.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecordEvent.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RecordEvent> getAll() {
    final String _sql = "SELECT * FROM record";
    // The query has no bind arguments, so it is acquired with zero slots and released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read directly rather than copied first, so it has to be closed,
    // which finally does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, and a missing column throws before any row is
      // read.
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTime");
      final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
      final int _cursorIndexOfTodayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "todayCount");
      final List<RecordEvent> _result = new ArrayList<RecordEvent>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RecordEvent _item;
        _item = new RecordEvent();
        _item.recordId = _cursor.getLong(_cursorIndexOfRecordId);
        _item.lastTime = _cursor.getLong(_cursorIndexOfLastTime);
        _item.totalCount = _cursor.getInt(_cursorIndexOfTotalCount);
        _item.todayCount = _cursor.getInt(_cursorIndexOfTodayCount);
        _result.add(_item);
      }
      // An empty table gives an empty list, not null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
