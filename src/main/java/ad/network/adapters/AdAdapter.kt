package ad.network.adapters

import android.app.Activity
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import app.ad.callback.AdListener
import app.ads.model.AdResponse
import com.logic.tools.bean.AdCall

/**
 * 填充器基类
 * @param <T> 广告的类型
 */
abstract class AdAdapter<T : Any> {
    lateinit var adBean: T
    lateinit var adResponse: AdResponse
    lateinit var adCall: AdCall

    abstract fun matches(adResponse: AdResponse):Boolean

    /**
     * Must run before render, show or destroy, which read these lateinit fields. Throws when the
     * call has no response; the cast to T is unchecked, so a mismatch surfaces only on use.
     */
    fun bind(adCall: AdCall) {
        this.adCall = adCall
        this.adResponse = adCall.getAdResponse()!!
        this.adBean = adResponse.adBean as T
    }

    abstract fun render(
        activity: Activity,
        adTag: String,
        fangAdView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adBehaviorCallback: AdListener
    )

    abstract fun show(
        activity: Activity,
        adTag: String,
        adBehaviorCallback: AdListener
    )

    abstract fun destroy()
}
