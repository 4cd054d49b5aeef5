/*
 * Holds one app's label and package. The icon stays null until it is loaded, and isChecked starts
 * as true, so new entries count as selected.
 */
package app.junk.scan.data

import android.graphics.drawable.Drawable

data class AppInfo(
    val appName: String,
    val packageName: String,
    var icon: Drawable? = null,
    var isChecked: Boolean? = true,
) {

    override fun toString(): String {
        return "AppInfo(appName=$appName, packageName=$packageName, icon=$icon, isChecked=$isChecked)"
    }
}
