/*
 * Supplies one process-wide ForegroundMonitor, created by the LazySingleton on the first
 * getMonitor call.
 */
package sdk.monitor;

public class MonitorHolder {

    public final static LazySingleton<ForegroundMonitor> monitorSingleton = new LazySingleton<ForegroundMonitor>() {
        @Override
        public ForegroundMonitor create() {
            return new ForegroundMonitor();
        }
    };

    public static ForegroundMonitor getMonitor() {
        return monitorSingleton.get();
    }

}
