/*
 * Describes mounting one list item at an index: the resolved source, the item as a three-value
 * tuple, and an optional key.
 */
package io.dcloud.uniappxv.vue.vapor

import kotlin.properties.Delegates

open class MountOper : BaseOper {
    var key: Any? = null
    var source by Delegates.notNull<ResolvedSource>()
    var item by Delegates.notNull<Tuple3<Any?, Any?, Number>>()

    constructor(index: Number, source: ResolvedSource, item: Tuple3<Any?, Any?, Number>, key: Any? = null): super(index) {
        this.source = source
        this.item = item
        this.key = key
    }
}
