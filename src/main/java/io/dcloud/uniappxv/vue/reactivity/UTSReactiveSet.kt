/*
 * Wraps a raw UTS Set so that reads record dependencies and writes notify them through the shared
 * VueReactivity instance. Each member works on the raw set from toRaw(this): size, has and
 * iterator track before reading, while add, delete and clear change the raw set and then trigger.
 * Readonly wrappers refuse writes and warn in dev builds. __v_clone makes another wrapper over the
 * same raw set with new flags.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uniappxv.vue.shared.__DEV__
import io.dcloud.uniappxv.vue.shared.isSame
import io.dcloud.uts.Set

open class UTSReactiveSet<E>(raw: Set<E>, isReadonly: Boolean = false, shallow: Boolean = false, skip: Boolean = false, reactivity: VueReactivity? = null) : Set<E>(), IUTSReactive<Set<E>> {
	override lateinit var __v_raw: Set<E>
	open var reactivity: VueReactivity? = null
	override var __v_isReadonly: Boolean = false
	override var __v_isShallow: Boolean = false
	override var __v_skip: Boolean = false

	init {
		this.__v_raw = raw
		this.__v_isReadonly = isReadonly
		this.__v_isShallow = shallow
		this.__v_skip = skip
		this.reactivity = reactivity
	}

	override fun add(value: E): Boolean {
		if (__v_isReadonly) {
			if (__DEV__) {
				readonlyWarning(this, "Add", value)
			}
			return false
		} else {
			// Stores the unwrapped value, so the raw set never holds a wrapper; adding a value
			// already present returns false and fires no trigger.
			val target = toRaw<E>(value)
			val rawTarget = toRaw(this) as Set<E>
			val hadValue = rawTarget.has(target)
			if (!hadValue) {
				rawTarget.add(target)
				triggerReactiveAdd(reactivity!!, rawTarget, target!!, target)
				return true
			}
			return false
		}
	}
	override fun clear() {
		if (__v_isReadonly) {
			if (__DEV__) {
				readonlyWarning(this, "Clear")
			}
		} else {
			val rawTarget = toRaw(this) as Set<E>
			val hadItems = rawTarget.size != 0
			rawTarget.clear()
			if (hadItems) {
				// Clear Reactive.
				triggerReactiveClear(reactivity!!, rawTarget)
			}
		}
	}
	override fun delete(value: E): Boolean {
		if (__v_isReadonly) {
			if (__DEV__) {
				readonlyWarning(this, "Delete")
			}
			return false
		} else {
			// Tries the value as given, then its raw form; the delete trigger carries null as the
			// old value and fires only when one of the lookups hit.
			var value: E = value
			val rawTarget = toRaw(this) as Set<E>
			var hadValue = rawTarget.has(value)
			if (!hadValue) {
				value = toRaw(value)
				hadValue = rawTarget.has(value)
			}
			val result = rawTarget.delete(value)
			if (hadValue) {
				triggerReactiveDelete(reactivity!!, rawTarget, value!!, null)
			}
			return result
		}
	}
	override val size: Int get() {
		val rawTarget = toRaw(this) as Set<E>
		trackReactiveIterate(reactivity!!, rawTarget, __v_isReadonly)
		return rawTarget.size
	}
	override fun has(value: E): Boolean {
		val rawTarget = toRaw(this) as Set<E>
		val key = toRaw<E>(value)
		// Both the given and the raw value are tracked when they differ, and a hit on either
		// returns true.
		if (!isSame(value, key)) {
			trackReactiveHas(reactivity!!, rawTarget, value!!, __v_isReadonly)
		}
		trackReactiveHas(reactivity!!, rawTarget, key!!, __v_isReadonly)
		return if (isSame(value, key)) {
			rawTarget.has(value)
		} else {
			rawTarget.has(value) || rawTarget.has(key)
		}
	}
	override fun iterator(): MutableIterator<E> {
		val rawTarget = toRaw(this) as Set<E>
		// Iterating the set tracks the whole collection, so any add, delete or clear reaches this
		// reader.
		trackReactiveIterate(reactivity!!, rawTarget, __v_isReadonly)
		return rawTarget.iterator()
	}
	override fun __v_clone(isReadonly: Boolean, shallow: Boolean, skip: Boolean): UTSReactiveSet<E> {
		return UTSReactiveSet<E>(__v_raw, isReadonly, shallow, skip, reactivity)
	}
	override fun toJSON(): Any? {
		return super<IUTSReactive>.toJSON()
	}
	override fun toLog(): Any? {
		return super<IUTSReactive>.toLog()
	}
	override fun toLogV2Simple(): Any? {
		return super<IUTSReactive>.toLogV2Simple()
	}
}
