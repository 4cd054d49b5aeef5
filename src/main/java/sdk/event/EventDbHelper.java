/*
 * Opens the SQLite file "AnalyzeEvent.db" at schema version 1 and creates its single table
 * tb_event. Each row holds an autoincrement id, a uuid text and a content text. The optional error
 * handler is passed straight to SQLiteOpenHelper.
 */
package sdk.event;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDbHelper extends SQLiteOpenHelper {
    public EventDbHelper(Context context) {
        this(context, null);
    }

    public EventDbHelper(Context context, DatabaseErrorHandler errorHandler) {
        super(context, "AnalyzeEvent.db", null, 1, errorHandler);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists tb_event(_id integer primary key autoincrement,uuid text,content text)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
