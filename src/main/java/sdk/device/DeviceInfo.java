/*
 * getPuid creates a random UUID without dashes, 32 hex characters, the first time it is asked. It
 * saves the id in private preferences and is synchronized, so two threads cannot create two ids.
 * getDeviceId asks DeviceIds for the Android id and falls back to the puid.
 */
package sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

import sdk.identifiers.DeviceIds;

/**
 * Ids that stay the same for an install: the puid is an id made on first use and kept in
 * preferences, and the device id is the Android id, or the puid where there is none.
 */
public class DeviceInfo {
    private static final String PREFS = "device_ids";
    private static final String KEY_PUID = "puid";

    public static synchronized String getPuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_PUID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_PUID, id).apply();
        }
        return id;
    }

    public static String getDeviceId(Context context) {
        String androidId = DeviceIds.getInstance(context).getAndroidId(context);
        // An Android id that is null, empty or the literal text NULL counts as missing.
        if (TextUtils.isEmpty(androidId) || "NULL".equals(androidId)) {
            return getPuid(context);
        }
        return androidId;
    }
}
