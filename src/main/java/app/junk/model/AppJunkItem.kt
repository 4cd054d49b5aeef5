/*
 * Turns one app record into a junk entry that takes its name and picture from that app.
 */
package app.junk.model

import app.device.monitor.AppInfo

class AppJunkItem(index: Int, private val appInfo: AppInfo) : JunkItem(
    index,
    appInfo.appName,
    appInfo.icon,
) {}
