/*
 * Tracks the subscriber links for one key of a reactive target, and exposes deps, subs and their
 * tails as mutable Link fields. Setting subs to null also deletes its entry from depMap.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uts.Map

/**
 * depMap must be the map that holds this dep under key, since clearing subs deletes exactly that
 * entry.
 */
class Dep (

    reactivity: VueReactivity,
    
    @JvmField
    val depMap: Map<Any?, Dep>,
    
    @JvmField
    val key: Any

) : ReactiveNode {
    
    override var deps: Link? = null
    
    override var depsTail: Link? = null
    
    lateinit var reactivity: VueReactivity
    
    override var flags: Number = ReactiveFlags.none
    
    var _subs: Link? = null
    
    // Removes this dep from its owning map once it has no subscribers left
    override var subs: Link?
        get() {
            return _subs
        }
        set(value) {
            _subs = value
            if (value == null) {
                depMap.delete(key)
            }
        }
    
    override var subsTail: Link? = null
    
    init {
        
        this.reactivity = reactivity
    }
}
