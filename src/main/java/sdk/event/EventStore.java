/*
 * Keeps pending analytics events in an in-memory list mirrored to an EventDatabase, behind a
 * lazily created singleton. Once load has run, add, remove and removeAll write to the database
 * first and then change the list; before load only the list changes. All methods synchronize on
 * the one instance. Callers take batches with getPendingEvents and then drop the sent ones with
 * removeAll.
 */
package sdk.event;

import android.content.Context;

import com.base.log.comman.Event;

import sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class EventStore {
    public List<Event> events;

    public EventDatabase database;

    public static EventStore getInstance() {
        return Holder.instance;
    }

    public static class Holder {
        public static EventStore instance = new EventStore();
    }

    public EventStore() {
        events = new ArrayList<>();
    }

    public synchronized void add(Event event) {
        // Database errors are swallowed, so the in-memory list is updated even when persistence
        // fails.
        if (database != null) {
            try {
                database.insert(event);
            } catch (Exception ignore) {
            }
        }
        events.add(event);
        Logger.debug("event size:" + events.size());
    }

    public synchronized void remove(Event event) {
        if (database != null) {
            try {
                database.delete(event);
            } catch (Exception ignore) {
            }
        }
        events.remove(event);
        Logger.debug("event size:" + events.size());
    }

    public synchronized void removeAll(List<Event> events) {
        if (database != null) {
            try {
                database.deleteAll(events);
            } catch (Exception ignore) {
            }
        }
        this.events.removeAll(events);
        Logger.debug("event size:" + this.events.size());
    }

    public synchronized int getCount() {
        return events.size();
    }

    /**
     * Selects a batch of up to 20 events that are more than 20 seconds old.
     */
    public synchronized List<Event> getPendingEvents() {
        int eventPackageSize = 20;
        long eventTimeout = 20000;
        return getEventsOlderThan(eventPackageSize, eventTimeout);
    }

    /**
     * Scans the list in order and stops once maxCount events are picked. The comparison is strict:
     * with timeMs 20000 and now 100000, a timestamp of 79000 is selected (99000 < 100000) but
     * 80000 is not.
     */
    public synchronized List<Event> getEventsOlderThan(int maxCount, long timeMs) {
        List<Event> eventsTobeSent = new ArrayList<>();
        long now = System.currentTimeMillis();
        int i = 0;
        int len = events.size();
        while (i < len && eventsTobeSent.size() < maxCount) {
            if ((events.get(i).getTimestamp() + timeMs) < now) {
                eventsTobeSent.add(events.get(i));
            }
            i++;
        }
        return eventsTobeSent;
    }

    public synchronized void load(Context context) {
        database = new EventDatabase(context);
        // Replaces the list outright, so events added before load, which were never written to the
        // database, are dropped from memory.
        events = database.queryAll();
        Logger.debug("All Event " + events.size() + ":");
        for (Event event : events) {
            Logger.debug("times:" + event.getTimes() + " content:" + event.getContent().toString());
        }
    }

}
