/*
 * Empty until init runs; only init writes the name, and Java calls both statically.
 */
package app.wifi.lib.common.service

/**
 * The name the app's foreground service shows, set once at start.
 */
object ServiceConfig {

    @JvmStatic
    var serviceName: String = ""
        private set

    @JvmStatic
    fun init(name: String) {
        serviceName = name
    }
}
