package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.vue.reactivity.ReactiveEffect
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import kotlin.properties.Delegates

open class RenderEffect : ReactiveEffect<Unit> {
    var renderFn: (init: Boolean) -> Unit by Delegates.notNull() /** (init: Boolean) => void */

    lateinit var jobType: Number
    lateinit var runThread: Number

    /**
     * True only for the first renderFn call and cleared after it returns or throws.
     */
    private var initialRun = true
    val vue: Vue?
    val ownerInstance: VaporComponentInstance?
    
    constructor(vueInstance: Vue?, reactivity: VueReactivity, renderFn: ((init: Boolean) -> Unit), jobType: Number, runThread: Number): super(reactivity) {
        this.renderFn = renderFn
        this.jobType = jobType;
        this.runThread = runThread;
        this.vue = vueInstance
        // Captured once, so every later run renders under the instance current at construction.
        this.ownerInstance = vueInstance?.currentInstance
        this.fn = {
            val owner = this.ownerInstance
            val scope = if (this.subs != null) this.subs!!.sub!! as EffectScope else null

            // render with the owner instance and scope current, then restore the previous ones
            var prev = Tuple2<VaporComponentInstance?, EffectScope?>(null, null)
            if (this.vue != null) {
                // setCurrentInstance returns the previous pair, which is restored after rendering.
                prev = this.vue.setCurrentInstance(owner, scope)
            }

            try {
                this.renderFn(this.initialRun)
            } finally {
                this.vue?.setCurrentInstance(prev.first, prev.second)

                this.initialRun = false
            }
        }
    }
}
