package uts.sdk.modules.DCloudUniEvent

import io.dcloud.uniapp.extapi.getEmitter
import io.dcloud.uts.UTSArray

/**
 * 监听事件; null when nothing was registered (a blank name or no running app).
 */
val `$on`: (eventName: String, callback: Function<*>) -> Number? = { eventName, callback ->
    getEmitter().on(eventName, callback)
}

/**
 * 取消监听事件
 */
val `$off`: (eventName: String, callback: Any?) -> Unit = { eventName, callback ->
    getEmitter().off(eventName, callback)
}

/**
 * 只监听一次事件
 */
val `$once`: (eventName: String, callback: Function<*>) -> Number? = { eventName, callback ->
    getEmitter().once(eventName, callback)
}

/**
 * 分发事件
 */
fun `$emit`(eventName: String, vararg spreadArgs: Any?) {
    // The varargs are wrapped in a UTSArray, then spread back out, so the emitter receives each
    // value as its own argument.
    val args = UTSArray(*spreadArgs)
    getEmitter().emit(eventName, *args.toTypedArray())
}
