/*
 * Shared helpers for the function tests. startApp registers the application and starts the support
 * library. waitUntil polls the main looper until a condition holds or a deadline passes.
 * installUserApp registers a package with a label and an icon in Robolectric's package manager, so
 * screens that list user apps find it.
 */
package com.zennora.connect.sq.function.tools

import android.app.Application
import android.content.Context
import app.analytics.BuyChannelParams
import app.core.AppHolder
import app.core.SupportLib
import app.core.SupportParams
import app.stats.StatisticsParams
import org.robolectric.RuntimeEnvironment
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Guards SupportLib.init so it runs once while the flag stays set. AppHolder.application is still
 * set on every call, so each test's application is the registered one.
 */
private var started = false

/** The support library started as the app's start does (records, statistics); no ad SDK. */
fun startApp(): Application {
    val app = RuntimeEnvironment.getApplication()
    AppHolder.application = app
    if (!started) {
        started = true
        SupportLib.init(app, SupportParams("2.0.0", 16, "超级WiFi", ""), object : SupportLib.InitCallback {
            override fun getBuyChannelParams() = BuyChannelParams(false, "", "")
            override fun getStatCallback() = StatisticsParams(false)
        })
    }
    return app
}

/** Runs the main looper until [done] holds; background work gets real time meanwhile. */
fun waitUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
    // The deadline uses the wall clock, because background threads run in real time while the
    // looper is driven by hand.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // idle runs everything due on the main looper before the check, so results posted back
        // from other threads are seen. The 20 ms sleep gives those threads time between rounds.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // fail throws an AssertionError, ending the loop; the default gives up after 20 seconds.
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(20)
    }
}

/** A user app as the package manager lists it. */
fun installUserApp(context: Context, pkg: String, label: String) {
    val app = ApplicationInfo().apply {
        packageName = pkg
        // The package manager reports nonLocalizedLabel as the app's label, so screens show the
        // given text.
        nonLocalizedLabel = label
        enabled = true
    }
    shadowOf(context.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        versionName = "1.0"
        applicationInfo = app
    })
    // A blank 48×48 bitmap gives the package an icon, so code that loads app icons finds one.
    val icon = BitmapDrawable(context.resources, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888))
    shadowOf(context.packageManager).setApplicationIcon(pkg, icon)
}
