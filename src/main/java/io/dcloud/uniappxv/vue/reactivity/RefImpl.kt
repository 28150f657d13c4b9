/*
 * Holds one reactive value. A read tracks the caller through `trackRef`; a write with a changed
 * raw value marks the ref dirty, propagates to subscribers and flushes when no batch is open.
 * `rawValue` holds the latest unwrapped value and `oldValue` the raw value at the last `update`. A
 * non-null `wrap` makes the ref deep and converts stored values; without it the ref is shallow.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uniappxv.vue.shared.__DEV__
import io.dcloud.uniappxv.vue.shared.hasChanged
import io.dcloud.uts.and
import io.dcloud.uts.inv
import io.dcloud.uts.or

open class RefImpl<T>: Ref<T>, AnyRefImpl<T>, ReactiveNode, IUTSReactiveShallow {


	override var flags: Number = ReactiveFlags.mutable;

	open lateinit var reactivity: VueReactivity;

	open var __value: T? = null;

	open var _wrap: ((Any?) -> Any?)? = null;

	/**
	 * The raw value recorded at the last `update`, which `update` compares against `rawValue`.
	 */
	private var oldValue: Any? = null;

	private var rawValue: Any? = null;

	open val __v_isRef:Boolean = true;

	override var __v_isShallow:Boolean = false;

	open var _value: T
		get() {
			return this.__value as T;
		}
		set(value) {
			this.__value = value;
		}

	constructor(reactivity: VueReactivity,value: T, wrap: ((Any?) -> Any?)?) {
		this.reactivity = reactivity;

		// Only a deep ref unwraps its input. `oldValue` starts equal to `rawValue`, so the first
		// `update` compares equal values.
		val rawVal = if (wrap != null) toRaw(value) else value;
		this.rawValue = rawVal;
		this.oldValue = rawVal;
		this._value = (if (wrap != null) wrap(value) else value) as T;
		this._wrap = wrap;
		this.__v_isShallow = (wrap == null);

	}

	/**
	 * The ref acts as its own dependency node; assigning to `dep` has no effect.
	 */
	override var dep: ReactiveNode
		get() {
			return this;
		}
		set(value) {}

	override var deps: Link? = null;

	override var depsTail: Link? = null;

	override var subs: Link? = null;

	override var subsTail: Link? = null;

	override var value: T
		get() {
			// 의존성 추적
			this.reactivity.trackRef(this);

			// dirty이면 즉시 업데이트
			if ((this.flags and ReactiveFlags.dirty) !== 0) {
				// Subscribers are shallow-propagated only when `update` reports that the raw value
				// really differs from `oldValue`.
				if (this.update() && this.subs != null) {
					shallowPropagate(this.subs!!);
				}
			}

			return this._value;
		}
		set(newValue) {
			val oldRaw = this.rawValue;

			// Shallow refs and shallow or readonly inputs are stored as given, with no `toRaw` or
			// wrapping.
			val shouldConvert = !this.__v_isShallow &&
				!isShallow(newValue) &&
				!isReadonly(newValue);

			val newRaw = if (shouldConvert) toRaw(newValue) else newValue;

			if (hasChanged(newRaw, oldRaw)) {
				// Dirty stays set until the next read calls `update`.
				this.flags = this.flags or ReactiveFlags.dirty;
				this.rawValue = newRaw;
				this._value = (if (shouldConvert && this._wrap != null) this._wrap!!(newRaw) else newRaw) as T;

				if (this.subs != null) {
					// Debug trigger info is pushed before propagate and flush, and popped after
					// them.
					if(__DEV__) {
						this.reactivity.pushRefTriggerEventInfo(
							DebuggerEventExtraInfo(this, TriggerOpTypes.SET, "value", newRaw, oldRaw)
						)
					}
					propagate(this.subs!!, this.reactivity);

					// 배치 모드가 아니면 즉시 플러시
					if (this.reactivity.batchDepth == 0) {
						flush(this.reactivity);
					}

					if(__DEV__) {
						this.reactivity.popRefTriggerEventInfo()
					}
				}
			}
		}

	/**
	 * Clears dirty, moves `oldValue` forward to `rawValue`, and reports whether they differed. For
	 * example, setting A then B then A before a read returns false.
	 */
	override fun update(): Boolean {
		this.flags = this.flags and ReactiveFlags.dirty.inv();

		val prev = this.oldValue;
		this.oldValue = this.rawValue;
		return hasChanged(prev,this.rawValue);
	}
}
