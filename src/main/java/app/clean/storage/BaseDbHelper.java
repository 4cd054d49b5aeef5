/*
 * SQLiteOpenHelper base with no cursor factory; both query methods funnel into
 * DbQueryUtil.runQuery, so they return null instead of throwing when the read fails.
 */
package app.clean.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDbHelper extends SQLiteOpenHelper {
    public boolean busy = false;
    public boolean enabled = true;

    public BaseDbHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, null, dbVersion);
    }

    /**
     * Same as queryRowsGrouped with no GROUP BY or HAVING clause.
     */
    public Cursor queryRows(String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return queryRowsGrouped(tableName, columns, selection, selectionArgs, null, null, orderBy);
    }

    public Cursor queryRowsGrouped(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return DbQueryUtil.runQuery(this, tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}
