package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uts.UTSArray
import io.dcloud.uts.and
import io.dcloud.uts.inv
import io.dcloud.uts.or

/**
Creates an effect scope object which can capture the reactive effects (i.e. computed and watchers) created within it so that these effects can be disposed together.
 */
class EffectScope (

    detached: Boolean = false,
    
    reactivity: VueReactivity? = null

) : ReactiveNode, CleanEffect {
    
    /**
     * @internal
     */
    var detached: Boolean
    
    override var deps: Link? = null
    
    override var depsTail: Link? = null
    
    override var subs: Link? = null
    
    override var subsTail: Link? = null
    
    override var flags: Number = 0
    
    override var cleanups: UTSArray<() -> Unit> = UTSArray<() -> Unit>()
    
    override var cleanupsLength: Number = 0

    var parent: EffectScope? = null
    
    var scopes: UTSArray<EffectScope>? = null
    
    /**
     * @internal
     */
    var effects: UTSArray<AnyReactiveEffect<*>> = UTSArray<AnyReactiveEffect<*>>()
    
    /**
     * @internal
     */
    lateinit var reactivity: VueReactivity
    
    fun getActive(): Boolean {
        // Only the STOP bit ends activity; a scope that is merely PAUSED still counts as active.
        return flags and EffectFlags.STOP == 0
    }
    
    fun off() {
        // Restores the parent, not whatever scope was current before on().
        reactivity.setCurrentScope(parent)
    }
    
    fun on() {
        reactivity.setCurrentScope(this)
    }
    
    /**
     * Performs the given fn expecting the reactive effects bound to this scope.
     */
    fun <T> run(fn: () -> Unit): T? {
        // The previous current scope is restored on both the normal and the throwing path.
        val prevEffectScope = reactivity.setCurrentScope(this)
        try {
            fn()
        } catch (e: Throwable) {
            reactivity.setCurrentScope(prevEffectScope)
            throw e
        }
        reactivity.setCurrentScope(prevEffectScope)
        return null
    }
    
    /**
     * Stops the effect scope, including all of its nested children and recursively discards all reactive effects within this scope.
     */
    fun stop(fromParent: Boolean? = false) {
        if (getActive()) {
            // Assigning rather than or-ing clears every other bit, PAUSED included.
            this.flags = EffectFlags.STOP
            // Children are stopped and cleanups run before this scope unlinks itself.
            this.reset()
            val subs1 = subs
            if (subs1 != null) {
                unlink(subs1)
            }
        }
    }
    
    /**
     * Pauses the effect scope to halt all reactive effects within it.
     */
    fun pause() {
        // Setting PAUSED first makes a repeated call a no-op.
        if ((flags and EffectFlags.PAUSED) == 0) {
            flags = flags or EffectFlags.PAUSED
            // Children are paused inside run, so this scope is current while they pause.
            run<Any?> { pauseDeps() }
        }
    }

    /**
     * The body pause runs inside run: pauses the scopes and effects among deps.
     */
    fun pauseDeps() {
        var link: Link? = deps
        while (link != null) {
            val dep = link.dep
            // Only scopes and effects among deps are paused; other deps are skipped.
            if (dep is EffectScope || dep is AnyReactiveEffect<*>) {
                if (dep is EffectScope) {
                    dep.pause()
                } else if (dep is AnyReactiveEffect<*>) {
                    dep.pause()
                }
            }
            link = link.nextDep
        }
    }
    
    /**
     * Resumes the effect scope after it has been paused to reactivate reactive effects within it.
     */
    fun resume() {
        if ((flags and EffectFlags.PAUSED) != 0) {
            // Clears just PAUSED and leaves the other bits as they were.
            flags = flags and EffectFlags.PAUSED.inv()
            run<Any?> { resumeDeps() }
        }
    }

    /**
     * The body resume runs inside run: resumes the scopes and effects among deps.
     */
    fun resumeDeps() {
        var link: Link? = deps
        while (link != null) {
            val dep = link.dep
            if (dep is EffectScope || dep is AnyReactiveEffect<*>) {
                if (dep is EffectScope) {
                    dep.resume()
                } else if (dep is AnyReactiveEffect<*>) {
                    dep.resume()
                }
            }
            link = link.nextDep
        }
    }
    
    fun reset() {
        var link: Link? = this.deps
        while (link != null) {
            val dep = link.dep
            if (dep is EffectScope || dep is AnyReactiveEffect<*>) {
                // Advance before stopping the child, since stopping may unlink it and change
                // nextDep.
                link = link.nextDep
                if (dep is EffectScope) {
                    dep.stop()
                } else if (dep is AnyReactiveEffect<*>) {
                    dep.stop()
                }
            } else {
                // unlink hands back the next link, so iteration continues from there.
                link = unlink(link, this)
            }
        }
        // Cleanups run only after every child has been stopped.
        cleanup(this)
    }

    init {
        
        this.detached = detached
        
        this.reactivity = reactivity ?: VueReactivity()
        val current = this.reactivity.activeEffectScope
        // parent is recorded even when detached, so off() still returns to the enclosing scope.
        this.parent = current
        // Detached scopes are not linked in, so the enclosing scope's reset, pause and resume
        // never reach them.
        if (!detached && current != null) {
            link(this, current)
        }
    }
}
