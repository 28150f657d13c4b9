package io.dcloud.uniappxv.vue.vapor

/**
 * Thread values
 */
open class UniSharedDataRunThread {
    /**
     * Unlike the other value holders here, these are val and cannot be reassigned.
     */
    companion object {
        /** 主线程（应用线程） */
        val main: Number = 0

        /** DOM 渲染线程 */
        val DOM: Number = 1
    }
}
