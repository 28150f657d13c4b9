/*
 * Wraps a raw UTS Map so that reads record dependencies and writes notify them through the shared
 * VueReactivity instance. Each member resolves the raw map with toRaw(this) and works on it
 * directly. get, has, size, forEach and valueIterator track before reading, while put, delete and
 * clear change the raw map and then trigger. A readonly wrapper leaves the map untouched and only
 * warns in dev builds. Tracked and mutating calls use reactivity!!, so reactivity must be set
 * first.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uniappxv.vue.shared.__DEV__
import io.dcloud.uniappxv.vue.shared.isSame
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSIterator

open class UTSReactiveMap<K, V>(raw: Map<K, V>, isReadonly: Boolean = false, shallow: Boolean = false, skip: Boolean = false, reactivity: VueReactivity? = null) : Map<K, V>(), IUTSReactive<Map<K, V>> {
	override lateinit var __v_raw: Map<K, V>
	open var reactivity: VueReactivity? = null
	override var __v_isReadonly: Boolean = false
	override var __v_isShallow: Boolean = false
	override var __v_skip: Boolean = false
	/**
	 * Read only by put, where it lets a ComputedRef stored as a value take the write instead of
	 * being replaced.
	 */
	open var __v_isByDelegate: Boolean = false

	init {
		this.__v_raw = raw
		this.__v_isReadonly = isReadonly
		this.__v_isShallow = shallow
		this.__v_skip = skip
		this.reactivity = reactivity
	}

	override fun clear() {
		if (__v_isReadonly) {
			if (__DEV__) {
				readonlyWarning(this, "Clear")
			}
		} else {
			val rawTarget = toRaw(this) as Map<K, V>
			// Read before clearing, so emptying an already empty map fires no trigger.
			val hadItems = rawTarget.size != 0
			rawTarget.clear()
			// 确保在调用 triggerReactiveClear 时传递的是原始的 Map 数据
			if (hadItems) {
				triggerReactiveClear(reactivity!!, rawTarget)
			}
		}
	}
	override fun delete(key: K): Boolean {
		if (__v_isReadonly) {
			if (__DEV__) {
				readonlyWarning(this, "Delete")
			}
			return false
		} else {
			val rawTarget = toRaw(this) as Map<K, V>
			// Looks the key up as given first, then falls back to toRaw(key), so a wrapped key
			// still finds an entry stored under its raw form; the trigger fires only if one of the
			// two lookups hit.
			var key: K = key
			var hadKey = rawTarget.has(key)
			if (!hadKey) {
				key = toRaw(key)
				hadKey = rawTarget.has(key)
			}
			val oldValue = rawTarget.get(key)
			val result = rawTarget.delete(key)
			if (hadKey) {
				triggerReactiveDelete(reactivity!!, rawTarget, key!!, oldValue)
			}
			return result
		}
	}
	override fun forEach(action: (V) -> Unit): Unit {
		val rawTarget = toRaw(this) as Map<K, V>
		trackReactiveIterate(reactivity!!, rawTarget, __v_isReadonly)
		rawTarget.forEach(action)
	}
	override fun get(key: K): V? {
		val rawTarget = toRaw(this) as Map<K, V>
		// Hands the raw stored value and the readonly and shallow flags to _tRG and returns
		// whatever it yields.
		return _tRG(reactivity!!, rawTarget, key!!, rawTarget.get(key), __v_isReadonly, __v_isShallow)
	}
	/**
	 * Unlike size, the entries, keys and values getters record no dependency and return the raw
	 * map's collections.
	 */
	override val entries: MutableSet<MutableMap.MutableEntry<K, V>> get() {
		val rawTarget = toRaw(this) as Map<K, V>
		return rawTarget.entries
	}
	override val keys: MutableSet<K> get() {
		val rawTarget = toRaw(this) as Map<K, V>
		return rawTarget.keys
	}
	override val size: Int get() {
		val rawTarget = toRaw(this) as Map<K, V>
		trackReactiveIterate(reactivity!!, rawTarget, __v_isReadonly)
		return rawTarget.size
	}
	override val values: MutableCollection<V> get() {
		val rawTarget = toRaw(this) as Map<K, V>
		return rawTarget.values
	}
	override fun has(key: K): Boolean {
		val rawTarget = toRaw(this) as Map<K, V>
		val rawKey = toRaw<K>(key)
		// When key and its raw form differ, both are tracked, and either one being present counts
		// as found.
		if (!isSame(key, rawKey)) {
			trackReactiveHas(reactivity!!, rawTarget, key!!, __v_isReadonly)
		}
		trackReactiveHas(reactivity!!, rawTarget, rawKey!!, __v_isReadonly)
		return if (isSame(key, rawKey)) {
			rawTarget.has(key)
		} else {
			rawTarget.has(key) || rawTarget.has(rawKey)
		}
	}
	override fun put(key: K, value: V): V? {
		if (__v_isReadonly) {
			if (__DEV__) {
				readonlyWarning(this, "Set", key)
			}
			return null
		} else {
			val rawMap = toRaw(this) as Map<K, V>
			// Presence is read before the write, so a new key goes to triggerReactiveAdd and an
			// existing one goes to _tRS with its old and new values.
			val hasKey = rawMap.has(key)
			var oldValue: Any? = rawMap.get(key)
			var isRef = false
			// 检查 目标值 是否为 ref 对象
			if (__v_isByDelegate && oldValue is ComputedRef<*>) {
				val ref = oldValue as ComputedRef<Any?>
				ref.value = value
				oldValue = ref.value
				isRef = true
			}
			val rtn: V? = if (isRef) value else rawMap.put(key, value)
			if (!hasKey) {
				triggerReactiveAdd(reactivity!!, rawMap, key!!, value)
				return rtn
			}
			_tRS(reactivity!!, rawMap, key!!, oldValue, value)
			return rtn
		}
	}
	override fun __v_clone(isReadonly: Boolean, shallow: Boolean, skip: Boolean): UTSReactiveMap<K, V> {
		return UTSReactiveMap<K, V>(__v_raw, isReadonly, shallow, skip, reactivity)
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
	override fun valueIterator(): UTSIterator<UTSArray<Any?>> {
		val rawTarget = toRaw(this) as Map<K, V>
		trackReactiveIterate(reactivity!!, rawTarget, __v_isReadonly)
		return rawTarget.valueIterator()
	}
	override fun forEach(action: (V, K) -> Unit): Unit {
		val rawTarget = toRaw(this) as Map<K, V>
		trackReactiveIterate(reactivity!!, rawTarget, __v_isReadonly)
		rawTarget.forEach(action)
	}
	override fun forEach(action: (V, K, Map<K, V>) -> Unit): Unit {
		val rawTarget = toRaw(this) as Map<K, V>
		trackReactiveIterate(reactivity!!, rawTarget, __v_isReadonly)
		rawTarget.forEach(action)
	}
}
