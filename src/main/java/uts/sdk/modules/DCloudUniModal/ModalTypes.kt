package uts.sdk.modules.DCloudUniModal

import io.dcloud.uniapp.IUniError
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSObject

/** What showModal's success gets: which button closed the modal, and the edited text when editable. */
interface ShowModalSuccess : AsyncApiSuccessResult {
    var content: String?
    var cancel: Boolean
    var confirm: Boolean
}

/** What showModal's fail gets (the modal page could not be opened). */
interface ShowModalFail : IUniError

/** What hideModal's success gets. */
interface HideModalSuccess : AsyncApiSuccessResult

/** What hideModal's fail gets (no modal to close, or the page would not close). */
interface HideModalFail : IUniError

/**
 * showModal: the texts and colours of the modal, whether it shows a cancel button (true when
 * absent) and whether its content is an editable field with a placeholder.
 */
open class ShowModalOptions(
    var title: String? = null,
    var content: String? = null,
    var showCancel: Boolean? = null,
    var cancelText: String? = null,
    var cancelColor: String? = null,
    var confirmText: String? = null,
    var confirmColor: String? = null,
    var editable: Boolean? = null,
    var placeholderText: String? = null,
    var success: ((res: ShowModalSuccess) -> Unit)? = null,
    var fail: ((res: ShowModalFail) -> Unit)? = null,
    var complete: ((res: Any) -> Unit)? = null
) : UTSObject()

/** hideModal: the modal page showModal returned; the modal shown last when absent. */
open class HideModalOptions(
    var modalPage: UniPage? = null,
    var success: ((res: HideModalSuccess) -> Unit)? = null,
    var fail: ((res: HideModalFail) -> Unit)? = null,
    var complete: ((res: Any) -> Unit)? = null
) : UTSObject()
