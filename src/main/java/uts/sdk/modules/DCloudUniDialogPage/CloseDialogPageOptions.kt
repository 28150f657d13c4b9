/*
 * Options for closing a dialog page. Every field is optional, and closeDialogPage also accepts
 * null in place of the whole object. The closeDialogPage handlers call success or fail first and
 * then complete with that same result object. So complete receives either a
 * CloseDialogPageSuccessImpl or a CloseDialogPageFailImpl.
 */
package uts.sdk.modules.DCloudUniDialogPage

import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSObject

open class CloseDialogPageOptions : UTSObject {
    var dialogPage: UniPage? = null
    var animationType: String? = null
    var animationDuration: Number? = null
    var success: ((result: AsyncApiSuccessResult) -> Unit)? = null
    var fail: ((result: CloseDialogPageFail) -> Unit)? = null
    var complete: ((result: Any) -> Unit)? = null

    constructor(dialogPage: UniPage? = null, animationType: String? = null, animationDuration: Number? = null, success: ((result: AsyncApiSuccessResult) -> Unit)? = null, fail: ((result: CloseDialogPageFail) -> Unit)? = null, complete: ((result: Any) -> Unit)? = null) {
        this.dialogPage = dialogPage
        this.animationType = animationType
        this.animationDuration = animationDuration
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}
