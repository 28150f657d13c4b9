/*
 * Holds one rendered list item: its nodes through the base class, the scope it renders in, its
 * item, key and index refs, and its render key.
 */
package io.dcloud.uniappxv.vue.vapor

open class ForBlock__1 : BaseForBlock {
    var scope: EffectScope?
    var key: Any?
    var itemRef: Any?
    var keyRef: Any?
    var indexRef: Number?

    constructor(nodes: Any, renderScope: EffectScope?, itemRef: Any?, keyRef: Any?, indexRef: Number?, renderKey: Any?, type: Any? = "0"): super(nodes) {
        this.scope = renderScope
        this.itemRef =itemRef
        this.keyRef = keyRef
        this.indexRef = indexRef
        this.key = renderKey
    }
}
