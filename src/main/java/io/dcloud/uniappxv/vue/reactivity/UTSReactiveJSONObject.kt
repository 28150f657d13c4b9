/*
 * Wraps a raw UTSJSONObject so that a field read passes the raw value through _tRG and a field
 * write stores into the raw object and reports the key with its old and new values to _tRS. The
 * write path refuses writes when readonly, keeps readonly refs, and in deep mode unwraps values
 * and writes into an existing ref instead of replacing it. dynamicJSONFields and resolveKeyPath
 * call trackReactiveIterate before delegating, while toMap, __$arrayContent and toJSONObject go
 * straight to the raw object. As with the array wrapper, init copies the flags, and reactivity
 * must be non-null for the tracked paths.
 */
package io.dcloud.uniappxv.vue.reactivity

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import io.dcloud.uniappxv.vue.shared.__DEV__
import io.dcloud.uniappxv.vue.shared.isArray
import io.dcloud.uts.Map
import io.dcloud.uts.UTSJSONObject
import com.google.gson.internal.LinkedTreeMap

open class UTSReactiveJSONObject(
    raw: UTSJSONObject,
    isReadonly: Boolean,
    shallow: Boolean,
    skip: Boolean,
    reactivity: VueReactivity? = null
) : UTSJSONObject(), IUTSReactive<UTSJSONObject> {

    /**
     * Builds a wrapper over the same raw object and reactivity with new flags.
     */
    override fun __v_clone(isReadonly: Boolean, shallow: Boolean, skip: Boolean): UTSReactiveJSONObject {
        return UTSReactiveJSONObject(this.__v_raw, isReadonly, shallow, skip, this.reactivity);
    }

    override lateinit var __v_raw: UTSJSONObject
    override var __v_isReadonly = false
    override var __v_isShallow = false
    override var __v_skip = false
    open var reactivity: VueReactivity? = null

    init {
        this.__v_raw = raw
        this.__v_isReadonly = isReadonly
        this.__v_isShallow = shallow
        this.__v_skip = skip
        this.reactivity = reactivity
    }

    /**
     * The result of _tRG is returned as is, in place of the raw field value.
     */
    override fun get(name: Any): Any? {
        val obj: UTSJSONObject = toRaw(this);
        return _tRG(
            this.reactivity!!,
            obj,
            name,
            obj[name],
            this.__v_isReadonly,
            this.__v_isShallow
        );
    }

    override fun set(name: Any, reassignedValue: Any?) {
        if (this.__v_isReadonly) {
            if (__DEV__) {
                readonlyWarning(this as IUTSReactive<Any>, "Set", name)
            }
            return;
        }
        val obj: UTSJSONObject = toRaw(this);
        // old and value are vars because in deep mode both may be replaced by their raw forms
        // before the ref check and the store.
        var old = obj[name];
        var value = reassignedValue;

        // a readonly ref can only be replaced by another ref
        if (isReadonly(old) && isRef(old) && !isRef(value)) {
            return;
        }

        // in shallow mode, objects are set as-is regardless of reactive or not
        if (!this.__v_isShallow) {
            // Values that are shallow or readonly are stored as given; only other values, and the
            // old field, are unwrapped with toRaw.
            if (!isShallow(value) && !isReadonly(value)) {
                old = toRaw(old);
                value = toRaw(value);
            }
            // An existing ref receives the plain value through its value property, and the method
            // returns without writing obj or calling _tRS here; this is skipped when isArray(obj)
            // is true.
            if (
                !isArray(obj) &&
                isRef(old) &&
                !isRef(value)
            ) {
                (old as Ref<Any?>).value = value;
                return;
            }
        }

        // The stored value, and the old value passed to _tRS, are the unwrapped forms when the
        // deep-mode unwrapping ran.
        obj[name] = value;
        _tRS(
            this.reactivity!!,
            obj,
            name,
            old,
            value
        );
    }

    override fun toLogV2Simple():Any? {
        return super<IUTSReactive>.toLogV2Simple()
    }

    override fun toJSON(): Any? {
        return super<IUTSReactive>.toJSON()
    }

    override fun toLog(): Any? {
        return super<IUTSReactive>.toLog()
    }

    /**
     * The returned map is the raw object's own, so reads from it do not go through _tRG.
     */
    override val dynamicJSONFields: LinkedTreeMap<String, Any?>
        get() {
            val obj: UTSJSONObject = toRaw(this)
            trackReactiveIterate(
                this.reactivity!!,
                obj,
                this.__v_isReadonly
            )
            return obj.dynamicJSONFields
        }

    /**
     * No tracking call is made here.
     */
    override fun toMap(): Map<String, Any?> {
        return toRaw<UTSJSONObject>(this).toMap()
    }

    /**
     * Both accessors act directly on the raw object, with no tracking and no readonly check.
     */
    override var `__$arrayContent`: JSONArray?
        get() {
            return toRaw<UTSJSONObject>(this).`__$arrayContent`
        }
        set(v) {
            toRaw<UTSJSONObject>(this).`__$arrayContent` = v
        }

    override fun toJSONObject(): JSON {
        return toRaw<UTSJSONObject>(this).toJSONObject()
    }
    /**
     * Tracking happens before resolution: iteration on the raw object, then trackCollectionDeep
     * with this wrapper and the paths from resolveKeyPaths(key). The value itself comes from the
     * raw object.
     */
    override fun resolveKeyPath(key: String): Any? {
        val that: UTSJSONObject = toRaw(this);
        trackReactiveIterate(
            this.reactivity!!,
            that,
            this.__v_isReadonly
        );
        trackCollectionDeep(this, null, resolveKeyPaths(key))
        return that.resolveKeyPath(key)
    }

}
