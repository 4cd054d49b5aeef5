/*
 * Tests the first start and the splash on return. A new user (k_iscopr false) sees the privacy
 * dialog, the permission dialog and the system prompt, then reaches home after a possible splash
 * ad. Refusing privacy finishes the launch. With k_iscopr true and a splash just recorded, home
 * follows with no dialog. Coming back to the foreground shows the splash once per protect time.
 * recordShown counts against the daily limit.
 */
package com.zennora.connect.sq.start

import app.analytics.BuyChannelTracker
import app.core.AppPowerHelper
import app.device.monitor.PrefsHelper
import app.device.monitor.RecordCounter
import app.device.monitor.RecordType
import app.dialog2.PermissionDialog
import app.dialog2.PrivacyDialog
import app.dialog2.SplashAdController
import app.server.config.ServerConfig
import com.zennora.connect.sq.R
import com.zennora.connect.sq.home.HomeActivity
import com.zennora.connect.sq.splash.LaunchActivity
import com.zennora.connect.sq.splash.SplashActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Launch and the splash on return, then the consent rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun newUserGoesThroughConsentPermissionsAndSplashAdToHome() {
        PrefsHelper.getInstance().putBoolean("k_iscopr", false)
        val launch = Journey.launcher(LaunchActivity::class.java).get()
        // Three seconds of looper time pass the launch screen's delay before the privacy dialog is
        // looked for.
        Screens.idleFor(3000)
        val privacy = Journey.latestDialog()
        assertTrue(privacy is PrivacyDialog)
        Journey.click(privacy!!, R.id.btn_positive)
        val permission = Journey.latestDialog()
        assertTrue(permission is PermissionDialog)
        Journey.click(permission!!, R.id.btn_positive)
        Journey.answerPermissions(launch, grant = true)

        // Waits in real time for either the move to home or a splash ad; an ad is closed so the
        // launch can finish.
        Screens.idleUntil { launch.isFinishing || Journey.findAd(launch.window.decorView) != null }
        if (!launch.isFinishing) Journey.closeAd(launch.window.decorView)

        assertTrue(launch.isFinishing)
        // Agreeing is expected to store k_iscopr as true.
        assertTrue(PrefsHelper.getInstance().getBoolean("k_iscopr", false))
        Journey.follow(launch, HomeActivity::class.java)
    }

    /**
     * In a sandbox of its own, as a process whose activities are all its own; app.device.monitor
     * and app.dialog2 are instrumented so that their clock follows the looper's, and the protect
     * time can pass.
     */
    @Test
    @Config(instrumentedPackages = ["app.device.monitor", "app.dialog2"])
    fun returningToTheForegroundShowsTheSplashAdOncePerProtectTime() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // A user who has agreed and passed the permission step before, so the ad SDKs are on.
        AppPowerHelper.handlePermissionDone()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Past the protect time of the splash for this very start.
        Screens.idleFor(31_000)
        app.clearNextStartedActivities()

        // Stop and restart is a trip to the background and back; on the return, SplashActivity is
        // expected to be started.
        home.pause().stop()
        Screens.idleFor(500)
        home.restart().resume()
        Screens.idleFor(500)
        val splashScreen = Journey.follow(home.get(), SplashActivity::class.java)
        val splash = splashScreen.get()
        Screens.idleUntil { Journey.findAd(splash.window.decorView) != null }
        Journey.closeAd(splash.window.decorView)
        assertTrue(splash.isFinishing)
        splashScreen.pause().stop().destroy()

        // A second trip right away falls inside the new protect time, so nothing is started.
        home.pause().stop()
        Screens.idleFor(500)
        home.restart().resume()
        Screens.idleFor(500)
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun disagreeingClosesTheApp() {
        PrefsHelper.getInstance().putBoolean("k_iscopr", false)
        val launch = Journey.launcher(LaunchActivity::class.java).get()
        Screens.idleFor(3000)
        Journey.click(Journey.latestDialog()!!, R.id.btn_negative)
        assertTrue(launch.isFinishing)
        // Refusing leaves k_iscopr false.
        assertTrue(!PrefsHelper.getInstance().getBoolean("k_iscopr", false))
    }

    @Test
    fun withConsentStoredAndTheSplashInItsProtectTimeHomeFollowsAtOnce() {
        PrefsHelper.getInstance().putBoolean("k_iscopr", true)
        // Recording a shown splash now puts the start inside the protect time, so no ad delays
        // home.
        SplashAdController.recordShown()
        val launch = Journey.launcher(LaunchActivity::class.java).get()
        Screens.idleFor(3000)
        assertNull(Journey.latestDialog())
        // A buying user is asked again; the system answers at once for permissions granted before.
        if (BuyChannelTracker.isBuyer) Journey.answerPermissions(launch, grant = true)
        assertTrue(launch.isFinishing)
        Journey.follow(launch, HomeActivity::class.java)
    }

    @Test
    fun theSplashStopsAtItsDailyLimit() {
        // These caps are changed in place on the shared config object, and finally puts the old
        // values back.
        val caps = ServerConfig.getInternal920Bean().splash
        val limit = caps.showTimeLimited
        val protect = caps.protectTime
        try {
            caps.protectTime = 0
            // protectTime 0 takes time out of the check, and the limit is set one above today's
            // count. For example, with 2 splashes today the limit becomes 3. canShowSplash then
            // holds, and after recordShown the count reaches 3, so it fails.
            caps.showTimeLimited = RecordCounter.getTodayCount(RecordType.SPLASH) + 1
            assertTrue(SplashAdController.canShowSplash())
            SplashAdController.recordShown()
            assertFalse(SplashAdController.canShowSplash())
        } finally {
            caps.showTimeLimited = limit
            caps.protectTime = protect
        }
    }
}
