package io.dcloud.uniappxv.vue.vapor

/**
 * Numeric tags for render-effect jobs: plain render, v-if or v-for.
 */
open class RenderEffectSchedulerJobType {
    companion object {
        val RENDER_EFFECT: Number = 0
        val V_IF: Number = 1
        val V_FOR: Number = 2
    }
}
