package io.dcloud.uniappxv.js_invoke

import io.dcloud.uniappxv.HostEngine
import io.dcloud.uts.UTSJSONObject
import v2.DiagnosticLog

/**
 * Reads launch options for the current active app through the JavaScript runtime.
 *
 * @return Launch options object (empty when the runtime returns no map), or null when there
 * is no active [io.dcloud.uniappxv.HostEngine] app.
 */
fun getLaunchOptionsSync(): UTSJSONObject? {
    val appId = HostEngine.currentApp?.id ?: run {
        DiagnosticLog.logError("getLaunchOptionsSync requires an active UniApp to resolve appId")
        return null
    }
    // Any result that is not a map, including null, becomes an empty object. A null return
    // therefore only means there is no active app.
    return when (val result = JSMethodInvoke.invoke(appId, "getLaunchOptionsSync")) {
        is UTSJSONObject -> result
        is Map<*, *> -> UTSJSONObject(result)
        else -> UTSJSONObject()
    }
}
