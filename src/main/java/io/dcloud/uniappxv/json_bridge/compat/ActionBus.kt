/*
 * Exposes one shared ActionBus through the static instance getter, which always returns the object
 * created when the companion loads.
 */
package io.dcloud.uniappxv.json_bridge.compat

@Suppress("unused")
class ActionBus {

    fun observeAction(observer: Any) {
    }

    fun stopObserve(id: EnumUniqueID) {
    }

    fun sendToBus(action: Any) {
    }

    companion object {
        private val shared: ActionBus = ActionBus()

        @JvmStatic
        val instance: ActionBus
            get() = shared
    }
}
