/*
 * Version, name and channel data; packageName needs AppHolder.application already set.
 */
package app.core

class SupportParams(val versionName: String,
                    val versionCode: Int,
                    val appName: String,
                    val channelId: String) {
    val packageName: String
        get() = AppHolder.application.packageName
}
