package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.vue.shared.isSame

/**
 * DynamicFragment specialized for native views.
 */
open class VueNativeViewDynamicFragment(
    vueInstance: VueNativeView,
    page: UniPage,
    anchorLabel: String = "",
    keyed: Boolean = false,
    trackSlotBoundary: Boolean = false,
) : DynamicFragment<UniNativeBaseView>(
    vueInstance,
    page,
    anchorLabel,
    keyed,
    trackSlotBoundary,
) {
    init {
        // Routes the base update hook to the native-view implementation below.
        update = { render, newKey -> update2(render, newKey) }
    }

    /**
     * Updates the fragment with a new render function and optional key.
     * If the key changes or the function changes, the fragment is re-rendered.
     * 
     * @param render The render function that produces the vapor content.
     * @param newKey Optional key to determine if this is a different logical instance.
     */
    open fun update2(render: BlockFnClass<UniNativeBaseView>?, newKey: Any? = null) {
        val vueInstance = this.vueInstance as VueNativeView
        // The render function itself is the key when none is given, so passing the same function
        // again is a no-op.
        val newKey = newKey ?: render
        if (isSame(newKey, current)) {
            return
        }
        current = newKey
        // Clears the active subscriber so rendering is not tracked by the caller's effect;
        // restored at the end.
        val prevSub = vueInstance.reactivity.setActiveSub()
        val scope = this.scope
        if (scope != null) {
            // The old scope is stopped before its nodes are removed, so its effects stop updating
            // nodes that are being detached.
            scope.stop()
            vueInstance.remove(nodes!!, null)
        }
        if (render!= null) {
            val newScope = EffectScope(vueInstance)
            newScope!!.initialize()
            this.scope = newScope
            nodes = runWithRenderContext(newScope) {
                newScope.run {
                    render.fn(null) ?: BlockVector<UniNativeBaseView>()
                } ?: BlockVector<UniNativeBaseView>()
            }
            vueInstance.insert(nodes!!, null, anchor)
        } else {
            this.scope = null
            nodes = BlockVector<UniNativeBaseView>()
        }
        // The fallback also runs when render is null; it reuses the render scope or creates one if
        // none exists.
        if (this.fallback!= null && !vueInstance.isValidBlock(nodes!!)) {
            vueInstance.remove(this.nodes!!, null)
            if (this.scope == null) {
                val newScope = EffectScope(vueInstance)
                newScope!!.initialize()
                this.scope = newScope
            }
            nodes = runWithRenderContext(this.scope) {
                this.scope!!.run {
                    this.fallback!!.fn(null) ?: BlockVector<UniNativeBaseView>()
                } ?: BlockVector<UniNativeBaseView>()
            }
            vueInstance.insert(nodes!!, null, anchor)
        }
        vueInstance.reactivity.setActiveSub(prevSub)
    }
}
