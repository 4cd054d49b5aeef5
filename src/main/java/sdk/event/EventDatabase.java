/*
 * Thin layer over EventDbHelper's database. Each Event becomes one row keyed by its uuid, with
 * getContent stored as text, and is read back through Event.fromStored. Deletes match on uuid, so
 * every row with that uuid is removed.
 */
package sdk.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.base.log.comman.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * tb_event rows of EventDbHelper: the event's uuid and its content as JSON text.
 */
public class EventDatabase {
    private static final String TABLE = "tb_event";
    private final EventDbHelper helper;

    public EventDatabase(Context context) {
        helper = new EventDbHelper(context.getApplicationContext());
    }

    public void insert(Event event) {
        ContentValues values = new ContentValues();
        values.put("uuid", event.getUuid());
        values.put("content", event.getContent().toString());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public void delete(Event event) {
        helper.getWritableDatabase().delete(TABLE, "uuid = ?", new String[]{event.getUuid()});
    }

    public void deleteAll(List<Event> events) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction covers the whole list: on an exception no row is removed, and otherwise
        // all the deletes commit at once.
        db.beginTransaction();
        try {
            for (Event event : events) {
                db.delete(TABLE, "uuid = ?", new String[]{event.getUuid()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** In insertion order; rows whose content cannot be read are left out. */
    public List<Event> queryAll() {
        // An empty table gives an empty list, never null.
        List<Event> events = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase()
                .query(TABLE, new String[]{"uuid", "content"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                Event event = Event.fromStored(cursor.getString(0), cursor.getString(1));
                if (event != null) {
                    events.add(event);
                }
            }
        }
        return events;
    }
}
