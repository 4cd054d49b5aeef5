/*
 * Multiplexes many callbacks onto one AlarmManager alarm per alarm type. Each type keeps a map
 * from callback to ScheduledTask, and after every change rescheduleAlarm sets one broadcast alarm
 * for the earliest trigger, using an action unique to that type. When the broadcast arrives, the
 * receiver maps the action back to its type, and dispatchAlarm runs the earliest task, drops it or
 * moves a repeating one forward, then re-arms the alarm. init must run with the Application before
 * getInstance returns a non-null scheduler, and the maps are unsynchronized.
 */
package util.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmScheduler {

    /**
     * Null until init runs; calling init again builds a new scheduler and registers another
     * receiver.
     */
    private static AlarmScheduler instance;

    public static AlarmScheduler getInstance() {
        return instance;
    }

    public static void init(Application application) {
        instance = new AlarmScheduler(application);
    }


    private final TaskTimeComparator taskComparator = new TaskTimeComparator();

    private final Context context;
    private final AlarmManager alarmManager;

    /**
     * Keyed by alarm type and then by callback, so one callback holds at most one task per type
     * and scheduling it again replaces the earlier task.
     */
    private final SparseArray<Map<AlarmCallback, ScheduledTask>> tasksByType = new SparseArray<>();

    /**
     * Keeps the PendingIntent last set for each type so that cancelTask can cancel that type's
     * alarm.
     */
    private final SparseArray<PendingIntent> pendingIntents = new SparseArray<>();

    private final int[] alarmTypeOrder = new int[]{
            AlarmManager.RTC,
            AlarmManager.RTC_WAKEUP,
            AlarmManager.ELAPSED_REALTIME,
            AlarmManager.ELAPSED_REALTIME_WAKEUP
    };

    private AlarmScheduler(Application application) {
        // The application context is used so the receiver and alarms are not tied to any one
        // activity.
        this.context = application.getApplicationContext();
        this.alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RTC);
        filter.addAction(ACTION_RTC_WAKEUP);
        filter.addAction(ACTION_ELAPSED_REALTIME);
        filter.addAction(ACTION_ELAPSED_REALTIME_WAKEUP);
        // Not exported: only the app's own alarms reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33 there is no export flag, so senders are instead required to hold the
            // package's SCHEDULE_TASK_ALARM permission.
            context.registerReceiver(alarmReceiver, filter, context.getPackageName() + ".permission.SCHEDULE_TASK_ALARM", null);
        }
    }

    private static final String ACTION_RTC = "com.zennora.connect.sq.action_schedule_task_alarm_rtc";
    private static final String ACTION_RTC_WAKEUP = "com.zennora.connect.sq.action_schedule_task_alarm_rtc_wakeup";
    private static final String ACTION_ELAPSED_REALTIME = "com.zennora.connect.sq.action_schedule_task_alarm_elapsed_realtime";
    private static final String ACTION_ELAPSED_REALTIME_WAKEUP = "com.zennora.connect.sq.action_schedule_task_alarm_elapsed_realtime_wakeup";

    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Each action maps back to the alarm type it was set for; unknown actions are ignored.
            if (ACTION_RTC.equals(action)) {
                dispatchAlarm(AlarmManager.RTC);
            } else if (ACTION_RTC_WAKEUP.equals(action)) {
                dispatchAlarm(AlarmManager.RTC_WAKEUP);
            } else if (ACTION_ELAPSED_REALTIME.equals(action)) {
                dispatchAlarm(AlarmManager.ELAPSED_REALTIME);
            } else if (ACTION_ELAPSED_REALTIME_WAKEUP.equals(action)) {
                dispatchAlarm(AlarmManager.ELAPSED_REALTIME_WAKEUP);
            }
        }
    };

    /**
     * triggerTime is in the time base of alarmType: wall-clock milliseconds for the RTC types and
     * elapsedRealtime for the ELAPSED types.
     */
    private static final class ScheduledTask {
        public AlarmCallback callback;
        public final int alarmType;
        public long triggerTime;
        public final long intervalMillis;
        public final boolean repeating;

        public ScheduledTask(AlarmCallback callback, int alarmType, long triggerTime) {
            this.callback = callback;
            this.alarmType = alarmType;
            this.triggerTime = triggerTime;
            this.intervalMillis = 0;
            this.repeating = false;
        }

        public ScheduledTask(AlarmCallback callback, int alarmType, long triggerTime,
                             long intervalMillis) {
            this.callback = callback;
            this.alarmType = alarmType;
            this.triggerTime = triggerTime;
            this.intervalMillis = intervalMillis;
            this.repeating = true;
        }

        /**
         * The next trigger counts from the moment of dispatch, not from the old trigger; with a
         * 60000 ms interval and a dispatch 2 s late, the next run lands 62 s after the previous
         * target. One-shot tasks are left unchanged.
         */
        public void reschedule() {
            if (!repeating) {
                return;
            }
            switch (alarmType) {
                case AlarmManager.RTC:
                case AlarmManager.RTC_WAKEUP:
                    triggerTime = System.currentTimeMillis() + intervalMillis;
                    break;
                case AlarmManager.ELAPSED_REALTIME:
                case AlarmManager.ELAPSED_REALTIME_WAKEUP:
                    triggerTime = SystemClock.elapsedRealtime() + intervalMillis;
                    break;
                default:
                    throw new IllegalArgumentException("alarmType is illegal");
            }
        }
    }

    private static class TaskTimeComparator implements Comparator<ScheduledTask> {

        @Override
        public int compare(ScheduledTask o1, ScheduledTask o2) {
            // Returns only the sign of the difference, so tasks sort in ascending order of trigger
            // time.
            long delta = o1.triggerTime - o2.triggerTime;
            return delta < 0 ? -1 : (delta > 0 ? 1 : 0);
        }
    }

    /**
     * Removes this callback's task and also cancels the type's shared alarm, even when other tasks
     * of that type remain; both callers re-arm it through rescheduleAlarm immediately afterwards.
     */
    private boolean cancelTask(AlarmCallback alarmListener, int alarmType) {
        final Map<AlarmCallback, ScheduledTask> taskMap = getTaskMap(alarmType);
        boolean exists = taskMap.remove(alarmListener) != null;

        PendingIntent pendingIntent = pendingIntents.get(alarmType);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            pendingIntents.remove(alarmType);
        }
        return exists;
    }

    /**
     * Creates the map for a type on first use, so callers never get null.
     */
    private Map<AlarmCallback, ScheduledTask> getTaskMap(int alarmType) {
        Map<AlarmCallback, ScheduledTask> taskMap = tasksByType.get(alarmType);
        if (taskMap == null) {
            taskMap = new HashMap<>();
            tasksByType.put(alarmType, taskMap);
        }
        return taskMap;
    }

    private long getEarliestTime(List<ScheduledTask> taskList) {
        return getEarliestTask(taskList).triggerTime;
    }

    /**
     * Sorts the caller's list in place and throws on an empty list; both callers check the size
     * first.
     */
    private ScheduledTask getEarliestTask(List<ScheduledTask> taskList) {
        if (taskList.size() <= 0) {
            throw new IllegalArgumentException("taskList size be > 0");
        }

        Collections.sort(taskList, taskComparator);
        return taskList.get(0);
    }

    /**
     * One alarm runs only the single earliest task, even if several are due. The rest run on later
     * alarms, because re-arming uses their already past trigger times, which AlarmManager delivers
     * promptly.
     */
    private void dispatchAlarm(int alarmType) {
        final Map<AlarmCallback, ScheduledTask> taskMap = getTaskMap(alarmType);
        final List<ScheduledTask> taskList = new ArrayList<>(taskMap.values());
        if (taskList.size() > 0) {
            final ScheduledTask scheduledTask = getEarliestTask(taskList);
            // The callback runs before the task is removed or rescheduled; if it throws, neither
            // step happens and the alarm for this type is not re-armed.
            scheduledTask.callback.onAlarm();
            if (!scheduledTask.repeating) {
                taskMap.remove(scheduledTask.callback);
            } else {
                scheduledTask.reschedule();
            }
        }

        // This also runs when the map is empty, in which case rescheduleAlarm returns at once and
        // no alarm remains set for the type.
        rescheduleAlarm(taskMap, alarmType);
    }

    public void scheduleOnce(AlarmCallback callback, int alarmType, long triggerTime) {
        // Clears any earlier task of this callback and the type's current alarm; the put and
        // rescheduleAlarm below set a new one.
        cancelTask(callback, alarmType);

        final Map<AlarmCallback, ScheduledTask> taskMap = getTaskMap(alarmType);
        taskMap.put(callback, new ScheduledTask(callback, alarmType, triggerTime));
        rescheduleAlarm(taskMap, alarmType);
    }

    public void scheduleRepeating(AlarmCallback callback, int alarmType, long trigger,
                                  long repeatInterval) {
        // Zero or negative intervals are rejected before any existing task is touched.
        if (repeatInterval <= 0) {
            throw new IllegalArgumentException("intervalMillis must be > 0");
        }
        cancelTask(callback, alarmType);

        final Map<AlarmCallback, ScheduledTask> taskMap = getTaskMap(alarmType);
        taskMap.put(callback, new ScheduledTask(callback, alarmType, trigger, repeatInterval));
        rescheduleAlarm(taskMap, alarmType);
    }

    private void rescheduleAlarm(Map<AlarmCallback, ScheduledTask> map, int alarmType) {
        // With no tasks left, nothing is armed, so the type stays idle until the next schedule
        // call.
        if (map.size() <= 0) {
            return;
        }

        String action;
        switch (alarmType) {
            case AlarmManager.RTC:
                action = ACTION_RTC;
                break;
            case AlarmManager.RTC_WAKEUP:
                action = ACTION_RTC_WAKEUP;
                break;
            case AlarmManager.ELAPSED_REALTIME:
                action = ACTION_ELAPSED_REALTIME;
                break;
            case AlarmManager.ELAPSED_REALTIME_WAKEUP:
                action = ACTION_ELAPSED_REALTIME_WAKEUP;
                break;
            default:
                throw new IllegalArgumentException("alarmType is illegal");
        }

        final List<ScheduledTask> taskList = new ArrayList<>(map.values());
        final long triggerTime = getEarliestTime(taskList);
        final Intent intent = new Intent(action);
        // All types share request code 0, and their intents differ only by action, so each type
        // gets its own PendingIntent; FLAG_UPDATE_CURRENT reuses it, so setting it again replaces
        // that type's earlier alarm.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntents.put(alarmType, pendingIntent);
        // set is inexact from API 19 onward, so the system may deliver the broadcast somewhat
        // later than triggerTime.
        alarmManager.set(alarmType, triggerTime, pendingIntent);
    }
}
