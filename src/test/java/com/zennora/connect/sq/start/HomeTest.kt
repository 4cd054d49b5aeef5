/*
 * Covers the home screen's tabs and leaving it. The pager starts on the connect fragment and
 * follows the bottom bar. Back opens an exit dialog whose negative button finishes home, after an
 * ad if one appears. The Discover tab loads its feed from a local HTTP server and shows an error
 * panel once the server stops. Each Mine row opens its screen, and feedback refuses empty text.
 * home() builds the activity through resume, then lets the main looper settle.
 */
package com.zennora.connect.sq.start

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.server.config.ServerConfigManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sun.net.httpserver.HttpServer
import com.zennora.connect.sq.R
import com.zennora.connect.sq.flow.InfoFlowWebView
import com.zennora.connect.sq.home.HomeActivity
import com.zennora.connect.sq.home.view.fragment.HomeConnectFragment
import com.zennora.connect.sq.settings.FeedbackActivity
import com.zennora.connect.sq.widget.LauncherWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

/** Home, the Discover and Mine tabs, and the settings screens. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().also { Screens.idle() }

    @Test
    fun homeShowsConnectFirstSwitchesTabsAndLeavesThroughTheExitDialog() {
        val home = home().get()
        val pager = home.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(0, pager.currentItem)
        assertTrue((pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(0) is HomeConnectFragment)
        // Selecting bottom-bar item id 2 is expected to move the pager to page 2.
        home.findViewById<BottomNavigationView>(R.id.navigation_bar).selectedItemId = 2
        assertEquals(2, pager.currentItem)

        home.onBackPressed()
        val exit = Journey.latestDialog()!!
        Journey.click(exit, R.id.btn_negative)
        // Either home finishes at once, or an ad shows first and must be closed. Both paths end
        // with isFinishing true.
        Screens.idleUntil { home.isFinishing || Journey.findAd(home.window.decorView) != null }
        if (!home.isFinishing) Journey.closeAd(home.window.decorView)
        assertTrue(home.isFinishing)
    }

    @Test
    fun discoverShowsTheServedFeedAndTheErrorPanelWithoutAServer() {
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/feed") { exchange ->
            val page = "<html><body>今日资讯</body></html>".toByteArray()
            exchange.sendResponseHeaders(200, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        }
        server.start()
        val controller = home()
        val home = controller.get()
        val webView = home.findViewById<InfoFlowWebView>(R.id.wv_discover_info_flow)
        try {
            // The URL is set before switching to the Discover page, so the page fetches from this
            // server.
            ServerConfigManager.getInternalConfig().homeUrl = "http://127.0.0.1:${server.address.port}/feed"
            home.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
            // The page arrives through loadDataWithBaseURL, so the shadow records its HTML once
            // the fetch completes.
            Screens.idleUntil { shadowOf(webView).lastLoadDataWithBaseURL != null }
            assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("今日资讯"))
        } finally {
            // Stopping in finally frees the port even if an assertion fails. It also leaves
            // nothing listening for the retry below.
            server.stop(0)
        }

        // The server is gone now: a retry shows the error panel.
        val error = home.findViewById<LinearLayout>(R.id.loading_error_view)
        // The retry fetches again; with no server the request fails and the error panel is
        // expected.
        home.findViewById<View>(R.id.retry_view).performClick()
        Screens.idleUntil { error.visibility == View.VISIBLE }
        // Closing home releases the feed's web view.
        controller.pause().stop().destroy()
        // Destroying the activity must reach the web view's destroy.
        assertTrue(shadowOf(webView).wasDestroyCalled())
    }

    @Test
    fun eachMineRowOpensItsScreenAndFeedbackNeedsText() {
        val widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())
        // Lets pin requests go through, so the widget row's click adds one widget, counted below.
        shadowOf(widgets).setRequestPinAppWidgetSupported(true)
        val home = home().get()
        home.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        Screens.idle()
        home.findViewById<View>(R.id.item_widget).performClick()
        assertEquals(1, widgets.getAppWidgetIds(ComponentName(home, LauncherWidgetProvider::class.java)).size)
        var feedback: FeedbackActivity? = null
        // Each click starts an activity. follow checks its class and builds it, and the feedback
        // screen is kept for the text checks.
        for ((row, screen) in Journey.mineRows) {
            home.findViewById<View>(row).performClick()
            val opened = Journey.follow(home, screen).get()
            if (opened is FeedbackActivity) feedback = opened
        }

        val send = feedback!!.findViewById<View>(R.id.btn_feedback)
        send.performClick()
        // An empty send shows the input prompt as a toast.
        assertEquals(feedback.getString(R.string.input_feedback_content), ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(R.id.et_input).setText("连不上公司WiFi")
        send.performClick()
        // With text, sending hides the form and shows the status panel.
        assertEquals(View.VISIBLE, feedback.findViewById<View>(R.id.cl_status).visibility)
        assertEquals(View.GONE, feedback.findViewById<View>(R.id.cl_feedback).visibility)
    }
}
