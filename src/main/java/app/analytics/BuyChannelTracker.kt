/*
 * Wraps the AppsFlyer SDK: init stores the parameters once and builds an AfConversionHandler with
 * the dev key, and addListener and start then forward to that handler. init must run before
 * addListener, start or the buyer getters, because those read lateinit fields. Buyer status and
 * type combine the params flag with values from UserInfo.
 */
package app.analytics

import androidx.lifecycle.MutableLiveData
import app.analytics.attribution.AfCallback
import app.analytics.attribution.AfConversionHandler
import app.core.AppHolder.application
import app.core.BaseHelper
import app.device.monitor.LogUtils
import app.device.monitor.PrefsHelper
import com.appsflyer.AppsFlyerLib

/**
 * Appsflyer封装
 */
object BuyChannelTracker : BaseHelper() {
    private lateinit var params: BuyChannelParams
    private val paramsLiveData = MutableLiveData<UserInfo>()
    private lateinit var appsFlyerHelper: AfConversionHandler


    @JvmStatic
    fun init(params: BuyChannelParams) {
        // liveState is the BaseHelper flag that is set true at the end of init, so a later init
        // call after it is delivered does nothing.
        if (liveState.value == true) return
        LogUtils.debug("BuyChannel", "初始化买量")
        this.params = params
        appsFlyerHelper = AfConversionHandler(application, params.appsFlyerDevKey)
        liveState.postValue(true)
    }

    fun addListener(listener: AfCallback) {
        appsFlyerHelper.addCallback(listener)
    }

    fun start() {
        appsFlyerHelper.startTracking(application)
    }

    fun logEvent(event: String, params: Map<String, Any>) {
        try {
            // Exceptions from the SDK are swallowed so that event logging never throws to the
            // caller.
            AppsFlyerLib.getInstance().trackEvent(application, event, params)
        } catch (ignore: Exception) {
        }
    }

    // 买量渠道
    val buyerChannel: String
        get() = params.apkChannel

    /**
     * Gives 1 for a declared buyer; otherwise the type comes from UserInfo.
     */
    val buyerType: Int
        get() = if (params.buyer) 1 else UserInfo.getChannelUseType()

    val campaign: String
        get() = UserInfo.getCampaign()

    // 是否买量用户
    val isBuyer: Boolean
        get() = params.buyer || UserInfo.isBuyingUser()

    /**
     * 次日留存打点
     */
    fun reportDay2Retention() {
        val state = PrefsHelper.getInstance().getBoolean("kiatsk", false)
        if (!state) {
            LogUtils.debug("BuyChannel", "AF次日留存打点")
            AppsFlyerLib.getInstance().trackEvent(application, "day2Retention", mapOf(
                    "isBuyer" to isBuyer,
                    "buyerChannel" to buyerChannel,
                    "campaign" to campaign
            ))
        } else {
            LogUtils.debug("BuyChannel", "AF次日留存已经打过点，不再统计")
        }
        // The flag is written after the check whatever its value, so the day-2 event is sent at
        // most once per stored preferences.
        PrefsHelper.getInstance().putBoolean("kiatsk", true)
    }
}
