package io.dcloud.uniappxv.vue.vapor

/**
 * Same as MoveOper, for the native-view renderer.
 */
open class MoveOper__1 : BaseOper {
    lateinit var block: BaseForBlock

    constructor(index: Number, block: BaseForBlock): super(index) {
        this.block = block
    }
}
