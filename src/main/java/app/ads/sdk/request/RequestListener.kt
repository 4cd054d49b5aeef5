/*
 * Callback through which a slot request reports its result; AdInfoRequest's sink forwards to it.
 */
package app.ads.sdk.request

import app.device.ads.request.data.AdData

/**
 * Outcome of one slot request.
 */
interface RequestListener {
    fun onAdLoaded(success: Boolean, adData: AdData?)
    fun onLoadFailed(errorCode: Int)
}
