/*
 * Builds the error object that is handed to fail and complete.
 */
package uts.sdk.modules.DCloudUniShareWithSystem

import io.dcloud.uniapp.UniError

public open class ShareWithSystemFailImpl : UniError, IShareWithSystemFail {
    constructor (errCode: ShareWithSystemErrorCode, errMsg: String?) : super() {
        this.errSubject = ShareWithSystemUniErrorSubject
        this.errCode = errCode
        // For example, code 1310602 with errMsg "timeout" gives "Failed to share, the reason:
        // timeout". An unknown code with no errMsg gives an empty message.
        var errMsgContent = ShareWithSystemUniErrors.get(errCode) ?: ""
        if (errMsg != null) {
            errMsgContent = "" + errMsgContent + ", the reason: " + errMsg
        }
        this.errMsg = errMsgContent
    }
}
