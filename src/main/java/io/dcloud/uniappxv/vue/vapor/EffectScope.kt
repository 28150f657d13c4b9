/*
 * Groups reactive nodes under one scope so they can be paused, resumed and stopped together. A
 * scope joins its parent through initialize, and run makes it the Vue instance's active scope
 * while a function executes. pause and resume walk the deps list and forward to child scopes and
 * effects. stop marks the scope stopped, clears its deps through reset, then unlinks it from its
 * parent.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.vue.reactivity.ReactiveEffect
import io.dcloud.uniappxv.vue.reactivity.cleanup
import io.dcloud.uniappxv.vue.reactivity.link
import io.dcloud.uniappxv.vue.reactivity.unlink
import io.dcloud.uts.and
import io.dcloud.uts.inv
import io.dcloud.uts.or

open class EffectScope : CleanupReactiveNode {
    val vue: Vue
    constructor(vue: Vue): super() {
        this.vue = vue
    }

    open fun active(): Boolean {
        return (this.flags and EffectFlags.STOP) == 0
    }
    open fun pause() {
        // Checking the bit first makes a repeated pause a no-op, so children are not paused twice.
        if ((this.flags and EffectFlags.PAUSED) == 0) {
            this.flags = this.flags or EffectFlags.PAUSED
            // pause every child scope and effect
            this.run {
                var link = this.deps
                while (link != null) {
                    var dep = link!!.dep
                    if (dep is EffectScope) {
                        dep.pause()
                    } else if (dep is ReactiveEffect<*>) {
                        dep.pause()
                    }
                    link = link!!.nextDep
                }
            }
        }
    }
    open fun resume() {
        val flags = this.flags
        if ((flags and EffectFlags.PAUSED) != 0) {
            // Only the PAUSED bit is cleared; any other flag bits are kept.
            this.flags = (flags and (EffectFlags.PAUSED.inv()))
            // resume every child scope and effect
            this.run {
                var link = this.deps
                while (link != null) {
                    var dep = link!!.dep
                    if (dep is EffectScope) {
                        dep.resume()
                    } else if (dep is ReactiveEffect<*>) {
                        dep.resume()
                    }
                    link = link!!.nextDep
                }
            }
        }
    }
    open fun <T> run(fn: () -> T): T
    {
        val prevEffectScope = this.vue.activeEffectScope
        // The finally block restores the previous scope even if fn throws, so nested runs unwind
        // in order.
        try {
            this.vue.activeEffectScope = this
            return fn.invoke()

        } finally {
            this.vue.activeEffectScope = prevEffectScope
        }
    }

    open fun stop() {
        if (this.active()) {
            // STOP is assigned outright, dropping PAUSED and other bits; active() then returns
            // false, so a second stop does nothing.
            this.flags = EffectFlags.STOP
            this.reset()
            val subs = this.subs
            if (subs != null) unlink(subs)
        }
    }
    /**
     * A detached scope, or one created with no active scope, gets no parent link and is not
     * stopped by a parent's reset.
     */
    open fun initialize(detached: Boolean = false) {
        if (!detached) {
            val activeEffectScope = this.vue.activeEffectScope
            if (activeEffectScope != null) {
                link(this, activeEffectScope)
            }
        }
    }
    open fun reset() {
        var link = this.deps
        while (link != null) {
            var dep = link!!.dep
            if (dep is EffectScope) {
                // The next link is read before stopping the child, because stopping it unlinks it
                // from this list.
                link = link!!.nextDep
                (dep as EffectScope).stop()
            } else if (dep is ReactiveEffect<*>) {
                link = link!!.nextDep
                (dep as ReactiveEffect<*>).stop()
            } else {
                // unlink removes this link and returns the link to continue from.
                link = unlink(link!!, this)
            }
        }
        cleanup(this)
    }
}
