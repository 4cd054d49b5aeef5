package app.ad.loader

import android.content.Context
import app.ad.callback.AdTimerListener
import app.ads.model.AdRequest

/**
 * 广告加载器
 */
interface AdLoader {
    /**
     * 加载广告，加载计时通过 listener 回调
     */
    fun load(context: Context, adRequest: AdRequest,listener: AdTimerListener)
}
