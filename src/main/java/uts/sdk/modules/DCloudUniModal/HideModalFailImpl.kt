/*
 * Failure result for hiding a modal: a UniError whose message and code default to a cancel with
 * code 4.
 */
package uts.sdk.modules.DCloudUniModal

import io.dcloud.uniapp.UniError

open class HideModalFailImpl(errMsg: String = "hideModal:fail cancel", errCode: Number = 4): UniError(), HideModalFail {
    override lateinit var errCode: Number
    init {
        this.errMsg = errMsg
        this.errCode = errCode
    }
}
