/*
 * Keeps app-event listeners grouped by event name and runs them in the order they were added until
 * one returns true. addListener accepts only names in EventNames.appEvents and returns the stored
 * wrapper, or null for other names. Unlike the key-event registry, dispatch returns nothing, so
 * callers cannot tell whether a listener handled the event.
 */
package io.dcloud.uniappxv

import io.dcloud.uniappxv.runtime.UniAppEvent
import io.dcloud.uts.UniCallbackWrapper
import zb.AnimationCallback

class UniEventRegistry(app: UniApp2) {

    val listeners: MutableMap<String, MutableList<UniCallbackWrapper>> by lazy {
        newListenerMap()
    }

    /**
     * 分发应用事件
     */
    fun dispatch(event: UniAppEvent) {
        val eventListeners = listeners[event.type] ?: return
        if (eventListeners.isEmpty()) return

        // 复制列表以避免并发修改
        for (fn in ArrayList(eventListeners)) {
            // Invalid wrappers are skipped but not removed, so the list keeps growing until
            // entries are removed elsewhere.
            if (!fn.isValid()) continue
            val result = fn.invoke(event)
            if (result == true) {
                // 事件已被处理，停止传播
                break
            }
        }
    }

    /**
     * 检查事件类型是否有监听器
     */
    fun hasListeners(eventType: String): Boolean {
        val eventListeners = listeners[eventType]
        return eventListeners != null && eventListeners.isNotEmpty()
    }

    /**
     * 添加事件监听器
     * @param eventName 事件名称
     * @param callback 回调函数
     * @return 回调包装器，不支持的事件类型返回 null
     */
    fun addListener(eventName: String, callback: AnimationCallback): UniCallbackWrapper? {
        if (!EventNames.appEvents.contains(eventName)) {
            okhttp3.a_2.q("Unsupported event type: $eventName")
            return null
        }

        // Each call adds a new wrapper, even for a callback that is already registered.
        val eventListeners = listeners.getOrPut(eventName) { ArrayList() }

        val fn = UniCallbackWrapper(callback, eventName)
        eventListeners.add(fn)
        return fn
    }

    companion object {
        fun newListenerMap(): MutableMap<String, MutableList<UniCallbackWrapper>> {
            return LinkedHashMap()
        }
    }
}
