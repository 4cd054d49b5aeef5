package app.ad.callback

import app.ads.model.AdError

/**
 * 广告通用结果回调接口
 *
 * 支持泛型返回数据。
 */
interface AdResultListener<T> {
    /**
     * 成功回调
     *
     * @param result 返回的结果数据，类型由泛型 T 指定
     */
    fun onSuccess(result: T)

    /**
     * 失败回调
     *
     * @param error 广告错误信息
     */
    fun onFailure(error: AdError)
}
