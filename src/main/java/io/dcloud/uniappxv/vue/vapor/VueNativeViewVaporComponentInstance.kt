/*
 * Builds a component instance for the native view, parented to the view's current instance and
 * given its own effect scope. Raw slots are normalized through the view, and the empty default is
 * kept when normalization yields null.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent

open class VueNativeViewVaporComponentInstance(
    vueInstance: VueNativeView,
    component: UniSharedDataComponent?,
    rawSlots: RawSlots<UniNativeBaseView>? = null,
    once: Boolean = false
) : VueTemplateVaporComponentInstance<UniNativeBaseView>(component) {
    override var rawSlots: RawSlots<UniNativeBaseView> = RawSlots()

    init {
        this.parent = vueInstance.currentInstance
        this.scope = EffectScope(vueInstance)
        this.scope!!.initialize(true)
        this.once = once
        vueInstance.normalizeRawSlots(rawSlots)?.let {
            this.rawSlots = it
        }
    }
}
