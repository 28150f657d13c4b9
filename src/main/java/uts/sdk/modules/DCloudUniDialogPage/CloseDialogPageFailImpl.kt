/*
 * Failure result for closing a dialog page; it passes the message to UniError and holds an error
 * code that defaults to 4.
 */
package uts.sdk.modules.DCloudUniDialogPage

import io.dcloud.uniapp.UniError

open class CloseDialogPageFailImpl : UniError, CloseDialogPageFail {
    override lateinit var errCode: Number

    constructor(errMsg: String = "", errCode: Number = 4) : super(errMsg) {
        this.errCode = errCode
    }
}
