/*
 * Options for opening a dialog page. The url is the only required value and is marked
 * @JsonNotNull, while the other fields default to null. The openDialogPage handlers call success
 * or fail first and then complete with that same result object. So complete receives either an
 * OpenDialogPageSuccessImpl or an OpenDialogPageFailImpl. The opened page is returned by
 * openDialogPage; the success result carries only a message.
 */
package uts.sdk.modules.DCloudUniDialogPage

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class OpenDialogPageOptions : UTSObject {
    @JsonNotNull()
    var url: String = ""
    var animationType: String? = null
    var animationDuration: Number? = null
    var disableEscBack: Boolean? = null
    var parentPage: UniPage? = null
    var triggerParentHide: Boolean? = null
    var success: ((result: OpenDialogPageSuccess) -> Unit)? = null
    var fail: ((result: OpenDialogPageFail) -> Unit)? = null
    var complete: ((result: Any) -> Unit)? = null

    constructor(url: String, animationType: String? = null, animationDuration: Number? = null, disableEscBack: Boolean? = null, parentPage: UniPage? = null, triggerParentHide: Boolean? = null, success: ((result: OpenDialogPageSuccess) -> Unit)? = null, fail: ((result: OpenDialogPageFail) -> Unit)? = null, complete: ((result: Any) -> Unit)? = null) {
        this.url = url
        this.animationType = animationType
        this.animationDuration = animationDuration
        this.disableEscBack = disableEscBack
        this.parentPage = parentPage
        this.triggerParentHide = triggerParentHide
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}
