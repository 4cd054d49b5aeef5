/*
 * Robolectric tests of the ad pipeline. They cover choosing a slot's entry from its rule JSON and
 * picking loaders and show adapters by source and type. They also cover the event order of a
 * failed load and its retry, the splash timeout error, reading slot config through a stubbed OSS
 * client, and the power and server switches. Every test starts from AdTestSupport.start. The
 * asynchronous tests poll with waitFor on the strings the Recorder logs, such as start, tick:0 and
 * error with a code.
 */
package app.ads

import ad.network.adapters.AdAdapterRegistry
import ad.network.adapters.TtBannerExpressAdapter
import ad.network.adapters.TtFeedExpressAdapter
import ad.toutiao.AdapterRegistry
import ad.toutiao.FeedExpressAdLoader
import ad.toutiao.SplashAdLoader
import ad.toutiao.ToutiaoSplashLoader
import app.ad.callback.AdResultListener
import app.ads.AdTestSupport.Recorder
import app.ads.AdTestSupport.waitFor
import app.ads.model.AdError
import app.ads.model.AdRequest
import app.ads.model.AdResponse
import app.ads.model.AdSource
import app.ads.model.AdType
import app.ads.request.AdsInitHelper
import app.ads.request.AdsRequestLoader
import app.device.ads.request.config.StatsPayload
import app.device.ads.request.data.AdData
import app.device.ads.request.data.AdInfo
import app.device.ads.request.data.SdkAdSourceInfo
import app.server.config.ServerConfigManager
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.bytedance.msdk.api.splash.TTSplashAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.logic.tools.bean.AdCall
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import oss.download.OssDownloader
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdRulesTest {

    @Before
    fun setUp() {
        AdTestSupport.start()
    }

    @Test
    fun firstEntryWhoseFilterPassesWins() {
        // With versionCode 16 and this StatsPayload, the first entry fails min_version 20 and the
        // second fails is_upgrade. The test expects the third entry, with its install_days filter,
        // to be chosen.
        AdsInitHelper.versionCode = 16
        AdsInitHelper.config = StatsPayload("", 0L, false)
        val json = """[
            {"Filter":{"min_version":20},"AdsRequestType":1,"AdsInfo":[{"AdSource":62,"AdType":3,"AdId":"1"}]},
            {"Filter":{"is_upgrade":true},"AdsRequestType":1,"AdsInfo":[{"AdSource":69,"AdType":3,"AdId":"2"}]},
            {"Filter":{"install_days":1},"AdsInfo":[{"AdSource":64,"AdType":10,"AdId":"3","VirtualId":7}]}]"""
        val result = AdsRequestLoader(0, 10685, null).parseAds(json)!!
        // The chosen entry sets no AdsRequestType and 0 is expected for it; its one ad keeps AdId
        // 3 as realId and VirtualId 7.
        assertEquals(0, result.first)
        assertEquals(listOf("3"), result.second.map { it.realId })
        assertEquals(7, result.second[0].virtualId)
    }

    @Test
    fun loaderAndShowAdapterAreChosenBySourceAndType() {
        assertTrue(AdapterRegistry.findAdapter(AdSource.Toutiao, AdType.FeedExpress) is FeedExpressAdLoader)
        assertTrue(AdapterRegistry.findAdapter(AdSource.Toutiao, AdType.Splash) is ToutiaoSplashLoader)
        // A source and type pair with no registered loader gives null rather than an error.
        assertNull(AdapterRegistry.findAdapter(AdSource.Tencent, AdType.Feed))

        fun adapterFor(type: AdType): Any? {
            // Only the type differs between the two calls, while source value 64 and the single
            // TTNativeExpressAd stay the same, so the adapter is picked by type.
            val info = AdInfo().apply { adSourceValue = 64; adTypeValue = type.value }
            val data = AdData().apply {
                this.info = info
                setSourceInfo(SdkAdSourceInfo().apply { setAds("9", listOf(TTNativeExpressAd(null, 0f, 0f))) })
            }
            val call = AdCall(AdRequest.Builder().setModuleId(1).build())
            call.adResponse = AdResponse(call.adTag, data)
            return AdAdapterRegistry.findAdapter(call)
        }
        assertTrue(adapterFor(AdType.FeedExpress) is TtFeedExpressAdapter)
        assertTrue(adapterFor(AdType.Banner) is TtBannerExpressAdapter)
    }

    @Test
    fun failedLoadTicksOnceThenErrsAndARetryGetsANewCall() {
        val retried = mutableListOf<AdCall>()
        val rec = Recorder()
        // A slot without a config ends in an error; a retry from onAdError must be queued anew.
        val request = AdRequest.Builder().setModuleId(424242).build()
        val call = AdManager.obtainAdCall(request)
        // With notifyDuration 0, the expected sequence holds a single tick, tick:0, before the
        // error.
        call.notifyDuration = 0
        call.setEventListener(object : app.ad.callback.AdEventListener {
            override fun onAdStart(adCall: AdCall) = rec.onAdStart(adCall)
            override fun onAdTick(time: Long, adCall: AdCall) { rec.events += "tick:$time" }
            override fun onAdError(adCall: AdCall, adError: app.ads.model.AdError) {
                rec.onAdError(adCall, adError)
                // The isEmpty guard retries only once, so the retry's own error does not queue
                // further calls.
                if (retried.isEmpty()) retried += AdManager.obtainAdCall(request).also { AdManager.addPriorityAd(it) }
            }
        })
        AdManager.addPriorityAd(call)
        waitFor { rec.events.any { it.startsWith("error") } }
        assertEquals(listOf("start", "tick:0", "error:-100"), rec.events)
        // The retry must be a new AdCall rather than the failed one reused, and it must reach the
        // same state 5 the first call ended in.
        assertNotSame(call, retried[0])
        assertEquals(5, call.state)
        waitFor { retried[0].state == 5 }
    }

    @Test
    fun mediationSplashTimeoutFailsTheLoad() {
        val errors = mutableListOf<Int>()
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).get()
        val listener = object : AdResultListener<TTSplashAd> {
            override fun onSuccess(result: TTSplashAd) {}
            override fun onFailure(error: AdError) { errors += error.failCode }
        }
        // The callback is built directly and its timeout is fired by hand; exactly one failure,
        // with code -200, is expected.
        SplashAdLoader.SplashAdCallback(listener, TTSplashAd(activity, "1")).onAdLoadTimeout()
        assertEquals(listOf(-200), errors)
    }

    @Test
    fun slotConfigFromTheLocalCopyClosesTheServerStream() {
        val key = "Ads/test/10686"
        val path = app.core.AppHolder.application.filesDir.path + "/OSS/" + key
        // The local copy under filesDir/OSS/key carries md5 m1, the same value as the server
        // metadata set below.
        OssDownloader.saveBytes(JSONObject().put("md5", "m1").put("content", "[]").toString().toByteArray(), path)
        var closed = false
        val result = GetObjectResult()
        result.statusCode = 200
        result.metadata = ObjectMetadata().apply { contentMD5 = "m1" }
        // close is overridden only to record that the stream was closed.
        result.objectContent = object : ByteArrayInputStream("[]".toByteArray()) {
            override fun close() { closed = true }
        }
        val client = OssDownloader.ossClient
        // The proxy answers getObject with the prepared result and every other OSS method with
        // null.
        OssDownloader.ossClient = Proxy.newProxyInstance(OSS::class.java.classLoader, arrayOf(OSS::class.java)) { _, m, _ ->
            if (m.name == "getObject") result else null } as OSS
        try {
            assertEquals("[]", OssDownloader.fetchContent(key))
            // The content must come back as [] and the server stream must have been closed.
            assertTrue(closed)
        } finally {
            // Puts the original client back so later tests see the real one.
            OssDownloader.ossClient = client
        }
    }

    @Test
    fun noAdLoadsWithThePowerSwitchOffOrTheServerSwitchOff() {
        // With the power switch off, the load is expected to end with error -101 as its last
        // event.
        app.core.AppPowerHelper.powerEnabled = false
        val rec = Recorder()
        val call = AdManager.obtainAdCall(AdRequest.Builder().setModuleId(10685).build())
        call.setEventListener(rec)
        AdManager.addPriorityAd(call)
        waitFor { rec.events.any { it.startsWith("error") } }
        assertEquals("error:-101", rec.events.last())

        val internal = ServerConfigManager.getInternalConfig()
        // With isStarted false the interceptor must block a FeedExpress request from
        // AdSource.Toutiao. The finally block turns it back on for the other tests.
        internal.isStarted = false
        try {
            assertTrue(app.ads.config.AppPowerHelper.Companion.AdInterceptor().shouldIntercept(AdSource.Toutiao, AdType.FeedExpress, "1"))
        } finally {
            internal.isStarted = true
        }
    }
}
