/*
 * Adds timer start and elapsed-time tick callbacks to RequestListener.
 */
package app.ad.callback

import app.ads.sdk.request.RequestListener

/**
 * 广告加载的超时监听
 *
 * @see RequestListener
 */
interface AdTimerListener : RequestListener {
    fun onTick(time: Long)
    fun onStart()
}
