/*
 * Each check compares one client value with a server-sent JSON rule and logs the outcome. A null
 * config or a missing key always passes, so only keys that are present restrict users.
 */
package oss.download;

import app.device.monitor.LogUtils;

import org.json.JSONObject;

// Checks server-delivered config rules against the current user and app version
public class OssRuleChecker {
    public static boolean checkInstallDays(int installDays, JSONObject config) {
        if (config == null) return true;
        // A missing install_days becomes 0, so every user passes. For example, 3 install days
        // against install_days 7 fails.
        int minInstallDays = config.has("install_days") ? config.optInt("install_days") : 0;
        if (installDays >= minInstallDays) {
            LogUtils.logDebug("OSS_Config", "安装天数满足，当前用户安装天数：" + installDays + "服务器下发安装天数：" + minInstallDays);
            return true;
        }
        LogUtils.logDebug("OSS_Config", "安装天数不满足，当前用户安装天数：" + installDays + "服务器下发安装天数：" + minInstallDays);
        return false;
    }

    public static boolean checkUpgradeUser(boolean isUpgradeUser, JSONObject config) {
        if (config == null) return true;
        // When the key is present, the user type must match it exactly; for example, false against
        // true fails.
        if (config.has("is_upgrade")) {
            boolean expectedUpgradeUser = config.optBoolean("is_upgrade");
            LogUtils.logDebug("OSS_Config", "用户是否为安装用户：" + isUpgradeUser + "服务器下发是否为安装用户：" + expectedUpgradeUser);
            return expectedUpgradeUser == isUpgradeUser;
        } else {
            LogUtils.logDebug("OSS_Config", "没有控制用户类型，用户类型满足");
            return true;
        }
    }

    public static boolean checkVersionRange(int version, JSONObject config) {
        if (config == null) return true;
        int minVersion = config.has("min_version") ? config.optInt("min_version") : 0;
        // The range is half-open: with min 100 and max 200, version 199 passes and version 200
        // fails. Without max_version, versions from 99990 up fail.
        int maxVersion = config.has("max_version") ? config.optInt("max_version") : 99990;
        if (version >= minVersion && maxVersion > version) {
            LogUtils.logDebug("OSS_Config", "版本满足，当前版本：" + version + "服务器下发最小版本：" + minVersion + "服务器下发最大版本: " + maxVersion);
            return true;
        }
        LogUtils.logDebug("OSS_Config", "版本不满足，当前版本：" + version + "服务器下发最小版本：" + minVersion + "服务器下发最大版本: " + maxVersion);
        return false;
    }
}
