package io.dcloud.uniappxv.vue.vapor

/**
 * A list item of a recycling v-for; type names the pool it goes back to when it leaves the list.
 */
open class RecycleForBlock(
    nodes: Any?,
    scope: EffectScope?,
    itemRef: Any?,
    keyRef: Any?,
    indexRef: Number?,
    key: Any?,
    var type: Any?
) : ForBlock(nodes, scope, itemRef, keyRef, indexRef, key)
