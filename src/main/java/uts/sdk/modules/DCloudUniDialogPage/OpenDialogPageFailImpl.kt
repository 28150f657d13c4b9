/*
 * Failure result for opening a dialog page. It keeps its message in its own errMsg property rather
 * than passing it to the UniError constructor, and its error code defaults to 4.
 */
package uts.sdk.modules.DCloudUniDialogPage

import io.dcloud.uniapp.UniError

open class OpenDialogPageFailImpl : UniError, OpenDialogPageFail {
    override lateinit var errMsg: String
    override lateinit var errCode: Number

    constructor(errMsg: String = "", errCode: Number = 4) : super() {
        this.errMsg = errMsg
        this.errCode = errCode
    }
}
