/*
 * Error result for a failed start, carrying a message and a numeric errCode that defaults to 4.
 */
package uts.sdk.modules.DCloudUniPullDownRefresh

import io.dcloud.uniapp.UniError

open class StartPullDownRefreshFailImpl(
    errMsg: String = "startPullDownRefresh:fail", errCode: Number = 4
): UniError(), StartPullDownRefreshFail {
    override lateinit var errCode: Number
    init {
        this.errMsg = errMsg
        this.errCode = errCode
    }
}
