/*
 * Application base that gives subclasses hooks at attach and create time and can start the ad
 * core.
 */
package com.zennora.connect.sq.flavor

import android.app.Application
import android.content.Context
import app.ads.config.AppPowerHelper
import app.wifi.lib.common.flavor.FlavorConfig

/**
 * Application hooks: [initBaseContext] once the base context is attached, [onAppInit] from
 * onCreate, then the core (ad SDKs and their loader) when [shouldInitCore] asks for it.
 */
abstract class BaseApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs after super, so the base context is already attached.
        initBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        onAppInit()
        // onAppInit runs before the check; when it says no, initCore can still be called later.
        if (shouldInitCore()) {
            initCore()
        }
    }

    open fun initBaseContext(base: Context?) {}

    open fun onAppInit() {}

    /** Whether the core is to be started with the app. */
    open fun shouldInitCore(): Boolean = false

    /** Registers the ad SDKs and starts the ad loader. */
    fun initCore() {
        AppPowerHelper.start(FlavorConfig.getConfig().serviceName)
    }
}
