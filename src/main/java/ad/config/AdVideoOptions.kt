/*
 * Builds the video options for the TTVideoOption SDK in three steps. It first builds a GDT option
 * with muted autoplay, the detail page enabled, user controls off and a duration range of 5 to 15.
 * It then builds a Baidu option that caches video only on Wi-Fi. Finally it builds a top-level
 * option, with sound on at Admob volume 1, that embeds both.
 */
package ad.config

import com.bytedance.msdk.api.BaiduExtraOptions
import com.bytedance.msdk.api.GDTExtraOption
import com.bytedance.msdk.api.TTVideoOption

class AdVideoOptions {
    companion object {
        /**
         * The sub-options are built first because the final builder takes them as arguments, and
         * each call returns newly built objects.
         */
        fun createVideoOptions(): TTVideoOption {
            // ========= 广点通(GDT) 配置 =========
            val gdtOption = GDTExtraOption.Builder()
                .setGDTAutoPlayMuted(true) // 设置广点通广告是否自动静音播放
                .setGDTDetailPageMuted(false) // 设置广点通广告详情页视频是否默认静音播放
                .setGDTEnableDetailPage(true) // 设置广点通广告是否支持视频落地页
                .setGDTEnableUserControl(false) // 设置广点通广告是否显示视频控制端
                .setGDTMaxVideoDuration(15) // 设置广点通广告视频最大时长
                .setGDTMinVideoDuration(5) // 设置广点通广告视频最小时长
                .setAutoPlayPolicy(0) // 设置广点通广告自动播放策略
                .setDownAPPConfirmPolicy(0) // 设置广点通下载类广告二次确认策略
                .setBrowserType(0) // 设置广点通广告落地页浏览器类型
                .build()
            
            // ========= 百度视频 配置 =========
            val baiduOptions = BaiduExtraOptions.Builder()
                .setGDTExtraOption(2)
                .setCacheVideoOnlyWifi(true) // 设置视频广告仅在wifi环境下缓存
                .build()
            
            // ========= GroMore 视频配置 =========
            return TTVideoOption.Builder()
                .setMuted(false) // 设置广告播放过程中的声音，true为静音，false为有声音
                .setAdmobAppVolume(1f) // 设置Admob广告播放音量
                .setGDTExtraOption(gdtOption) // 设置广点通视频配置
                .setBaiduExtraOption(baiduOptions) // 设置百度视频配置
                .build()
        }
    }
}
