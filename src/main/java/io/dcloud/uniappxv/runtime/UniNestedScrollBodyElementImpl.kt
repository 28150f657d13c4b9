/*
 * A nested-scroll body element marked as a virtual node, whose applyStyleProperty does nothing
 * with any style property.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.ElementBase

class UniNestedScrollBodyElementImpl : ElementBase(), UniNestedScrollBodyElement {

    init {
        this.isVirtualNode = true;
    }

    override fun applyStyleProperty(
        cssPropertyId: Int,
        value: Any?,
        syncToC: Boolean
    ) {
    }
}
