/*
 * Sets up the ad system and watches it for the ad tests. Each test calls start() first, which
 * starts SupportLib and the ad config only once per sandbox. A test then attaches a Recorder to an
 * AdCall and uses waitFor to pump the Robolectric main looper until background loads post their
 * results back. It then checks the Recorder's event list, the placeholder view that findAd
 * locates, and the report strings from reports().
 */
package app.ads

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.ad.callback.AdEventListener
import app.ad.callback.AdListener
import app.ads.model.AdError
import app.analytics.BuyChannelParams
import app.core.AppHolder
import app.core.SupportLib
import app.core.SupportParams
import app.stats.StatisticsParams
import com.logic.tools.bean.AdCall
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the ad system once per sandbox and records what a screen's listeners see. */
object AdTestSupport {
    /**
     * This is object state, so it lasts for the whole sandbox. SupportLib.init and the config
     * start run for the first test only, while later calls to start() only reset AppHolder and the
     * power flag.
     */
    private var started = false

    /**
     * AppHolder and powerEnabled are set on every call, not just the first. A test that changed
     * either one still starts from the same state. The application is returned for tests that need
     * a Context.
     */
    fun start(): Application {
        val application = RuntimeEnvironment.getApplication()
        AppHolder.application = application
        app.core.AppPowerHelper.powerEnabled = true
        if (!started) {
            started = true
            // As the app's start does.
            SupportLib.init(application, SupportParams("2.0.0", 16, "超级WiFi", ""), object : SupportLib.InitCallback {
                override fun getBuyChannelParams() = BuyChannelParams(false, "", "")
                override fun getStatCallback() = StatisticsParams(false)
            })
            // This runs after SupportLib.init, so the support library is already set up when the
            // ad config starts.
            app.ads.config.AppPowerHelper.start("test")
        }
        return application
    }

    /** Runs the main looper until the condition holds (background loads post back to it). */
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Analytics events sent so far ("event label"), and statistics only logged in debug mode. */
    fun reports(): List<String> =
        com.umeng.analytics.MobclickAgent.events.toList().map { it.joinToString(" ") } +
            org.robolectric.shadows.ShadowLog.getLogsForTag("supportLib-statistics").map { it.msg }

    /** The placeholder ad view (labelled 广告) inside a container, if any. */
    fun findAd(root: View): ViewGroup? {
        // This is a depth-first, pre-order search, so the root is checked first and the first
        // match wins. Only ViewGroups can match: a plain View with the label is never returned. It
        // returns null when nothing matches.
        if (root is ViewGroup) {
            if (root.contentDescription == "广告") return root
            for (i in 0 until root.childCount) findAd(root.getChildAt(i))?.let { return it }
        }
        return null
    }

    /**
     * Each callback adds a fixed label, and tests compare the whole list in order. The labels
     * follow the code: onAdLoaded records "click", onAdClicked records "reward", onAdRequest
     * records "skip", onAdShown records "rendered" and onAdCompleted records "show".
     */
    class Recorder : AdListener, AdEventListener {
        val events = mutableListOf<String>()
        /**
         * Runs after "end" is recorded, so a test can show the loaded ad from inside the end
         * callback. By default it does nothing.
         */
        var onEnd: (AdCall) -> Unit = {}
        override fun onAdStart(adCall: AdCall) { events += "start" }
        override fun onAdEnd(adCall: AdCall) { events += "end"; onEnd(adCall) }
        override fun onAdError(adCall: AdCall, adError: AdError) { events += "error:${adError.failCode}" }
        override fun onAdShown(adCall: AdCall) { events += "rendered" }
        override fun onAdCompleted(adCall: AdCall) { events += "show" }
        override fun onAdLoaded(adCall: AdCall) { events += "click" }
        override fun onAdClicked(adCall: AdCall) { events += "reward" }
        override fun onAdRequest(adCall: AdCall) { events += "skip" }
        override fun onAdClosed(adCall: AdCall) { events += "close" }
    }
}
