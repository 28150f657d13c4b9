package uts.sdk.modules.DCloudUniKeyboard

import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

open class HideKeyboardOptions : UTSObject {
    var success: ((result: HideKeyboardSuccess) -> Unit)? = null
    var fail: ((result: HideKeyboardFail) -> Unit)? = null
    var complete: ((result: Any?) -> Unit)? = null

    constructor(success: ((result: HideKeyboardSuccess) -> Unit)? = null, fail: ((result: HideKeyboardFail) -> Unit)? = null, complete: ((result: Any?) -> Unit)? = null) {
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}

open class HideKeyboardSuccess : UTSObject()

/** What fail and complete get when there is no page activity whose keyboard could be hidden. */
interface HideKeyboardFail : IUniError

open class HideKeyboardFailImpl(errMsg: String) : UniError(KeyboardUniErrorSubject, KeyboardUnavailableCode, errMsg), HideKeyboardFail

/** The soft keyboard's height over the page, in the page's logical pixels; 0 when it is hidden. */
open class OnKeyboardHeightChangeCallbackResult(var height: Number) : UTSObject()
