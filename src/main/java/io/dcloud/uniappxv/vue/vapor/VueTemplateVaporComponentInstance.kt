package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.shareddata.UniSharedDataComponent

/**
 * A component instance of one renderer, holding the slots passed to it.
 */
abstract class VueTemplateVaporComponentInstance<UniNodeType>(component: UniSharedDataComponent?) :
    VaporComponentInstance(component) {
    abstract var rawSlots: RawSlots<UniNodeType>
}
