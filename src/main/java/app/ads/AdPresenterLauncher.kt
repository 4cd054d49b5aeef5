/*
 * Shows a loaded ad adapter. A context that is an Activity is used directly. Any other context
 * first launches a host activity through AdActivityLauncher, and the ad is shown from that
 * activity.
 */
package app.ads

import android.app.Activity
import android.content.Context
import app.ad.callback.AdListener
import app.ad.callback.AdListenerGroup
import ad.network.adapters.AdAdapter
import com.logic.tools.bean.AdCall

class AdPresenterLauncher {
    /**
     * 得到广告数据之后, 选择广告展示的载体
     */
    fun showAd(
        context: Context,
        adResponsePresenter: AdAdapter<*>,
        adTag: String,
        adBehaviorCallback: AdListener
    ) {
        if (context is Activity) {
            adResponsePresenter.show(context, adTag, adBehaviorCallback)
        } else {
            // The adapter's show needs an Activity, so the ad is shown inside the launch callback
            // once the host activity exists.
            AdActivityLauncher.launch(context) { activity ->
                val listenerGroup = adBehaviorCallback as? AdListenerGroup
                // Closes the host activity once the ad is done with it
                val finishListener = object : AdListener {
                    override fun onAdRequest(adCall: AdCall) {
                        activity.finish()
                    }

                    override fun onAdClosed(adCall: AdCall) {
                        activity.finish()
                    }
                }
                // The finish listener is attached only when the callback is an AdListenerGroup.
                // With any other listener, this code never finishes the launched activity.
                listenerGroup?.addListener(finishListener)
                adResponsePresenter.show(activity, adTag, adBehaviorCallback)
            }
        }
    }
}
