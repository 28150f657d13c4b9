/*
 * Base for reactive UTS objects. When the concrete instance also implements IUTSReactive, property
 * reads and writes go to the raw target from toRaw(this): reads pass through _tRG and writes are
 * followed by _tRS. Otherwise the instance behaves as a plain UTSObject. Readonly instances drop
 * writes and warn in dev builds.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uniappxv.vue.shared.__DEV__
import io.dcloud.uts.UTSObject

abstract class UTSReactiveObject : UTSObject, IUTSReactiveReadonly, IUTSReactiveShallow {
	override var __v_isReadonly: Boolean = false
	override var __v_isShallow: Boolean = false
	open var reactivity: VueReactivity? = null

	constructor(reactivity: VueReactivity? = null) : super() {
		this.reactivity = reactivity
	}

	/**
	 * Depends only on the readonly flag; the key is used just for the warning text.
	 */
	open fun __v_canSet(key: String): Boolean {
		if (__v_isReadonly) {
			if (__DEV__) {
				readonlyWarning(this, "Set", key)
			}
			return false
		}
		return true
	}

	abstract fun __v_create(__v_isReadonly: Boolean, __v_isShallow: Boolean, __v_skip: Boolean, reactivity: VueReactivity?): UTSReactiveObject

	override fun get(name: Any): Any? {
		if (this is IUTSReactive<*>) {
			val rawTarget = toRaw(this) as UTSObject
			return _tRG(reactivity!!, rawTarget, name, rawTarget.get(name), __v_isReadonly, __v_isShallow)
		} else {
			return super.get(name)
		}
	}

	override fun set(name: Any, value: Any?): Unit {
		if (this is IUTSReactive<*>) {
			if (__v_isReadonly) {
				if (__DEV__) {
					readonlyWarning(this, "Set", name)
				}
				return
			}
			val rawTarget = toRaw(this) as UTSObject
			// The previous value is captured before overwriting so _tRS receives both.
			val oldValue = rawTarget.get(name)
			rawTarget.set(name, value)
			_tRS(reactivity!!, rawTarget, name, oldValue, value)
			return
		}
		// Runs only for plain instances; reactive ones write through the raw target above.
		super.set(name, value)
	}
}
