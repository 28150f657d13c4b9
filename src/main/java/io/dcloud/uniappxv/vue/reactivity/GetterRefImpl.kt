/*
 * Read-only ref that calls the stored getter on every read and casts the result to T. Assignments
 * to value are discarded, and dep stays null unless set.
 */
package io.dcloud.uniappxv.vue.reactivity

import kotlin.properties.Delegates

class GetterRefImpl<T> (

    _getter: () -> Any?

) : Ref<T>, IUTSReactiveReadonly {

    private var _getter: () -> Any? by Delegates.notNull()
    
    override var value: T
        get() {
            return this._getter() as T
        }
        set(newVal) {
        }
    
    @Suppress("ACCIDENTAL_OVERRIDE")
    override var dep: ReactiveNode? = null

    init {
        
        this._getter = _getter
    }

    @Suppress("ACCIDENTAL_OVERRIDE")
    override var __v_isReadonly: Boolean = true
}
