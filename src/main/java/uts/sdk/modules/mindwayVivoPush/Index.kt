/*
 * Wraps each VivoPushNative call for the script side, taking the application context from
 * UTSAndroid and turning any thrown error into a fixed fallback value (false, "" or "[]") so that
 * no exception reaches the caller. Initialization passes the four VivoPushHandlers callbacks
 * straight through to the native layer. The permission request reports only through its callback,
 * which gets false on denial or on error.
 */
package uts.sdk.modules.mindwayVivoPush

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.console

/**
 * 判断 vivo 推送是否已配置。
 */
val vivoPushConfigured: () -> Boolean = fun(): Boolean {
    try {
        // The `!!` throws when no application context exists, and the catch then reports false
        // instead of failing.
        return VivoPushNative.isConfigured(UTSAndroid.getAppContext()!!)
    } catch (e: Throwable) {
        return false
    }
}

/**
 * 初始化 vivo 推送并注册回调。
 */
val vivoPushInit: (opts: VivoPushHandlers) -> Boolean = fun(opts: VivoPushHandlers): Boolean {
    try {
        return VivoPushNative.initialize(
            UTSAndroid.getAppContext()!!,
            opts.onRegId,
            opts.onArrived,
            opts.onClicked,
            opts.onError,
        )
    } catch (e: Throwable) {
        // A false result can mean either that the native side refused or that an exception was
        // logged here.
        console.error("[mindway-vivo-push] 初始化异常", e)
        return false
    }
}

/**
 * 申请 POST_NOTIFICATIONS 运行时权限。
 */
val vivoPushRequestPermission: (cb: (granted: Boolean) -> Unit) -> Unit = fun(cb: (granted: Boolean) -> Unit) {
    try {
        // The first lambda forwards allRight on grant; the second reports false on denial,
        // ignoring its arguments.
        UTSAndroid.requestSystemPermission(
            UTSAndroid.getUniActivity()!!,
            _uA("android.permission.POST_NOTIFICATIONS"),
            { allRight: Boolean, _: UTSArray<String> ->
                cb(allRight)
            },
            { _: Boolean, _: UTSArray<String> ->
                cb(false)
            },
        )
    } catch (e: Throwable) {
        console.error("[mindway-vivo-push] 申请通知权限失败", e)
        cb(false)
    }
}

/**
 * 返回 RegID，失败时返回空串。
 */
val vivoPushGetRegId: () -> String = fun(): String {
    try {
        return VivoPushNative.getRegId(UTSAndroid.getAppContext()!!)
    } catch (e: Throwable) {
        // The empty string stands for both "no RegID yet" and "lookup failed", so callers can't
        // tell them apart.
        return ""
    }
}

/**
 * 取出积压的事件，失败时返回 "[]"。
 */
val vivoPushConsumePending: () -> String = fun(): String {
    try {
        return VivoPushNative.consumePending(UTSAndroid.getAppContext()!!)
    } catch (e: Throwable) {
        console.error("[mindway-vivo-push] 读取积压事件失败", e)
        // "[]" is an empty JSON array, so a caller that parses the result gets an empty list
        // instead of an error.
        return "[]"
    }
}

/**
 * 从当前 Activity 的 Intent 中读取点击数据。
 */
val vivoPushConsumeClickIntent: () -> String = fun(): String {
    try {
        // The activity is passed without `!!`, so a missing activity reaches clickFromIntent
        // rather than throwing here.
        return VivoPushNative.clickFromIntent(
            UTSAndroid.getAppContext()!!,
            UTSAndroid.getUniActivity(),
        )
    } catch (e: Throwable) {
        // Unlike consumePending, failures here are not logged.
        return ""
    }
}

/**
 * 调试注入。
 */
val vivoPushDebugInject: (kind: String, payload: String) -> Unit = fun(kind: String, payload: String) {
    try {
        VivoPushNative.debugInject(UTSAndroid.getAppContext()!!, kind, payload)
    } catch (e: Throwable) {
        // Injection errors are only logged; the caller gets no signal that it failed.
        console.error("[mindway-vivo-push] 调试注入失败", e)
    }
}
