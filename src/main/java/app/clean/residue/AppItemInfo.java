/*
 * Plain mutable record describing one installed app: package and display name, version code and
 * name, first-install and last-update times, running, enabled and system flags, and cache, data
 * and code sizes. Every field is public, so callers may bypass the accessors, and only some fields
 * have a getter or setter.
 */
package app.clean.residue;

public class AppItemInfo implements Cloneable {
    public String packageName;
    public String appName;
    public int versionCode;
    public String versionName;
    public long firstInstallTime;
    public long lastUpdateTime;
    public boolean isRunning;
    public boolean isEnable;
    public long appCacheSize;
    public long appDataSize;
    public long appCodeSize;
    public boolean isSysApp;

    /**
     * Shallow copy via Object.clone; every field is a primitive or an immutable String, so the
     * copy shares nothing mutable with the original. The class implements Cloneable, so the catch
     * never runs and the result is never null.
     */
    public AppItemInfo clone() {
        AppItemInfo appItemInfo = null;
        try {
            appItemInfo = (AppItemInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return appItemInfo;
    }

    public long getAppCodeSize() {
        return this.appCodeSize;
    }

    public long getAppDataSize() {
        return this.appDataSize;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEnable(boolean enable) {
        this.isEnable = enable;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSysApp(boolean sysApp) {
        this.isSysApp = sysApp;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * The labels use m-prefixed names that differ from the field names, e.g. packageName prints as
     * mPackageName, which matters when matching log output back to fields.
     */
    public String toString() {
        return "AppItemInfo{mPackageName='" + this.packageName + '\'' + ", mAppName='" + this.appName + '\'' + ", mVersionCode=" + this.versionCode + ", mVersionName='" + this.versionName + '\'' + ", mFirstInstallTime=" + this.firstInstallTime + ", mLastUpdateTime=" + this.lastUpdateTime + ", mIsRunning=" + this.isRunning + ", mIsEnable=" + this.isEnable + ", mAppCacheSize=" + this.appCacheSize + ", mAppDataSize=" + this.appDataSize + ", mAppCodeSize=" + this.appCodeSize + ", mIsSysApp=" + this.isSysApp + '}';
    }
}
