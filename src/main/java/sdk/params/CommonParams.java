/*
 * Builds a shared map of request parameters describing the app and device, held by a lazily loaded
 * singleton. fillCommonParams writes the fixed keys, and put adds or overwrites any others.
 * getParams returns that same map rather than a copy, so later writes show through.
 */
package sdk.params;

import android.content.Context;
import android.content.pm.PackageInfo;

import sdk.device.DeviceInfo;
import sdk.util.PackageInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {

    public static class Holder {
        public static CommonParams instance = new CommonParams();
    }

    public static CommonParams getInstance() {
        return Holder.instance;
    }

    public CommonParams() {
    }

    public Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }

    public void fillCommonParams(Context context, String gameId) {
        // A null context leaves the map unchanged.
        if (context == null) {
            return;
        }
        params.put("game-id", gameId);
        params.put("package-name", context.getPackageName());
        params.put("device-id", DeviceInfo.getDeviceId(context));
        params.put("system", "android");
        PackageInfo info = PackageInfoUtil.getPackageInfo(context, context.getPackageName());
        // The app's own versionCode, e.g. 42, is stored as the string "42".
        String packageVersion = String.valueOf(info.versionCode);
        params.put("package_version", packageVersion);
    }

    public void put(String key, String value) {
        params.put(key, value);
    }


}
