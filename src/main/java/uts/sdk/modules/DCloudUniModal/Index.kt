package uts.sdk.modules.DCloudUniModal

import io.dcloud.uniapp.extapi.getEmitter
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSJSONObject
import uts.sdk.modules.DCloudUniDialogPage.CloseDialogPageOptions
import uts.sdk.modules.DCloudUniDialogPage.closeDialogPage
import uts.sdk.modules.DCloudUniDialogPage.openDialogPage
import uts.sdk.modules.DCloudUniDialogPage.OpenDialogPageOptions

/** The built-in modal page (its view is io.dcloud.uniapp.extapi.UniUniModalPageSharedData). */
const val ModalPageUrl = "/uni_modules/uni-modal/pages/uniModal/uniModal"

private var modalCount = 0

/** The modal pages open now, oldest first: hideModal without a page closes the last one. */
private val openModals = mutableListOf<UniPage>()

/** The texts and flags the modal page shows, as it reads them from the options event. */
private fun modalPageOptions(options: ShowModalOptions?): UTSJSONObject {
    val data = UTSJSONObject()
    data["title"] = options?.title ?: ""
    data["content"] = options?.content ?: ""
    data["showCancel"] = options?.showCancel ?: true
    data["cancelText"] = options?.cancelText
    data["cancelColor"] = options?.cancelColor
    data["confirmText"] = options?.confirmText
    data["confirmColor"] = options?.confirmColor
    data["editable"] = options?.editable ?: false
    data["placeholderText"] = options?.placeholderText
    return data
}

/**
 * Opens the modal page as a dialog page over the current page. The page tells it is ready on
 * readyEventName, is then sent the options on optionsEventName, and reports the button pressed
 * ({confirm, cancel, content}) once on successEventName. Returns the modal page, or null when it
 * could not be opened (fail gets the dialog page's error).
 */
fun runShowModal(options: ShowModalOptions?): UniPage? {
    val id = ++modalCount
    val readyEventName = "uni_modal_ready_$id"
    val optionsEventName = "uni_modal_options_$id"
    val successEventName = "uni_modal_success_$id"
    val emitter = getEmitter()
    var page: UniPage? = null
    emitter.on(readyEventName, fun() {
        emitter.emit(optionsEventName, modalPageOptions(options))
    })
    emitter.once(successEventName, fun(res: Any?) {
        emitter.off(readyEventName, null)
        page?.let { openModals.remove(it) }
        val data = res as? UTSJSONObject ?: UTSJSONObject(res)
        val result = ShowModalSuccessImpl(data.getBoolean("cancel", false), data.getBoolean("confirm", false), data.getString("content"))
        options?.success?.invoke(result)
        options?.complete?.invoke(result)
    })
    val url = "$ModalPageUrl?readyEventName=$readyEventName&optionsEventName=$optionsEventName&successEventName=$successEventName"
    page = openDialogPage(OpenDialogPageOptions(url = url, fail = { err ->
        emitter.off(readyEventName, null)
        emitter.off(optionsEventName, null)
        emitter.off(successEventName, null)
        val error = ShowModalFailImpl(err.errMsg.replaceFirst("openDialogPage", "showModal"), err.errCode)
        options?.fail?.invoke(error)
        options?.complete?.invoke(error)
    }))
    page?.let { openModals.add(it) }
    return page
}

val showModal: (options: ShowModalOptions?) -> UniPage? = ::runShowModal

/** Closes the given modal page, or the one shown last; fails when none is open. */
fun runHideModal(options: HideModalOptions?) {
    val page = options?.modalPage ?: openModals.lastOrNull()
    if (page == null) {
        val error = HideModalFailImpl("hideModal:fail no modal is shown")
        options?.fail?.invoke(error)
        options?.complete?.invoke(error)
        return
    }
    closeDialogPage(CloseDialogPageOptions(dialogPage = page, success = {
        openModals.remove(page)
        val result = HideModalSuccessImpl()
        options?.success?.invoke(result)
        options?.complete?.invoke(result)
    }, fail = { err ->
        val error = HideModalFailImpl(err.errMsg.replaceFirst("closeDialogPage", "hideModal"), err.errCode)
        options?.fail?.invoke(error)
        options?.complete?.invoke(error)
    }))
}

val hideModal: (options: HideModalOptions?) -> Unit = ::runHideModal
