package com.zennora.connect.sq.function.tools

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds; background work gets real time meanwhile. */
fun waitUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) fail("timed out")
        Thread.sleep(20)
    }
}

/** A user app as the package manager lists it. */
fun installUserApp(context: Context, pkg: String, label: String) {
    val app = ApplicationInfo().apply {
        packageName = pkg
        nonLocalizedLabel = label
        enabled = true
    }
    shadowOf(context.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        versionName = "1.0"
        applicationInfo = app
    })
    val icon = BitmapDrawable(context.resources, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888))
    shadowOf(context.packageManager).setApplicationIcon(pkg, icon)
}
