package com.zennora.connect.sq.business

import app.core.AppHolder
import app.dialog2.SplashAdController
import screenlock.ui.ScreenLockManager

/** Starts the app-wide parts that no screen starts. */
object BusinessUtils {

    /** Before the first activity: the splash ad on return to the foreground. */
    @JvmStatic
    fun init() {
        SplashAdController.register()
    }

    /** The lock screen, which follows screen on/off and charging. */
    @JvmStatic
    fun start() {
        ScreenLockManager.getInstance().registerReceiver(AppHolder.application)
    }
}
