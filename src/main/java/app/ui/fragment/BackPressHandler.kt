package app.ui.fragment

/**
 * 处理返回键
 */
interface BackPressHandler {
    /**
     * 是否拦截返回键
     * 如果已于消化，则返回true
     */
    fun onBackPressed(): Boolean
}
