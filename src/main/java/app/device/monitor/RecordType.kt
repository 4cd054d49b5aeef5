package app.device.monitor

/**
 * value is the recordId matched against stored rows, so it must stay unique and unchanged.
 */
enum class RecordType(val value: Int) {
    DEFAULT(1), //默认
    ENTER_APP(2), //进入app
    SPLASH(3),  //app开屏
    HOME_INTERACTION_AD(4),  //首页插屏
    JUNK_CLEAN(5),  //垃圾清理
    UPDATE(6), //软件更新
    MEMORY_BOOST(7),  //内存加速
}
