/*
 * Exposes openDialogPage and closeDialogPage as function values. Each hands its options to
 * nativeOpenDialogPage or nativeCloseDialogPage, together with a success lambda and a failure
 * lambda. On success, a fresh success result with the default "ok" message goes to success and
 * then to complete. On failure, the errMsg from the native error map becomes a fail result, which
 * goes to fail and then to complete. Every fail result keeps the default errCode 4, because no
 * code is read from the map.
 */
package uts.sdk.modules.DCloudUniDialogPage

import io.dcloud.uniapp.extapi.nativeCloseDialogPage
import io.dcloud.uniapp.extapi.nativeOpenDialogPage
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.Map

val openDialogPage: (options: OpenDialogPageOptions) -> UniPage? = { options -> invokeOpenDialogPage(options) }

private fun openDialogPageNative(options: OpenDialogPageOptions): UniPage? {
    // Throws NullPointerException if nativeOpenDialogPage is unset. Its result is null when the
    // page was not opened, after fail has been called; the callbacks fire through the two lambdas.
    return (nativeOpenDialogPage)!!(options, { notifyOpenDialogSuccess(options) }, { errObj: Any? -> notifyOpenDialogFail(options, errObj as Map<String, Any?>) })
}

private fun runOpenDialogSuccess(options: OpenDialogPageOptions): Unit {
    val res = OpenDialogPageSuccessImpl()
    options.success?.invoke(res)
    options.complete?.invoke(res)
}

private fun runOpenDialogFail(options: OpenDialogPageOptions, errObj: Map<String, Any?>): Unit {
    // The cast throws when errMsg is missing or not a String, and then neither fail nor complete
    // is called.
    val res = OpenDialogPageFailImpl(errObj["errMsg"] as String)
    options.fail?.invoke(res)
    options.complete?.invoke(res)
}

fun invokeOpenDialogPage(options: OpenDialogPageOptions): UniPage? {
    return openDialogPageNative(options)
}

fun notifyOpenDialogSuccess(options: OpenDialogPageOptions): Unit {
    runOpenDialogSuccess(options)
}

fun notifyOpenDialogFail(options: OpenDialogPageOptions, errObj: Map<String, Any?>): Unit {
    runOpenDialogFail(options, errObj)
}

val closeDialogPage: (options: CloseDialogPageOptions?) -> Unit = { options -> invokeCloseDialogPage(options) }

private fun closeDialogPageNative(options: CloseDialogPageOptions?): Unit {
    (nativeCloseDialogPage)!!(options, { notifyCloseDialogSuccess(options) }, { errObj: Any? -> notifyCloseDialogFail(options, errObj as Map<String, Any?>) })
}

private fun runCloseDialogSuccess(options: CloseDialogPageOptions?): Unit {
    val res = CloseDialogPageSuccessImpl()
    // With null options, no callback is called, though a success result is still built.
    options?.success?.invoke(res)
    options?.complete?.invoke(res)
}

private fun runCloseDialogFail(options: CloseDialogPageOptions?, errObj: Map<String, Any?>): Unit {
    val res = CloseDialogPageFailImpl(errObj["errMsg"] as String)
    options?.fail?.invoke(res)
    options?.complete?.invoke(res)
}

fun invokeCloseDialogPage(options: CloseDialogPageOptions?): Unit {
    closeDialogPageNative(options)
}

fun notifyCloseDialogSuccess(options: CloseDialogPageOptions?): Unit {
    runCloseDialogSuccess(options)
}

fun notifyCloseDialogFail(options: CloseDialogPageOptions?, errObj: Map<String, Any?>): Unit {
    runCloseDialogFail(options, errObj)
}
