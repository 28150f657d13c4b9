package uts.sdk.modules.DCloudUniShowLoading

import io.dcloud.uniapp.extapi.getEmitter
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSJSONObject
import uts.sdk.modules.DCloudUniDialogPage.CloseDialogPageOptions
import uts.sdk.modules.DCloudUniDialogPage.OpenDialogPageOptions
import uts.sdk.modules.DCloudUniDialogPage.closeDialogPage
import uts.sdk.modules.DCloudUniDialogPage.openDialogPage

/** The built-in loading page (its view is io.dcloud.uniapp.extapi.UniShowLoadingPageSharedData), opened as a dialog page. */
const val LoadingPageUrl = "/uni_modules/uni-showLoading/pages/showLoading/showLoading"

private var loadingCount = 0

/** The loading pages open now, oldest first: hideLoading without a page closes the last one. */
private val openLoadings = mutableListOf<UniPage>()

/**
 * Opens the loading page as a dialog page over the current page. The page tells it is ready on
 * readyEventName and is then sent {title, mask} on optionsEventName. Returns the loading page, or
 * null when it could not be opened (fail gets the dialog page's error).
 */
fun runShowLoading(options: ShowLoadingOptions?): UniPage? {
    val id = ++loadingCount
    val readyEventName = "uni_loading_ready_$id"
    val optionsEventName = "uni_loading_options_$id"
    val emitter = getEmitter()
    emitter.once(readyEventName, fun() {
        val data = UTSJSONObject()
        data["title"] = options?.title ?: ""
        data["mask"] = options?.mask ?: false
        emitter.emit(optionsEventName, data)
    })
    val url = "$LoadingPageUrl?readyEventName=$readyEventName&optionsEventName=$optionsEventName"
    val page = openDialogPage(OpenDialogPageOptions(url = url, success = {
        val result = ShowLoadingSuccessImpl()
        options?.success?.invoke(result)
        options?.complete?.invoke(result)
    }, fail = { err ->
        emitter.off(readyEventName, null)
        val error = ShowLoadingFailImpl(err.errMsg.replaceFirst("openDialogPage", "showLoading"), err.errCode)
        options?.fail?.invoke(error)
        options?.complete?.invoke(error)
    }))
    page?.let { openLoadings.add(it) }
    return page
}

val showLoading: (options: ShowLoadingOptions?) -> UniPage? = ::runShowLoading

/** Closes the given loading page, or the one shown last; fails when none is open. */
fun runHideLoading(options: HideLoadingOptions?) {
    val page = options?.loadingPage ?: openLoadings.lastOrNull()
    if (page == null) {
        val error = HideLoadingFailImpl("hideLoading:fail no loading is shown")
        options?.fail?.invoke(error)
        options?.complete?.invoke(error)
        return
    }
    closeDialogPage(CloseDialogPageOptions(dialogPage = page, success = {
        openLoadings.remove(page)
        val result = HideLoadingSuccessImpl()
        options?.success?.invoke(result)
        options?.complete?.invoke(result)
    }, fail = { err ->
        val error = HideLoadingFailImpl(err.errMsg.replaceFirst("closeDialogPage", "hideLoading"), err.errCode)
        options?.fail?.invoke(error)
        options?.complete?.invoke(error)
    }))
}

val hideLoading: (options: HideLoadingOptions?) -> Unit = ::runHideLoading
