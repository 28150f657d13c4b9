/*
 * Wraps a function so that running it records the reactive sources it reads, and reruns it when
 * those sources mark it dirty or pending. The `flags` bits hold all of its state: dirty and
 * pending decide whether `notifyChange` reruns, PAUSED holds reruns back, and STOP makes `run`
 * call the function without tracking. `run` clears cleanups, then brackets `fn` with
 * `startTracking` and `endTracking` on the shared `VueReactivity`. When the `_notify` or `_stop`
 * hooks are set, they replace the default notify and stop behaviour.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uts.UTSArray
import io.dcloud.uts.and
import io.dcloud.uts.inv
import io.dcloud.uts.or

open class ReactiveEffect<T> : ReactiveEffectOptions, ReactiveNode, AnyReactiveEffect<T> {
	constructor(reactivity: VueReactivity, fn: (() -> T)? = null) {
		this.reactivity = reactivity;
		if (fn != null) {
			this.fn = fn;
		}
		// Links the new effect with the currently active effect scope, if there is one.
		val currentScope = this.reactivity.activeEffectScope;
		if (currentScope != null) {
			link(this, currentScope);
		}
	}
	/**
	 * `fn` is lateinit: if it is not passed to the constructor, it must be assigned before `run`,
	 * or the read throws.
	 */
	open lateinit var fn: () -> T;

	open var parent: ReactiveEffect<T>? = null;

	open var computed: ComputedRef<T>? = null;

	open var allowRecurse: Boolean? = null;

	override var scheduler: (() -> Unit)? = null;

	override var onStop: (() -> Unit)? = null;

	override var onTrack: ((Any?) -> Unit)? = null;

	override var onTrigger: ((Any?) -> Unit)? = null;

	open var lazy: Boolean? = null;

	open var scope: EffectScope? = null;

	open var _stop: (() -> Unit)? = null;

	open var _notify: (() -> Unit)? = null;

	// 의존성 및 구독자 링크
	override var deps: Link? = null
	override var depsTail: Link? = null
	override var subs: Link? = null
	override var subsTail: Link? = null

	override var cleanups: UTSArray<() -> Unit> = UTSArray();
	override var cleanupsLength: Number = 0;

	open lateinit var reactivity: VueReactivity;

	/**
	 * Starts as watching and dirty (2 or 16 = 18), so the first `dirty` check reports true.
	 */
	override var flags: Number = (ReactiveFlags.watching or ReactiveFlags.dirty);

	open fun initialize(activeEffectScope: ReactiveNode? = null): Unit {
		if (activeEffectScope != null) {
			link(this, activeEffectScope);
		}
	}

	open val active: Boolean
		get() {
			return (this.flags and EffectFlags.STOP) === 0;
		}

	/**
	 * Reading this property can change `flags`. If pending is set, `checkDirty` walks `deps` and
	 * either promotes the effect to dirty or clears pending. `deps!!` throws if a pending effect
	 * has no dependencies.
	 */
	open val dirty: Boolean
		get() {
			val flags = this.flags;

			// flags에서 직접 dirty 확인 (dirty 플래그가 설정되어 있으면 즉시 반환)
			if ((flags and ReactiveFlags.dirty) !== 0) {
				return true;
			}

			// pending 플래그만 확인하고, 필요한 경우만 계산
			if ((flags and ReactiveFlags.pending) !== 0) {
				// 의존성 체크
				if (checkDirty(this.deps!!, this)) {
					this.flags = flags or ReactiveFlags.dirty;
					return true;
				}
				// pending만 제거
				this.flags = flags and ReactiveFlags.pending.inv();
			}

			return false;
		}

	override fun notifyChange(): Unit {
		val notifyHook = this._notify;
		if (notifyHook != null) {
			notifyHook();
			return;
		}
		// While paused, the rerun is skipped but the dirty and pending bits stay set, so `resume`
		// can catch up.
		if ((this.flags and EffectFlags.PAUSED) === 0 && this.dirty) {
			this.run();
		}
	}

	override fun stop(): Unit {
		val stopHook = this._stop;
		if (stopHook != null) {
			stopHook();
			return;
		}
		this.originalStop();
	}

	open fun originalStop(): Unit {
		if (!this.active) return;
		// Replaces every bit with STOP, discarding dirty, pending and PAUSED.
		this.flags = EffectFlags.STOP;

		// 링크 해제
		var link = this.deps;
		while (link != null) {
			// `unlink` returns the next link, so this loop detaches each dependency in turn.
			link = unlink(link, this);
		}

		if (this.subs != null) {
			unlink(this.subs!!);
		}

		cleanup(this);
	}

	override fun pause(): Unit {
		this.flags = this.flags or EffectFlags.PAUSED;
	}

	override fun resume(): Unit {
		this.flags = this.flags and EffectFlags.PAUSED.inv();

		// pending이나 dirty가 설정되어 있으면 즉시 실행
		if ((this.flags and (ReactiveFlags.dirty or ReactiveFlags.pending)) !== 0) {
			// `notifyChange` still checks `dirty`, so a pending effect reruns only if `checkDirty`
			// confirms a change.
			this.notifyChange();
		}
	}

	override fun run(): T {
		// A stopped effect still runs `fn`, but with no cleanup and no tracking.
		if (!this.active) {
			return this.fn();
		}

		cleanup(this);

		val prevSub = this.reactivity.startTracking(this);
		try {
			return this.fn();
		} finally {
			// Runs in `finally`, so the previous subscriber is restored even if `fn` throws.
			this.reactivity.endTracking(this, prevSub);

			// recursed 처리
			if ((this.flags and (ReactiveFlags.recursed or EffectFlags.ALLOW_RECURSE)) === (ReactiveFlags.recursed or EffectFlags.ALLOW_RECURSE)) {
				// Both bits are required: with only recursed (8) set, the flag stays and no rerun
				// follows.
				this.flags = this.flags and ReactiveFlags.recursed.inv();
				this.notifyChange();
			}
		}
	}


}
