package io.dcloud.uniappxv

import io.dcloud.uniappxv.runtime.UniPageEvent
import io.dcloud.uts.UniCallbackWrapper

/**
 * A page's event listeners by event type, in the order they were added.
 */
class PageEventListeners {
    val listeners = LinkedHashMap<String, MutableList<UniCallbackWrapper>>()

    fun addListener(type: String, callback: (UniPageEvent) -> Unit): UniCallbackWrapper {
        val wrapper = UniCallbackWrapper(callback, type)
        listeners.getOrPut(type) { ArrayList() }.add(wrapper)
        return wrapper
    }
}
