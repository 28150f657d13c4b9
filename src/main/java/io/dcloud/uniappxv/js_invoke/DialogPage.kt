/*
 * Forwards native requests to open and close dialog pages to the app's JS layer. Each request
 * copies its options into a payload. bindCallbacks then swaps success, fail and complete in that
 * payload for JS closures, and the closures record in a shared DialogCallbackState whether success
 * or fail ran. The payload goes through JSMethodInvoke.invoke, and once bound the closures are
 * released in finally. A native fail is reported only when that state shows no terminal callback.
 * findPageByJSAble maps a returned JS page object to its UniPage and hands it the JS handle.
 */
package io.dcloud.uniappxv.js_invoke

import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSObject
import io.dcloud.uts.resolveUTSKeyIterator

/**
 * A page from another app makes this throw, and the callers' catch turns that into a fail result;
 * a matching page has its JS handle ensured before it is passed on.
 */
private fun checkPageAppId(appId: Int, page: UniPage?): UniPage? {
  if (page == null) {
    return null
  }
  if (page.appId != appId) {
    throw IllegalStateException("UniPage appId=" + page.appId + " does not match target appId=" + appId)
  }
  ensureUniPageJSHandle(page)
  return page
}

private fun buildErrorResult(apiName: String, message: String): io.dcloud.uts.Map<String, Any?> {
  val result = io.dcloud.uts.Map<String, Any?>()
  result["errMsg"] = "$apiName: $message"
  return result
}

/**
 * Accepts either a JS closure or a Kotlin function; any other value is silently ignored.
 */
private fun invokeCallback(callback: Any?, vararg args: Any?) {
  if (callback == null) {
    return
  }
  if (callback is JSMethodInvoke.Closure) {
    callback.invoke(*args)
    return
  }
  if (callback is Function<*>) {
    JSMethodInvoke.invokeKotlinFunction(callback, arrayOf<Any?>(*args))
  }
}

/**
 * The page id comes from _nativePageId, falling back to pageId, as a number or numeric string; for
 * example "12" gives 12 and "abc" gives null.
 */
fun findPageByJSAble(appId: Int, result: Any?): UniPage? {
  val property = when (result) {
    is ProxyJSAble -> result.getProperty("_nativePageId") ?: result.getProperty("pageId")
    is Map<*, *> -> result["_nativePageId"] ?: result["pageId"]
    else -> null
  }
  val pageId = when (property) {
    is Number -> property.toInt()
    is String -> property.toIntOrNull()
    else -> null
  } ?: return null
  val app = HostEngine.findAppById(appId) ?: return null
  val page = app.pageManager.pageMap[pageId] ?: return null
  // A proxy gives up its own handle, while other objects have theirs extracted; 0 means none, and
  // then the page keeps its current handle.
  val nativeHandle = if (result is ProxyJSAble) {
    result.takeNativeHandle()
  } else {
    JSMethodInvoke.extractJSObjectNativeHandle(result) ?: 0L
  }
  // The page adopts the new JS handle; a different one it held before is released.
  if (nativeHandle != 0L) {
    val previousHandle = page.nativeHandle
    if (previousHandle != nativeHandle) {
      if (previousHandle != 0L) {
        page.nativeHandle = 0L
        JSMethodInvoke.releaseJSObjectHandle(previousHandle)
      }
      page.nativeHandle = nativeHandle
    }
  }
  return page
}

/**
 * Explicit Kotlin success or fail callbacks take precedence over those in the payload; each
 * callback present is replaced in the payload by a closure that marks the shared state before
 * forwarding.
 */
private fun bindCallbacks(
  payload: LinkedHashMap<String, Any?>,
  apiName: String,
  success: (() -> Unit)?,
  fail: ((Any?) -> Unit)?,
): DialogCallbackBindings {
  val callbackState = DialogCallbackState()
  val removedSuccess = payload.remove("success")
  val removedFail = payload.remove("fail")
  val completeCallback = payload.remove("complete")
  val successCallback = success ?: removedSuccess
  val failCallback = fail ?: removedFail
  val successClosure = successCallback?.let { internalSuccess ->
    JSMethodInvoke.Closure { args ->
      callbackState.successCalled = true
      if (success != null) {
        success()
      } else {
        invokeCallback(internalSuccess, *args)
      }
      null
    }.also { payload["success"] = it }
  }
  val failClosure = failCallback?.let { internalFail ->
    JSMethodInvoke.Closure { args ->
      callbackState.failCalled = true
      // Only String keys of a map argument are kept; a non-map or empty error becomes an errMsg
      // such as "closeDialogPage: fail".
      val error = when (val first = args.getOrNull(0)) {
        is Map<*, *> -> io.dcloud.uts.Map<String, Any?>().also { filtered ->
          for ((key, value) in first) {
            if (key is String) {
              filtered[key] = value
            }
          }
        }
        else -> null
      }
      val payloadError = if (error == null || error.isEmpty()) buildErrorResult(apiName, "fail") else error
      if (fail != null) {
        fail(payloadError)
      } else {
        invokeCallback(internalFail, payloadError)
      }
      null
    }.also { payload["fail"] = it }
  }
  val completeClosure = completeCallback?.let { internalComplete ->
    JSMethodInvoke.Closure { args ->
      invokeCallback(internalComplete, *args)
      null
    }.also { payload["complete"] = it }
  }
  return DialogCallbackBindings(success = successClosure, fail = failClosure, complete = completeClosure, state = callbackState)
}

/**
 * Called from finally, so the closures are released whether invoke returned or threw.
 */
private fun releaseCallbacks(appId: Int, bindings: DialogCallbackBindings) {
  bindings.success?.let { JSMethodInvoke.release(appId, it) }
  bindings.fail?.let { JSMethodInvoke.release(appId, it) }
  bindings.complete?.let { JSMethodInvoke.release(appId, it) }
}

fun nativeOpenDialogPage(
  dialogPageOptions: UTSObject,
  success: (() -> Unit)? = null,
  fail: ((Any?) -> Unit)? = null,
): UniPage? {
  val parentPage = dialogPageOptions["parentPage"] as? UniPage
  // The app comes from the parent page when one is given, otherwise from the current app; with
  // neither, fail is reported before any callback is bound.
  val appId = parentPage?.appId ?: HostEngine.currentApp?.id
  if (appId == null) {
    fail?.invoke(buildErrorResult("openDialogPage", "fail, app not found"))
    return null
  }
  val payload = linkedMapOf<String, Any?>()
  for (key in dialogPageOptions.resolveUTSKeyIterator()) {
    payload[key] = dialogPageOptions[key]
  }
  val callbackBindings = bindCallbacks(payload, "openDialogPage", success, fail)
  try {
    val verifiedParent = checkPageAppId(appId, parentPage)
    if (verifiedParent != null) {
      payload["parentPage"] = verifiedParent
    }
    val pageResult = JSMethodInvoke.invoke(appId, "openDialogPage", payload)
    val uniPage = findPageByJSAble(appId, pageResult)
    // A missing page is reported as a failure only if neither success nor fail already came
    // through the bound closures.
    if (uniPage == null && !callbackBindings.state.hasTerminalCallback()) {
      fail?.invoke(buildErrorResult("openDialogPage", "fail, dialog page not found"))
    }
    return uniPage
  } catch (error: Throwable) {
    if (!callbackBindings.state.hasTerminalCallback()) {
      fail?.invoke(buildErrorResult("openDialogPage", "fail, " + (error.message ?: error.javaClass.simpleName)))
    }
    return null
  } finally {
    releaseCallbacks(appId, callbackBindings)
  }
}

/**
 * Works like nativeOpenDialogPage but accepts null options, and returns null on every path.
 */
fun nativeCloseDialogPage(
  closeOptions: UTSObject?,
  success: (() -> Unit)? = null,
  fail: ((Any?) -> Unit)? = null,
): Any? {
  val dialogPage = closeOptions?.get("dialogPage") as? UniPage
  val appId = dialogPage?.appId ?: HostEngine.currentApp?.id
  if (appId == null) {
    fail?.invoke(buildErrorResult("closeDialogPage", "fail, app not found"))
    return null
  }
  val payload = linkedMapOf<String, Any?>()
  if (closeOptions != null) {
    for (key in closeOptions.resolveUTSKeyIterator()) {
      payload[key] = closeOptions[key]
    }
  }
  val callbackBindings = bindCallbacks(payload, "closeDialogPage", success, fail)
  try {
    val verifiedDialogPage = checkPageAppId(appId, dialogPage)
    if (verifiedDialogPage != null) {
      payload["dialogPage"] = verifiedDialogPage
    }
    JSMethodInvoke.invoke(appId, "closeDialogPage", payload)
  } catch (error: Throwable) {
    if (!callbackBindings.state.hasTerminalCallback()) {
      fail?.invoke(buildErrorResult("closeDialogPage", "fail, " + (error.message ?: error.javaClass.simpleName)))
    }
  } finally {
    releaseCallbacks(appId, callbackBindings)
  }
  return null
}
