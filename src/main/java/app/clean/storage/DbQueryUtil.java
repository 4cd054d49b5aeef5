/*
 * Runs one query on a helper's readable database.
 */
package app.clean.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;

public class DbQueryUtil {
    /**
     * Opening or reading the database can throw SQLException or IllegalStateException; both are
     * logged and turned into a null return, so every caller must check for null before using the
     * cursor.
     */
    public static Cursor runQuery(SQLiteOpenHelper helper, String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        try {
            return helper.getReadableDatabase().query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }
}
