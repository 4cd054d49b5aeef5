package app.ad.callback

import com.logic.tools.bean.AdCall

/**
 * 广告监听接口
 *
 * 用于接收广告生命周期各阶段事件
 */
interface AdListener {
    /** 请求广告 */
    fun onAdRequest(adCall: AdCall) {}

    /** 广告加载完成 */
    fun onAdLoaded(adCall: AdCall) {}

    /** 广告开始显示 */
    fun onAdShown(adCall: AdCall) {}

    /** 广告被点击 */
    fun onAdClicked(adCall: AdCall) {}

    /** 广告被关闭 */
    fun onAdClosed(adCall: AdCall) {}

    /** 广告播放完成 */
    fun onAdCompleted(adCall: AdCall) {}
}
