/*
 * Failure result for showing a modal: a UniError whose message and code default to a cancel with
 * code 4.
 */
package uts.sdk.modules.DCloudUniModal

import io.dcloud.uniapp.UniError

open class ShowModalFailImpl(errMsg: String = "showModal:fail cancel", errCode: Number = 4): UniError(), ShowModalFail {
    override lateinit var errCode: Number
    init {
        this.errMsg = errMsg
        this.errCode = errCode
    }
}
