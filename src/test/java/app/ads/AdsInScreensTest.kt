/*
 * Drives ad calls the way a screen does. request() gets an AdCall from AdManager for a module id
 * and entrance, binds the activity, attaches a Recorder as both listeners and queues the call with
 * addPriorityAd. When the call ends, the test's onEnd shows the ad in the container or full
 * screen. The tests then click the placeholder found by findAd and check the Recorder's order, the
 * reports and the manager's state. Two tests set the AdResponse by hand, so no load runs and no
 * start or end is recorded.
 */
package app.ads

import android.app.Activity
import android.app.Dialog
import app.ads.AdTestSupport.Recorder
import app.ads.AdTestSupport.findAd
import app.ads.AdTestSupport.waitFor
import app.ads.model.AdRequest
import app.ads.model.AdResponse
import app.device.ads.request.data.AdData
import app.device.ads.request.data.AdInfo
import app.device.ads.request.data.SdkAdSourceInfo
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.logic.tools.ui.ProxyAdBannerView
import com.logic.tools.ui.ProxyAdContentView
import com.logic.tools.ui.ProxyAdTitleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A screen's own ad calls, answered offline by the slot configs and the SDK stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdsInScreensTest {
    private lateinit var activity: Activity
    /**
     * This is the activity's content view, so showIn has a container that is attached to a window.
     */
    private lateinit var container: ProxyAdContentView

    @Before
    fun setUp() {
        AdTestSupport.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = ProxyAdContentView(activity)
        activity.setContentView(container)
    }

    /**
     * Both listeners are attached before addPriorityAd, so the callbacks from the very start of
     * the load reach the Recorder. The test's onEnd runs inside onAdEnd, after "end" has been
     * added.
     */
    private fun request(moduleId: Int, entrance: Int, onEnd: (com.logic.tools.bean.AdCall) -> Unit): Recorder {
        val rec = Recorder().apply { this.onEnd = onEnd }
        val call = AdManager.obtainAdCall(AdRequest.Builder().setModuleId(moduleId).setEntrance(entrance).build())
        call.bindActivity(activity)
        call.setLoadListener(rec)
        call.setAdListener(rec)
        AdManager.addPriorityAd(call)
        return rec
    }

    @Test
    fun nativeAdAppearsInContainerAndReachesListenerOnClickAndClose() {
        lateinit var call: com.logic.tools.bean.AdCall
        // The call is kept from inside onEnd so that it can be released by its tag at the end of
        // the test.
        val rec = request(10685, 8) { call = it; it.showIn(container) }
        waitFor { "show" in rec.events }
        val ad = findAd(container)
        assertNotNull(ad)
        // Clicking the placeholder records "click", and clicking its second child records "close".
        // Both happen synchronously, so no waitFor is needed before the assertion.
        ad!!.performClick()
        ad.getChildAt(1).performClick()
        assertEquals(listOf("start", "end", "rendered", "show", "click", "close"), rec.events)
        // Show and click are reported; entrance 8 is a function-page ad, reported as such too.
        assertTrue(AdTestSupport.reports().any { it.startsWith("ad_show") })
        assertTrue(AdTestSupport.reports().any { it.startsWith("ad_click") })
        // The function-page reports put 8 in the fourth "||" field, which is the entrance passed
        // to request().
        assertTrue(AdTestSupport.reports().any { "f000_func_ad_show||1||null||8||2" in it })
        assertTrue(AdTestSupport.reports().any { "c000_func_ad_cli||1||null||8||2" in it })
        // The screen releases a shown ad by its tag once it is closed.
        AdManager.releaseAd(call.tag)
        assertNull(AdManager.findAdByTag(call.tag))
        // After release, the tag no longer finds the ad, and the call's state reads 5.
        assertEquals(5, call.state)
    }

    @Test
    fun mediationNativeBannerThatTakesNoClicksIsNoClickTarget() {
        // This banner is set not to take clicks. The title view beside it is the control case, and
        // showIn should give only the title a listener.
        val banner = ProxyAdBannerView(activity).apply { mIsSupportClick = false }
        val title = ProxyAdTitleView(activity)
        container.addView(banner)
        container.addView(title)
        val call = AdManager.obtainAdCall(AdRequest.Builder().setModuleId(3).build())
        // The response is built directly with a single TTNativeAd under id "1". No request runs,
        // so the Recorder gets "rendered" alone.
        call.adResponse = AdResponse(call.adTag, AdData().apply {
            info = AdInfo().apply { adSourceValue = 70; adTypeValue = 3 }
            setSourceInfo(SdkAdSourceInfo().apply {
                setAds("1", listOf(TTNativeAd(activity, "1", false)))
            })
        })
        val rec = Recorder()
        call.setAdListener(rec)
        call.showIn(container)
        assertEquals(listOf("rendered"), rec.events)
        assertTrue(title.hasOnClickListeners())
        assertTrue(!banner.hasOnClickListeners())
    }

    @Test
    fun interstitialShowsFullScreenAndCloses() {
        // An interstitial is shown with show(activity) instead of showIn, so it appears as a
        // dialog rather than inside the container.
        val rec = request(10787, 10) { it.show(activity) }
        waitFor { "show" in rec.events }
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The placeholder is looked up in the dialog's decor view. Its second child closes the
        // dialog and records "close".
        findAd(dialog.window!!.decorView)!!.getChildAt(1).performClick()
        assertTrue(!dialog.isShowing)
        assertEquals(listOf("start", "end", "show", "close"), rec.events)
    }

    @Test
    fun splashSkipReachesListenerAsRequestEnd() {
        // Entrance 1 with module 10669 is shown in the container like a native ad. The second
        // child of this placeholder records "skip", and no "close" follows it.
        val rec = request(10669, 1) { it.showIn(container) }
        waitFor { "show" in rec.events }
        findAd(container)!!.getChildAt(1).performClick()
        assertEquals(listOf("start", "end", "rendered", "show", "skip"), rec.events)
    }

    @Test
    fun rewardVideoGrantsTheRewardWhenWatchedThenCloses() {
        // No screen asks for a reward slot, so the loaded bean is put into a call by hand.
        var bean: Any? = null
        // The loader is called directly, and its success callback hands back the loaded bean.
        // waitFor pumps the looper until it arrives.
        ad.toutiao.ToutiaoRewardVideoLoader().load(activity, AdRequest.Builder().setModuleId(1).build(), "1", { bean = it }, {})
        waitFor { bean != null }
        val call = AdManager.obtainAdCall(AdRequest.Builder().setModuleId(2).build())
        val data = app.device.ads.request.data.AdData().apply {
            info = AdInfo().apply { adSourceValue = 64; adTypeValue = 4 }
            setSourceInfo(SdkAdSourceInfo().apply { setAds("1", listOf(bean!!)) })
        }
        call.adResponse = app.ads.model.AdResponse(call.adTag, data)
        val rec = Recorder()
        call.setAdListener(rec)
        // Nothing was requested, so the list starts at "show". Clicking the second child records
        // "reward" and then "close".
        call.show(activity)
        findAd(ShadowDialog.getLatestDialog().window!!.decorView)!!.getChildAt(1).performClick()
        assertEquals(listOf("show", "reward", "close"), rec.events)
    }
}
