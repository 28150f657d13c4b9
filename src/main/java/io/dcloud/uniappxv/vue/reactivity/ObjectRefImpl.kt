/*
 * Ref bound to one key of an object. Reads and writes go through obj, while dep is looked up from
 * the raw object and the key. unwrap is fixed at construction. When it is set, reads pass through
 * unref, and a write to a key that holds a ref assigns that ref's value rather than replacing it.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uts.IUTSObject

import io.dcloud.uniappxv.vue.shared.isArray
import io.dcloud.uniappxv.vue.shared.isIntegerKey

class ObjectRefImpl<T> (

    reactivity: VueReactivity,
    
    obj: IUTSObject,
    
    @JvmField
    val key: String,
    
    @JvmField
    val defaultValue: Any? = null

) : Ref<T> {
    
    val __v_isRef: Boolean = true
    
    var _value: T? = null
    
    override var value: T
        get() {
            var value = obj.get(key)
            if (unwrap!!) {
                value = unref(value)
            }
            // A null value falls back to defaultValue, which may itself be null.
            if (value == null) {
                value = defaultValue
            }
            _value = value as T
            return _value as T
        }
        set(newVal) {
            // The ref test reads rawObject, but the ref itself is fetched through obj before
            // assigning.
            if (unwrap!! && isRef(rawObject.get(key))) {
                val ref = obj.get(key)!! as Ref<T>
                if (isRef(ref)) {
                    ref.value = newVal
                    return
                }
            }
            obj.set(key, newVal)
        }
    private val obj: IUTSObject
    private val rawObject: IUTSObject
    private val unwrap: Boolean
    
    override var dep: ReactiveNode?
        get() {
            return reactivity.getDepFromReactive(rawObject, key)
        }
        set(value) {
        }
    
    lateinit var reactivity: VueReactivity

    init {
        
        this.obj = obj
        
        this.reactivity = reactivity
        this.rawObject = toRaw(obj) as IUTSObject
        var shallow = true
        var obj1: IUTSObject? = obj
        // An array with key "0" skips the walk, so unwrap stays true.
        if (!isArray(obj) || !isIntegerKey(key.toString())) {
            // Walk the raw chain until a deep (non-shallow) proxy is found
            do {
                // For example, a shallow proxy over a deep proxy keeps shallow true at the first
                // step, sets it false at the second, and the loop stops.
                shallow = if (isProxy(obj1 as Any) && !isShallow(obj1)) false else true
                obj1 = obj1.get("__v_raw") as IUTSObject?
            } while (shallow && obj1 != null)
        }
        // unwrap is false only when some object on the __v_raw chain is a deep proxy.
        unwrap = shallow
    }
}
