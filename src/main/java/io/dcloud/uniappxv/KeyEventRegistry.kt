/*
 * Keeps key-event listeners grouped by event name and runs them in the order they were added until
 * one reports the event handled. addListener accepts only names in EventNames.keyEvents and hands
 * back the wrapper it stored. dispatch looks up the list for the event's type, and createKeyEvent
 * builds the UniKeyEvent that dispatch receives.
 */
package io.dcloud.uniappxv

import android.view.KeyEvent
import io.dcloud.uniappxv.runtime.UniKeyEvent
import io.dcloud.uts.UniCallbackWrapper
import zb.AnimationCallback

class KeyEventRegistry(app: UniApp2) {

    /**
     * The map is created on first access, and because it is a LinkedHashMap its keys keep the
     * order in which event names were first registered.
     */
    val listeners: MutableMap<String, MutableList<UniCallbackWrapper>> by lazy {
        newListenerMap()
    }

    /**
     * 分发按键事件
     * @return true 表示事件已被处理
     */
    fun dispatch(event: UniKeyEvent): Boolean {
        val eventListeners = listeners[event.type] ?: return false
        if (eventListeners.isEmpty()) {
            return false
        }

        // Iterating over a copy lets a callback add listeners while dispatch runs; invalid
        // wrappers are skipped here but stay in the list.
        for (fn in ArrayList(eventListeners)) {
            if (!fn.isValid()) continue
            val result = fn.invoke(event)
            // Only a literal true stops propagation; false, null or any other value moves on to
            // the next listener.
            if (result == true) {
                // 事件已被处理，停止传播
                return true
            }
        }
        return false
    }

    /**
     * 检查按键类型是否有监听器
     */
    fun hasListeners(keyType: String): Boolean {
        val eventListeners = listeners[keyType]
        return eventListeners != null && eventListeners.isNotEmpty()
    }

    /**
     * 添加按键监听器
     * @param keyName 按键名称
     * @param callback 回调函数
     * @return 回调包装器，不支持的事件类型返回 null
     */
    fun addListener(keyName: String, callback: AnimationCallback): UniCallbackWrapper? {
        // Only names in EventNames.keyEvents are accepted; others are logged and return null.
        if (!EventNames.keyEvents.contains(keyName)) {
            okhttp3.a_2.q("Unsupported event type: $keyName")
            return null
        }

        // getOrPut creates the list on first use; adding the same callback twice stores two
        // wrappers, and both run.
        val eventListeners = listeners.getOrPut(keyName) { ArrayList() }

        val fn = UniCallbackWrapper(callback, keyName)
        eventListeners.add(fn)
        return fn
    }

    companion object {
        fun newListenerMap(): MutableMap<String, MutableList<UniCallbackWrapper>> {
            return LinkedHashMap()
        }

        /**
         * 从 Android KeyEvent 创建 UniKeyEvent
         * @param type 事件类型
         * @param keyCode Android KeyEvent key code
         * @return UniKeyEvent
         */
        fun createKeyEvent(type: String, keyCode: Int): UniKeyEvent {
            // For example, createKeyEvent("keyup", KEYCODE_BACK) gives key "back", while an
            // unmapped code such as KEYCODE_ENTER gives the key "keyup", taken from the type.
            val key = getKeyNameFromKeyCode(keyCode, type)
            return UniKeyEvent(type, keyCode, key)
        }

        /**
         * 将 Android keyCode 转换为按键名称，未知按键返回 fallback
         */
        private fun getKeyNameFromKeyCode(keyCode: Int, fallback: String): String {
            return when (keyCode) {
                KeyEvent.KEYCODE_BACK -> "back"
                KeyEvent.KEYCODE_MENU -> "menu"
                KeyEvent.KEYCODE_SEARCH -> "search"
                KeyEvent.KEYCODE_VOLUME_UP -> "volumeup"
                KeyEvent.KEYCODE_VOLUME_DOWN -> "volumedown"
                else -> fallback
            }
        }
    }
}
