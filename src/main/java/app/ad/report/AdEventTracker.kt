/*
 * Turns UI and flow events into analytics records. Each public function builds a new
 * Protocol103Bean with a fixed event name, fills any of its tab, target or position fields from
 * the arguments, and passes the bean to StatisticsManager.track. The object has no fields, so
 * calls share no state, need no order and may repeat. Every name starting with "c000_" ends in
 * "_cli", every name starting with "f000_" ends in "_show", and the four "a000_" names belong to
 * the report functions. Arguments are stored exactly as given, with no checking.
 */
package app.ad.report

import app.stats.StatisticsManager
import app.stats.bean.Protocol103Bean

/**
 * As a Kotlin object this is a single instance, so callers use AdEventTracker.functionName() with
 * no setup.
 */
object AdEventTracker {

    /**
     * item //穿插展示
     */
    fun showInTurn() {
        // A fresh bean per call means no field set for an earlier event can carry over into this
        // one.
        val bean = Protocol103Bean("f000_in_turn_show")
        StatisticsManager.track(bean)
    }

    /**
     * develop-天线检测-检测结果 //戳点
     */
    fun reportJcResult(tab: String) {
        val bean = Protocol103Bean("a000_jc_result")
        // Only tab is set here; target and position are not touched by this call.
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * dev-JS-结束聚类 //戳点
     */
    fun reportJsSuccess() {
        val bean = Protocol103Bean("a000_js_suc")
        StatisticsManager.track(bean)
    }

    /**
     * develop-开屏-关闭 //戳点
     */
    fun reportKpClose(target: String, tab: String) {
        // Both fields are set before track receives the bean, so any new field must also be
        // assigned ahead of the track call.
        val bean = Protocol103Bean("c000_kp_close_cli")
        bean.target = target
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * 非弹窗️加载页️-查看 //曝光
     */
    fun showLoadPage(target: String) {
        val bean = Protocol103Bean("f000_load_page_show")
        // Here the caller's value goes into target, not tab.
        bean.target = target
        StatisticsManager.track(bean)
    }

    /**
     * 更多-预约更多 //戳点
     */
    fun clickMoreButton() {
        // Events without parameters send only the fixed name, so the name alone tells one of these
        // clicks from another.
        val bean = Protocol103Bean("c000_more_button_cli")
        StatisticsManager.track(bean)
    }

    /**
     * 主-单次竞标 //戳点
     */
    fun clickOnceButton() {
        val bean = Protocol103Bean("c000_once_button_cli")
        StatisticsManager.track(bean)
    }

    /**
     * 主-开启竞标 //戳点
     */
    fun clickOpenButton() {
        val bean = Protocol103Bean("c000_open_button_cli")
        StatisticsManager.track(bean)
    }

    /**
     * 记录
     */
    fun clickOurEnter() {
        val bean = Protocol103Bean("c000_our_enter_cli")
        StatisticsManager.track(bean)
    }

    /**
     * 速度-点赞
     */
    fun clickPerWin(tab: String) {
        // Takes the same tab argument as showPerWin, so both records carry the value each caller
        // passes.
        val bean = Protocol103Bean("c000_per_win_cli")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * 速度-我赢了弹框 //曝光
     */
    fun showPerWin(tab: String) {
        val bean = Protocol103Bean("f000_per_win_show")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * 主-拍照查下 //戳点
     */
    fun clickPhotoButton() {
        val bean = Protocol103Bean("c000_photo_button_cli")
        StatisticsManager.track(bean)
    }

    /**
     * Wi-Fi弹框️-退出
     */
    fun clickQuitPopup(tab: String) {
        // The click event records a tab, while showQuitPopup below sends none.
        val bean = Protocol103Bean("c000_quit_popup_cli")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * Wi-Fi弹框️ //曝光
     */
    fun showQuitPopup() {
        val bean = Protocol103Bean("f000_quit_popup_show")
        StatisticsManager.track(bean)
    }

    /**
     * 福利-推荐试一下 //戳点
     */
    fun clickReferButton() {
        val bean = Protocol103Bean("c000_refer_button_cli")
        StatisticsManager.track(bean)
    }

    /**
     * 主-周边查下 //戳点
     */
    fun clickScanButton() {
        val bean = Protocol103Bean("c000_scan_button_cli")
        StatisticsManager.track(bean)
    }

    /**
     * 福利-网络优化入口 //戳点
     */
    fun clickSpeedEnter(tab: String) {
        // tab is copied into the bean unchanged; an empty string is still sent.
        val bean = Protocol103Bean("c000_speed_enter_cli")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * con-tab-聚类 //曝光
     */
    fun showTabCon(tab: String) {
        // tab is the only detail recorded for this exposure event.
        val bean = Protocol103Bean("f000_tab_con_show")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * tab-找机场 //曝光
     */
    fun showTabFound() {
        val bean = Protocol103Bean("f000_tab_found_show")
        StatisticsManager.track(bean)
    }

    /**
     * tab-我的 //曝光
     */
    fun showTabMine() {
        val bean = Protocol103Bean("f000_tab_mine_show")
        StatisticsManager.track(bean)
    }

    /**
     * 新手流程️-清除电池/优化网络
     */
    fun clickTestEnter(tab: String) {
        // Same pattern as the other tab events: one string field, then track.
        val bean = Protocol103Bean("c000_test_enter_cli")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * pop-获取按钮 //戳点
     */
    fun clickTurnEnter() {
        val bean = Protocol103Bean("c000_turn_enter_cli")
        StatisticsManager.track(bean)
    }

    /**
     * 福利-再送一次 //戳点
     */
    fun clickAgainButton() {
        val bean = Protocol103Bean("c000_again_button_cli")
        StatisticsManager.track(bean)
    }

    /**
     * con-toolbar
     */
    fun clickConToolbar(tab: String) {
        // The click records a tab, while showConToolbar sends the name alone.
        val bean = Protocol103Bean("c000_con_toolbar_cli")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * con-toolbar //曝光
     */
    fun showConToolbar() {
        val bean = Protocol103Bean("f000_con_toolbar_show")
        StatisticsManager.track(bean)
    }

    /**
     * develop-连接-连接结果 //戳点
     */
    fun reportConnectResult(tab: String) {
        // Uses the "a000_" prefix like the other report functions, with the result passed as tab.
        val bean = Protocol103Bean("a000_connect_result")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * 课程按钮
     */
    fun clickCourseButton() {
        val bean = Protocol103Bean("c000_course_button_cli")
        StatisticsManager.track(bean)
    }

    /**
     * 小组件按钮
     */
    fun clickWidgetButton() {
        val bean = Protocol103Bean("c000_widget_button_cli")
        StatisticsManager.track(bean)
    }

    /**
     * 意见反馈按钮
     */
    fun clickFeedback() {
        // The event name contains "_button" although the function name does not, so searches for
        // this event need the string itself.
        val bean = Protocol103Bean("c000_feedback_button_cli")
        StatisticsManager.track(bean)
    }

    /**
     * 关于按钮
     */
    fun clickAbout() {
        val bean = Protocol103Bean("c000_about_button_cli")
        StatisticsManager.track(bean)
    }

    /**
     * dev-CS-结束检测 //戳点
     */
    fun reportCsSuccess() {
        // Takes no arguments, so the record holds only its name.
        val bean = Protocol103Bean("a000_cs_suc")
        StatisticsManager.track(bean)
    }

    /**
     * 考试入口️
     */
    fun clickExamEnter(tab: String) {
        val bean = Protocol103Bean("c000_exam_enter_cli")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * 主-找机场 //戳点
     */
    fun clickFindButton() {
        val bean = Protocol103Bean("c000_find_button_cli")
        StatisticsManager.track(bean)
    }

    /**
     * 非弹窗️-功能广告 //戳点
     */
    fun clickFuncAd(tab: String, location: String) {
        val bean = Protocol103Bean("c000_func_ad_cli")
        bean.tab = tab
        // The location argument is written to the bean's position field; AdReportListener passes
        // "1" or "2" here.
        bean.position = location
        StatisticsManager.track(bean)
    }

    /**
     * 非弹窗️-功能广告 //曝光
     */
    fun showFuncAd(tab: String, location: String) {
        val bean = Protocol103Bean("f000_func_ad_show")
        bean.tab = tab
        // Same fields as clickFuncAd; only the event name changes, from "_cli" to "_show".
        bean.position = location
        StatisticsManager.track(bean)
    }

    /**
     * 速度-功能入口️ //戳点
     */
    fun clickFuncEnter(tab: String) {
        val bean = Protocol103Bean("c000_func_enter_cli")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * iOS抢隧道网速-进入
     */
    fun clickInButton() {
        val bean = Protocol103Bean("c000_in_button_cli")
        StatisticsManager.track(bean)
    }

    /**
     * 应用市场-图标列表 //戳点
     */
    fun clickInCpu(tab: String) {
        // The click and showInCpu below take the same tab argument under different event names.
        val bean = Protocol103Bean("c000_in_cpu_cli")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * 应用市场-图标列表 //曝光
     */
    fun showInCpu(tab: String) {
        val bean = Protocol103Bean("f000_in_cpu_show")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * 福利-协议弹框 //曝光
     */
    fun showInAgree(tab: String) {
        // tab is stored as given; a null cannot be passed because the parameter type is non-null
        // String.
        val bean = Protocol103Bean("f000_in_agree_show")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * 通知授权-通知开启 //曝光
     */
    fun showInCord() {
        val bean = Protocol103Bean("f000_in_cord_show")
        StatisticsManager.track(bean)
    }

    /**
     * 福利-详情按钮 //曝光
     */
    fun showInDetail(tab: String) {
        val bean = Protocol103Bean("f000_in_detail_show")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * 指定观察-拍照查下 //曝光
     */
    fun showInExam() {
        val bean = Protocol103Bean("f000_in_exam_show")
        StatisticsManager.track(bean)
    }

    /**
     * 指定观察-跳转链接/sta引擎广告 //曝光
     */
    fun showInLink() {
        val bean = Protocol103Bean("f000_in_link_show")
        StatisticsManager.track(bean)
    }

    /**
     * 福利-信息确认-ruleUrl/保存截图/重新识别
     */
    fun clickInSave(tab: String) {
        // clickInSave and showInSave share one doc comment; only the event name differs.
        val bean = Protocol103Bean("c000_in_save_cli")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * 福利-信息确认-ruleUrl/保存截图/重新识别
     */
    fun showInSave(tab: String) {
        val bean = Protocol103Bean("f000_in_save_show")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * 周边-周边扫描 //曝光
     */
    fun showInScan() {
        val bean = Protocol103Bean("f000_in_scan_show")
        StatisticsManager.track(bean)
    }

    /**
     * 福利-去授权按钮 //曝光
     */
    fun showInSecret(tab: String) {
        // Like the other "f000_in_" exposures, the only extra field is tab.
        val bean = Protocol103Bean("f000_in_secret_show")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * iOS抢隧道网速-抢购页 //曝光
     */
    fun showInSpeed(tab: String) {
        val bean = Protocol103Bean("f000_in_speed_show")
        bean.tab = tab
        StatisticsManager.track(bean)
    }

    /**
     * test-test介绍 //曝光
     */
    fun showInTest() {
        // The last exposure event; like every function here it builds, fills and tracks a new bean
        // within the call.
        val bean = Protocol103Bean("f000_in_test_show")
        StatisticsManager.track(bean)
    }
}
