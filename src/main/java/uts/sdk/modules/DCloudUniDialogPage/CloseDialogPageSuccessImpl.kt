/*
 * Success result for closing a dialog page; its message defaults to "closeDialogPage: ok".
 */
package uts.sdk.modules.DCloudUniDialogPage

import io.dcloud.uniapp.extapi.AsyncApiSuccessResult

open class CloseDialogPageSuccessImpl : AsyncApiSuccessResult {
    override lateinit var errMsg: String

    constructor(errMsg: String = "closeDialogPage: ok") {
        this.errMsg = errMsg
    }
}
