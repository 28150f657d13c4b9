package uts.sdk.modules.DCloudUniClipboard

import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

/** getClipboardData: reads the text on the clipboard; complete gets the success or the error. */
open class GetClipboardDataOptions : UTSObject {
    var success: ((result: GetClipboardDataSuccess) -> Unit)? = null
    var fail: ((result: IClipBoardError) -> Unit)? = null
    var complete: ((result: Any) -> Unit)? = null

    constructor(success: ((result: GetClipboardDataSuccess) -> Unit)? = null, fail: ((result: IClipBoardError) -> Unit)? = null, complete: ((result: Any) -> Unit)? = null) {
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}

/** The clipboard's text, "" when it holds none. */
open class GetClipboardDataSuccess(var data: String) : UTSObject()

/** setClipboardData: puts data on the clipboard as plain text. */
open class SetClipboardDataOptions : UTSObject {
    var data: String
    var success: ((result: SetClipboardDataSuccess) -> Unit)? = null
    var fail: ((result: IClipBoardError) -> Unit)? = null
    var complete: ((result: Any) -> Unit)? = null

    constructor(data: String, success: ((result: SetClipboardDataSuccess) -> Unit)? = null, fail: ((result: IClipBoardError) -> Unit)? = null, complete: ((result: Any) -> Unit)? = null) {
        this.data = data
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}

open class SetClipboardDataSuccess : UTSObject()

/** What fail and complete get when the clipboard can't be read or written. */
interface IClipBoardError : IUniError

open class ClipBoardErrorImpl(errMsg: String) : UniError(ClipboardUniErrorSubject, ClipboardUnavailableCode, errMsg), IClipBoardError
