/*
 * insert runs the insertion adapter inside a transaction; getAll runs a pooled query and maps each
 * row to a WifiEntity by column name.
 */
package app.wifi.lib.core.net.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.wifi.db.WifiDao;
import app.wifi.db.WifiEntity;

/**
 * DAO over wifi_table for WifiDatabase_Impl.
 */
public final class WifiDao_Impl implements WifiDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<WifiEntity> __insertionAdapterOfWifiEntity;

    public WifiDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter keeps the INSERT OR REPLACE text and binds an entity's four fields for each
        // insert.
        this.__insertionAdapterOfWifiEntity = new EntityInsertionAdapter<WifiEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `wifi_table` (`bssid`,`ssid`,`password`,`securityMode`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WifiEntity value) {
                // Indexes 1 to 4 follow the column list in createQuery; changing one without the
                // other stores values in the wrong columns.
                stmt.bindString(1, value.getBssid());
                stmt.bindString(2, value.getSsid());
                stmt.bindString(3, value.getPassword());
                stmt.bindString(4, value.getSecurityMode());
            }
        };
    }

    @Override
    public void insert(WifiEntity entity) {
        __db.assertNotSuspendingTransaction();
        // endTransaction in finally rolls the insert back unless setTransactionSuccessful was
        // reached, so a failure in bind leaves no partial row.
        __db.beginTransaction();
        try {
            __insertionAdapterOfWifiEntity.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<WifiEntity> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM wifi_table", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are found by name and throw when a column is missing, so the column order of
            // SELECT * does not matter.
            final int _bssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
            final int _ssid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
            final int _password = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _securityMode = CursorUtil.getColumnIndexOrThrow(_cursor, "securityMode");
            final List<WifiEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new WifiEntity(_cursor.getString(_bssid), _cursor.getString(_ssid),
                        _cursor.getString(_password), _cursor.getString(_securityMode)));
            }
            return _result;
        } finally {
            // The cursor is closed and the statement returned to Room's pool even when mapping
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
