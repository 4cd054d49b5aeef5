/*
 * Holds one installed app's name, package, version and system/enabled flags as a read-only value,
 * and turns its launcher icon into a Bitmap only when the icon is first read. Equality and hashing
 * use the six constructor values and ignore the icon, so two records with the same values compare
 * equal whether or not either icon has been loaded.
 */
package app.device.monitor

import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import app.core.AppHolder

//数据 是应用包名，版本名字，版本code，应用是否系统应用
class AppInfo(
    val appName: String,

    val packageName: String,

    val versionName: String,

    val versionCode: Int,

    val isSystemApp: Boolean,

    val isEnable: Boolean
) {
    /**
     * Asks the package manager for the icon by packageName and converts the drawable to a Bitmap
     * once; later reads get the cached result.
     */
    private val iconLazy = lazy {
        val application = AppHolder.application
        val icon = application.packageManager.getApplicationIcon(packageName)
        icon.toBitmap()
    }

    val icon: Bitmap by iconLazy

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppInfo) return false

        if (appName != other.appName) return false
        if (packageName != other.packageName) return false
        if (versionName != other.versionName) return false
        if (versionCode != other.versionCode) return false
        if (isSystemApp != other.isSystemApp) return false

        if (isEnable != other.isEnable) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appName.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + versionName.hashCode()
        result = 31 * result + versionCode
        result = 31 * result + (if (isSystemApp) 1 else 0)
        result = 31 * result + (if (isEnable) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AppInfo(appName=$appName, packageName=$packageName, versionName=$versionName, versionCode=$versionCode, isSystemApp=$isSystemApp, isEnable=$isEnable)"
    }
}
