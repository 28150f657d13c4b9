/*
 * Describes moving an existing list block to a target index.
 */
package io.dcloud.uniappxv.vue.vapor

open class MoveOper : BaseOper {
    lateinit var block: BaseForBlock

    constructor(index: Number, block: BaseForBlock): super(index) {
        this.block = block
    }
}
