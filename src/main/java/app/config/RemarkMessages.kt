/*
 * Holds a mutable string key, shared through the companion object, for the event sent after a
 * remark submission.
 */
package app.config

/**
 * 点评页面提交后通信事件
 */
class RemarkMessages {
    /**
     * Members here are read through the class name, so no instance is needed.
     */
    companion object {

        /**
         * 成功刷新首页
         */
        var successRefreshKey:String = "remark_success_refresh_home"
    }
}
