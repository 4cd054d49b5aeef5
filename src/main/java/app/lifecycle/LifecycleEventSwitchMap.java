/*
 * Gives three lifecycle events fixed case numbers, indexed by each event's ordinal, so code can
 * switch on plain integers.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;

// Maps lifecycle events to the case numbers used when switching on them
public final class LifecycleEventSwitchMap {
    /**
     * Sized to every event, but only three slots are set; all other events keep 0, which matches
     * no numbered case.
     */
    public static final int[] EVENT_CASES = new int[Lifecycle.Event.values().length];

    static {
        EVENT_CASES[Lifecycle.Event.ON_RESUME.ordinal()] = 1;
        EVENT_CASES[Lifecycle.Event.ON_PAUSE.ordinal()] = 2;
        EVENT_CASES[Lifecycle.Event.ON_DESTROY.ordinal()] = 3;
    }
}
