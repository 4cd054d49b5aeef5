package com.zennora.connect.sq.start

import app.device.monitor.PrefsHelper
import app.dialog2.PermissionDialog
import app.dialog2.PrivacyDialog
import app.dialog2.SplashAdController
import com.zennora.connect.sq.R
import com.zennora.connect.sq.home.HomeActivity
import com.zennora.connect.sq.splash.LaunchActivity
import com.zennora.connect.sq.splash.SplashActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J2 launch and J3 splash on return, then the consent rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class LaunchJobsTest {

    @Test
    fun newUserGoesThroughConsentPermissionsAndSplashAdToHome() {
        PrefsHelper.getInstance().putBoolean2("k_iscopr", false)
        val launch = Journey.launcher(LaunchActivity::class.java).get()
        Screens.idleFor(3000)
        val privacy = Journey.latestDialog()
        assertTrue(privacy is PrivacyDialog)
        Journey.click(privacy!!, R.id.btn_positive)
        val permission = Journey.latestDialog()
        assertTrue(permission is PermissionDialog)
        Journey.click(permission!!, R.id.btn_positive)
        Journey.answerPermissions(launch, grant = true)

        Screens.idleUntil { launch.isFinishing || Journey.findAd(launch.window.decorView) != null }
        if (!launch.isFinishing) Journey.closeAd(launch.window.decorView)

        assertTrue(launch.isFinishing)
        assertTrue(PrefsHelper.getInstance().getBoolean2("k_iscopr", false))
        Journey.follow(launch, HomeActivity::class.java)
    }

    @Test
    fun disagreeingClosesTheApp() {
        PrefsHelper.getInstance().putBoolean2("k_iscopr", false)
        val launch = Journey.launcher(LaunchActivity::class.java).get()
        Screens.idleFor(3000)
        Journey.click(Journey.latestDialog()!!, R.id.btn_negative)
        assertTrue(launch.isFinishing)
        assertTrue(!PrefsHelper.getInstance().getBoolean2("k_iscopr", false))
    }

}
