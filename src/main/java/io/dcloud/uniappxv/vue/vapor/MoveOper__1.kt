package io.dcloud.uniappxv.vue.vapor

/**
 * Same as MoveOper, but for BaseForBlock__1 blocks.
 */
open class MoveOper__1 : BaseOper {
    lateinit var block: BaseForBlock__1

    constructor(index: Number, block: BaseForBlock__1): super(index) {
        this.block = block
    }
}
