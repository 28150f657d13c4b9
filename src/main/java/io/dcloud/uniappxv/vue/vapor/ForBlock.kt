package io.dcloud.uniappxv.vue.vapor

/**
 * One rendered list item with its effect scope, its item, key and index, and its v-for key.
 */
open class ForBlock(
    nodes: Any?,
    var scope: EffectScope?,
    var itemRef: Any?,
    var keyRef: Any?,
    var indexRef: Number?,
    var key: Any?
) : BaseForBlock(nodes)
