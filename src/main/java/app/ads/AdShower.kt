/*
 * Renders an ad through its adapter into the given layout, going through the proxy activity when
 * the context does not lead to a live Activity.
 */
package app.ads

import android.content.Context
import app.ad.callback.AdListener
import ad.network.adapters.AdAdapter
import ad.widget.AdLayoutHost
import ad.widget.AdWidget
import app.device.monitor.asActivity as findActivity

class AdShower {
    fun showAd(
        context: Context,
        presenter: AdAdapter<*>,
        adView: AdLayoutHost,
        customAdWidget: Array<AdWidget>,
        adTag: String,
        adBehaviorCallback: AdListener
    ) {
        val activity = context.findActivity()
        // A missing, finishing or destroyed Activity cannot host the ad, so rendering waits until
        // the proxy activity hands over its own Activity.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            AdActivityLauncher.launch(context) {
                presenter.render(it, adTag, adView, customAdWidget, adBehaviorCallback)
            }
        } else {
            presenter.render(activity, adTag, adView, customAdWidget, adBehaviorCallback)
        }
    }
}
