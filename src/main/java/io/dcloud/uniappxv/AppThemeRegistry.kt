/*
 * Turns an app's stored theme into a numeric code for the bridge, and keeps per-app callback
 * tables for ids drawn from caller-supplied counters. Registration files each callback under its
 * app's key and records the owning app in callbackOwners, so removal needs only the id.
 * callbackOwners is shared by whatever callback map a caller passes in.
 */
package io.dcloud.uniappxv

import callback.Callback2
import io.dcloud.uniappxv.bridge.Bridge
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object AppThemeRegistry {
    val idCounter = AtomicInteger(1000)
    val eventIdCounter = AtomicInteger(3000)
    val callbacksByKey = ConcurrentHashMap<String, ConcurrentHashMap<Int, Callback2>>()
    val handlersByName = ConcurrentHashMap<String, ConcurrentHashMap<Int, Callback2>>()
    val callbackOwners: ConcurrentHashMap<Int, String> = ConcurrentHashMap()
    fun applyAppTheme(app: UniApp2) {
        //保证应用和系统同时活动时，总是保持为应用的theme
        var storedTheme = app.storedTheme
        // "auto" defers to app.theme, and if that is also "auto" the code becomes 2.
        if (storedTheme == "auto") {
            storedTheme = app.theme
        }

        // For example, "dark" gives 1, while null or an unknown name falls back to 0 like "light".
        val value = when (storedTheme) {
            "auto" -> 2
            "dark" -> 1
            "light" -> 0
            else -> 0
        }
        Bridge.setAppTheme(app.id, value)
    }

    fun registerCallback(app: UniApp2, counter: AtomicInteger, callbacksMap: ConcurrentHashMap<String, ConcurrentHashMap<Int, Callback2>>, callback: Callback2): Int? {
        val appId = app.appId
        // getAndIncrement returns the value before incrementing, so the first id from idCounter is
        // 1000.
        val id = counter.getAndIncrement()
        val map = callbacksMap.getOrPut(appId) { ConcurrentHashMap<Int, Callback2>() }
        map[id] = callback
        callbackOwners[id] = appId
        return id
    }

    fun unregisterCallback(id: Number, callbacksMap: ConcurrentHashMap<String, ConcurrentHashMap<Int, Callback2>>) {
        // Fractional ids are truncated by toInt. An id with no recorded owner leaves both maps
        // unchanged.
        val intId = id.toInt()
        val appId: String? = callbackOwners[intId]
        if (appId == null)  return
        val callbacks: ConcurrentHashMap<Int, Callback2>? = callbacksMap[appId]
        if (callbacks != null) {
            callbacks.remove(intId)
        }
        callbackOwners.remove(intId)
    }

}
