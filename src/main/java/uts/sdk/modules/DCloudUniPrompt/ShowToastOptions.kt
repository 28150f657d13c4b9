package uts.sdk.modules.DCloudUniPrompt

import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

/**
 * showToast: title, icon ("success" when absent, "error", "fail", "exception", "loading" or "none"),
 * image (a local path shown in place of the icon), mask (touches on the page are held while the
 * toast shows), duration in ms (1500 when absent) and position ("top", "center" or "bottom").
 */
open class ShowToastOptions : UTSObject {
    var title: String
    var icon: String? = null
    var image: String? = null
    var mask: Boolean? = null
    var duration: Number? = null
    var position: String? = null
    var success: ((result: ShowToastSuccess) -> Unit)? = null
    var fail: ((result: IPromptError) -> Unit)? = null
    var complete: ((result: Any) -> Unit)? = null

    constructor(title: String, icon: String? = null, image: String? = null, mask: Boolean? = null, duration: Number? = null, position: String? = null, success: ((result: ShowToastSuccess) -> Unit)? = null, fail: ((result: IPromptError) -> Unit)? = null, complete: ((result: Any) -> Unit)? = null) {
        this.title = title
        this.icon = icon
        this.image = image
        this.mask = mask
        this.duration = duration
        this.position = position
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}

open class ShowToastSuccess : UTSObject()

/** What fail and complete get when the toast can't be shown. */
interface IPromptError : IUniError

open class PromptErrorImpl(errMsg: String) : UniError(PromptUniErrorSubject, PromptUnavailableCode, errMsg), IPromptError
