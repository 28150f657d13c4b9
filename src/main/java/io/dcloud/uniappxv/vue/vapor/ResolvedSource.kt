package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * Carries a list source resolved into an array of values, with flags for whether the values need
 * wrapping and whether the source is readonly, plus optional keys.
 */
open class ResolvedSource : UTSObject {
    var values: UTSArray<Any?>
    var needsWrap: Boolean
    var isReadonlySource: Boolean
    var keys: UTSArray<String>?  // keys属性类型为UTSArray<string>, 可以为null

    constructor(values: UTSArray<Any?>, needsWrap: Boolean = false, isReadonlySource: Boolean = false, keys: UTSArray<String>? = null): super() {
        this.values = values
        this.needsWrap = needsWrap
        this.isReadonlySource = isReadonlySource
        this.keys = keys
    }
}
