/*
 * A nested-scroll header element that only marks itself as a virtual node.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.ElementBase

class UniNestedScrollHeaderElementImpl : ElementBase(), UniNestedScrollHeaderElement {

    init {
        this.isVirtualNode = true;
    }
}
