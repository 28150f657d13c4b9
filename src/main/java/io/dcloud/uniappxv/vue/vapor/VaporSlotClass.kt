package io.dcloud.uniappxv.vue.vapor

/**
 * Vapor slot class
 */
open class VaporSlotClass<UniNodeType>(
    fn: (Any?) -> Any?
) : BlockFnClass<UniNodeType>(fn)
