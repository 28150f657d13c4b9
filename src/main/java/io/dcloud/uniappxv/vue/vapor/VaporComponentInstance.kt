package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.shareddata.UniSharedDataComponent

/**
 * A mounted component: its shared data, parent instance, effect scope and rendered block.
 */
open class VaporComponentInstance(open var component: UniSharedDataComponent?) {
    open var parent: VaporComponentInstance? = null
    open var scope: EffectScope? = null
    open var once: Boolean = false
    open var block: Any? = null
    open var isMounted: Boolean = false
    open var isUnmounted: Boolean = false

    /**
     * Registers the component with the shared data scope that routes its updates; unmounting
     * unregisters it. A component that is its own scope is not registered.
     */
    open fun initialize() {
        val component = this.component ?: return
        val scope = component._scope
        if (scope != null && scope != component) {
            scope._registerComponent(component)
        }
    }
}
