/*
 * Success result for startPullDownRefresh, whose errMsg defaults to startPullDownRefresh:ok.
 */
package uts.sdk.modules.DCloudUniPullDownRefresh

import io.dcloud.uniapp.extapi.AsyncApiSuccessResult

open class StartPullDownRefreshSuccessImpl(
    errMsg: String = "startPullDownRefresh:ok")
    :AsyncApiSuccessResult {
    override lateinit var errMsg: String
    init {
        this.errMsg = errMsg
    }
}
