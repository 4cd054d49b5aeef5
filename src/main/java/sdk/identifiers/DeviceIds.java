/*
 * Lazily created singleton that forwards each id request to a device.info.DeviceInfo built from
 * the application context. Double-checked locking on the volatile field builds it only once. Only
 * the context passed to the first call is used, and later contexts never change the instance.
 */
package sdk.identifiers;

import android.content.Context;

import device.info.DeviceInfo;

/**
 * The device ids the log SDK reports, read from DeviceInfo.
 */
public class DeviceIds {
    private static volatile DeviceIds instance;
    private final DeviceInfo deviceInfo;

    private DeviceIds(Context context) {
        deviceInfo = DeviceInfo.getInstance(context.getApplicationContext());
    }

    public static DeviceIds getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIds.class) {
                if (instance == null) {
                    instance = new DeviceIds(context);
                }
            }
        }
        return instance;
    }

    public String getAndroidId(Context context) {
        return deviceInfo.getAndroidId(context);
    }

    public String getImei(Context context) {
        return deviceInfo.getImei(context);
    }

    public String getMac() {
        return deviceInfo.getMacAddress();
    }

    /** Null until the OAID has arrived. */
    public String getOaid() {
        return deviceInfo.getExtraId();
    }
}
