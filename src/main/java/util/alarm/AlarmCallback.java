/*
 * Called by AlarmScheduler when its scheduled task comes due.
 */
package util.alarm;

public interface AlarmCallback {
    void onAlarm();
}
