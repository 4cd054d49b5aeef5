/*
 * Runs the whole first-start journey as one test and records each screen through Screens.show as
 * files numbered 01 to 15. It covers launch, the privacy and permission dialogs, the splash ad if
 * one comes, home's three tabs, each Mine row's screen, the exit dialog, and a second start that
 * goes straight to home. A local HTTP server serves the Discover feed for the run and is stopped
 * in finally even if a step fails. The qualifiers fix a 360×640 dp screen at xxhdpi, and native
 * graphics mode makes the PNGs hold real drawing.
 */
package com.zennora.connect.sq.start

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.server.config.ServerConfigManager
import com.sun.net.httpserver.HttpServer
import com.zennora.connect.sq.R
import com.zennora.connect.sq.home.HomeActivity
import com.zennora.connect.sq.splash.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.net.InetSocketAddress

/**
 * The start command: runs the app as a new user starts it, prints what each screen shows and
 * writes a PNG of each to target/screens/.
 *
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        // The Discover feed comes from a server on this machine.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/feed") { exchange ->
            val page = "<html><head><meta charset=\"utf-8\"></head><body><h3>今日资讯</h3><p>本地资讯页面</p></body></html>".toByteArray()
            // The header and the meta tag both name UTF-8, so the Chinese text decodes correctly.
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            exchange.sendResponseHeaders(200, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        }
        server.start()
        try {
            // The feed URL is set before the journey, so home fetches from this server's port.
            ServerConfigManager.getInternalConfig().homeUrl = "http://127.0.0.1:${server.address.port}/feed"
            run()
        } finally {
            server.stop(0)
        }
    }

    private fun run() {
        val launch = Journey.launcher(LaunchActivity::class.java).get()
        Screens.show("01_launch", launch)

        Screens.idleFor(3000)
        val privacy = Journey.latestDialog()!!
        Screens.show("02_privacy_dialog", launch, privacy)
        Journey.click(privacy, R.id.btn_positive)

        val permission = Journey.latestDialog()!!
        Screens.show("03_permission_dialog", launch, permission)
        Journey.click(permission, R.id.btn_positive)
        Journey.answerPermissions(launch, grant = true)

        // A splash ad may or may not come; if it does, it is recorded and closed so the launch
        // finishes.
        Screens.idleUntil { launch.isFinishing || Journey.findAd(launch.window.decorView) != null }
        if (!launch.isFinishing) {
            Screens.show("04_splash_ad", launch)
            Journey.closeAd(launch.window.decorView)
        }

        val homeController = Journey.follow(launch, HomeActivity::class.java)
        val home = homeController.get()
        Screens.show("05_home_connect", home)

        val pager = home.findViewById<ViewPager>(R.id.view_pager)
        pager.currentItem = 1
        val feed = home.findViewById<View>(R.id.wv_discover_info_flow)
        val error = home.findViewById<View>(R.id.loading_error_view)
        // Either outcome is recorded: the feed page loaded, or the error panel shown.
        Screens.idleUntil { shadowOf(feed as android.webkit.WebView).lastLoadDataWithBaseURL != null || error.visibility == View.VISIBLE }
        Screens.show("06_home_discover", home)

        pager.currentItem = 2
        // The settings ad loads in the background, as on a device.
        Screens.idleUntil { Journey.findAd(home.findViewById(R.id.ad_content)) != null }
        Screens.show("07_home_mine", home)

        Journey.mineRows.forEachIndexed { index, (row, screen) ->
            home.findViewById<View>(row).performClick()
            val controller = Journey.follow(home, screen)
            // Files are numbered from 08 in mineRows order, so the third row gives
            // 10_AgreementActivity.
            Screens.show("%02d_%s".format(8 + index, screen.simpleName), controller.get())
            // Each opened screen is destroyed before the next row is clicked.
            controller.pause().stop().destroy()
        }

        home.onBackPressed()
        val exit = Journey.latestDialog()!!
        Screens.show("13_exit_dialog", home, exit)
        Journey.click(exit, R.id.btn_negative)
        Screens.idleUntil { home.isFinishing || Journey.findAd(home.window.decorView) != null }
        // Whether home finished is printed rather than asserted, since an exit ad may still be on
        // screen.
        println("[14_leave] home finishing: ${home.isFinishing}")
        homeController.pause().stop().destroy()

        // A second start goes straight to home.
        val again = Journey.launcher(LaunchActivity::class.java).get()
        Screens.idleFor(3000)
        Screens.idle()
        val secondHome = Journey.follow(again, HomeActivity::class.java).get()
        Screens.show("15_second_start_home", secondHome)
    }
}
