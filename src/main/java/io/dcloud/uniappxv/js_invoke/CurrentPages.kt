/*
 * Asks the current app's JS side for its page stack and maps each returned JS object to a native
 * UniPage.
 */
package io.dcloud.uniappxv.js_invoke

import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSArray
import v2.DiagnosticLog

fun getCurrentPages(): UTSArray<UniPage>? {
  val appId = HostEngine.currentApp?.id
  if (appId == null) {
    DiagnosticLog.log("getCurrentPages requires an active UniApp to resolve appId")
    return null
  }
  val result = JSMethodInvoke.invoke(appId, "getCurrentPages")
  val out = UTSArray<UniPage>()
  // A non-array result gives an empty list, unlike the null returned when no app is active.
  if (result == null || result !is Array<*>) {
    return out
  }
  for (element in result) {
    if (element !is JSAble) continue
    val uniPage = findPageByJSAble(appId, element)
    if (uniPage != null) {
      out.add(uniPage)
    }
  }
  return out
}
