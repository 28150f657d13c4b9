/*
 * Tracks which subscriber is currently reading reactive data and records, per target object and
 * key, a Dep node linked to that subscriber. Writes go through trigger or queueJobs, which choose
 * the affected Deps from the change type and key and propagate to their subscribers inside a
 * batch. trigger flushes through endBatch once the outermost batch closes, while queueJobs moves
 * the buffered effects into the caller's list instead. A run of a subscriber must be wrapped as
 * startTracking, then the reads, then endTracking with the returned previous subscriber, so stale
 * links are dropped and the outer subscriber is restored. Wrapped objects are cached per kind in
 * four weak maps.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uniappxv.vue.shared.__DEV__
import io.dcloud.uniappxv.vue.shared.isArray
import io.dcloud.uniappxv.vue.shared.isIntegerKey
import io.dcloud.uniappxv.vue.shared.isMap
import io.dcloud.uts.IUTSObject
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.and
import io.dcloud.uts.compareTo
import io.dcloud.uts.dec
import io.dcloud.uts.inc
import io.dcloud.uts.inv
import io.dcloud.uts.minus
import io.dcloud.uts.or
import io.dcloud.uts.parseInt
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class VueReactivity {
	/**
	 * Subscriber that track and trackRef link new dependencies to; while it is null, reads are not
	 * recorded.
	 */
	var activeSub: ReactiveNode? = null;
	var activeEffect: ReactiveEffect<*>? = null;
	var activeEffectScope: EffectScope? = null;
	var activeWatcher: WatcherEffect? = null;
	/**
	 * target -> key -> Dep, keyed weakly so an unreferenced target and its Deps can be collected.
	 */
	var depTargetMap: WeakHashMap<Any, Map<Any?, Dep>> = WeakHashMap();
	/**
	 * Looked up by getDepFromReactive and emptied per key by deleteFromTargetMap; clearTargetMap
	 * does not touch it.
	 */
	var effectTargetMap: WeakHashMap<Any, Map<Any?, Dep>> = WeakHashMap();
	/**
	 * Caches for the four wrapping kinds; each value is held through a WeakReference, so the entry
	 * does not keep the cached object alive.
	 */
	var reactiveMap: WeakHashMap<Any, WeakReference<Any>> = WeakHashMap();
	var shallowReactiveMap: WeakHashMap<Any, WeakReference<Any>> = WeakHashMap();
	var readonlyMap: WeakHashMap<Any, WeakReference<Any>> = WeakHashMap();
	var shallowReadonlyMap: WeakHashMap<Any, WeakReference<Any>> = WeakHashMap();
	/**
	 * Stack of debug info for the change being propagated; the top entry is returned by
	 * getCurrentDebugTriggerEventInfo.
	 */
	var debugTriggerEventInfos: UTSArray<DebuggerEventExtraInfo> = UTSArray();
	var refTriggerEventInfos: UTSArray<DebuggerEventExtraInfo> = UTSArray();
	/**
	 * Effects queued during propagation; slots from notifyIndex up to notifyBufferLength are still
	 * waiting to be drained.
	 */
	var notifyBuffer: UTSArray<AnyReactiveEffect<*>?> = UTSArray();
	/**
	 * Nesting depth of startBatch calls; buffered effects are only drained once it returns to 0.
	 */
	var batchDepth: Number = 0;
	var notifyIndex: Number = 0;
	var notifyBufferLength: Number = 0;
	var trackStack: UTSArray<Boolean> = UTSArray();
	/**
	 * Subscribers saved by enableTracking, with null entries for calls made while nothing was
	 * active.
	 */
	var resetTrackingStack: UTSArray<ReactiveNode?> = UTSArray();
	/**
	 * Runs fn with no active subscriber so its reads create no dependencies; the finally block
	 * restores the previous subscriber even if fn throws.
	 */
	fun cleanupEffect(fn: () -> Unit): Unit {
		val prevSub: ReactiveNode? = setActiveSub(null);
		try {
			fn();
		} finally {
			setActiveSub(prevSub);
		}
	}
	fun clearActiveEffect(): Unit {
		this.activeEffect = null;
	}
	fun clearActiveEffectScope(): Unit {
		this.activeEffectScope = null;
	}
	fun clearActiveWatcher(): Unit {
		this.activeWatcher = null;
	}
	fun clearDebugTriggerEventInfos(): Unit {
		this.debugTriggerEventInfos.length = 0;
	}
	fun clearNotifyBuffer(): Unit {
		this.notifyBuffer.splice(0, this.notifyBuffer.length);
		this.notifyIndex = 0;
		this.notifyBufferLength = 0;
	}
	fun clearReactiveMap(): Unit {
		this.reactiveMap.clear();
		this.clearShallowReactiveMap();
		this.clearReadonlyMap();
		this.clearShallowReadonlyMap();
	}
	/**
	 * Resets all shared state, including the active subscriber, scope and watcher; effectTargetMap
	 * is not emptied here.
	 */
	fun clearReactivity(): Unit {
		this.clearReactiveMap();
		this.clearTargetMap();
		this.clearTrackStack();
		this.clearNotifyBuffer();
		this.batchDepth = 0;
		this.clearDebugTriggerEventInfos();
		this.clearRefTriggerEventInfos();
		this.resetTrackingStack.splice(0, this.resetTrackingStack.length);
		this.clearActiveEffect();
		this.clearActiveEffectScope();
		this.clearActiveWatcher();
		this.setActiveSub(null);
	}
	fun clearReactivityByKey(kObject: Any): Unit {
		this.deleteFromReactiveMap(kObject);
		this.deleteFromTargetMap(kObject);
	}
	fun clearReadonlyMap(): Unit {
		this.readonlyMap.clear();
	}
	fun clearRefTriggerEventInfos(): Unit {
		this.refTriggerEventInfos.length = 0;
	}
	fun clearShallowReactiveMap(): Unit {
		this.shallowReactiveMap.clear();
	}
	fun clearShallowReadonlyMap(): Unit {
		this.shallowReadonlyMap.clear();
	}
	fun clearTargetMap(): Unit {
		this.depTargetMap.clear();
	}
	fun clearTrackStack(): Unit {
		this.trackStack.clear();
	}
	fun <T> createRef(rawValue: T, wrap: ((value: T) -> T)? = null): Ref<T> {
		return io.dcloud.uniappxv.vue.reactivity.createRef(this, rawValue, wrap);
	}
	fun <T> customRef(factory: CustomRefFactory<T>): Ref<T> {
		return createCustomRef(this, factory);
	}
	fun deleteFromReactiveMap(key: Any): Unit {
		this.reactiveMap.remove(key);
		this.shallowReactiveMap.remove(key);
		this.readonlyMap.remove(key);
		this.shallowReadonlyMap.remove(key);
	}
	fun deleteFromTargetMap(key: Any): Unit {
		this.depTargetMap.remove(key);
		this.effectTargetMap.remove(key);
	}
	/**
	 * With an active subscriber, it is saved and stays active. Otherwise a null is pushed and the
	 * stack is scanned from the top for the nearest saved subscriber, e.g. [A, null] becomes [A,
	 * null, null] and A is made active again.
	 */
	fun enableTracking(): Unit {
		val activeSub = this.activeSub;
		if (activeSub == null) {
			this.resetTrackingStack.push(null);
			// restore the closest subscriber that was saved on the stack
			var i: Number = this.resetTrackingStack.length - 1;
			while (i >= 0) {
				if (this.resetTrackingStack[i] != null) {
					this.setActiveSub(this.resetTrackingStack[i]);
					return;
				}
				i--;
			}
			return;
		}
		this.resetTrackingStack.push(activeSub);
	}
	fun endBatch(): Unit {
		// Only the outermost endBatch, bringing the depth to 0, flushes, and only if something was
		// buffered.
		--this.batchDepth;
		if (this.batchDepth == 0 && this.notifyBufferLength > 0) {
			flush(this);
		}
	}
	/**
	 * Closes the run opened by startTracking and restores prevSub as the active subscriber.
	 */
	fun endTracking(sub: ReactiveNode, prevSub: ReactiveNode?): Unit {
		if (__DEV__ && this.activeSub !== sub) {
			warn("Active effect was not restored correctly - this is likely a Vue internal bug.");
		}
		this.activeSub = prevSub;
		val depsTail = sub.depsTail;
		// Links after depsTail were not read again during this run; when depsTail is null nothing
		// was read, so every dependency from the head is unlinked.
		var toRemove: Link? = if (depsTail != null) depsTail.nextDep else sub.deps;
		while (toRemove != null) {
			toRemove = unlink(toRemove, sub);
		}
		// Clears recursedCheck, which startTracking set for the duration of the run.
		sub.flags = sub.flags and ReactiveFlags.recursedCheck.inv();
	}
	fun getCurrentDebugTriggerEventInfo(): DebuggerEventExtraInfo? {
		val len: Number = this.debugTriggerEventInfos.length;
		if (len > 0) {
			return this.debugTriggerEventInfos[len - 1];
		}
		return null;
	}
	fun getCurrentScope(): EffectScope? {
		return this.activeEffectScope;
	}
	fun getCurrentWatcher(): WatcherEffect? {
		return this.activeWatcher;
	}
	fun getDepFromReactive(kObject: Any, key: Any): ReactiveNode? {
		val depMap = this.effectTargetMap.get(kObject);
		if (depMap == null)
			return null;
		val dep = depMap[key];
		return if (dep == null) {
			null;
		} else {
			dep;
		};
	}
	/**
	 * Swaps the active subscriber in one call: the return value is read before the finally block
	 * assigns the new one, so the caller gets the previous subscriber to restore later.
	 */
	fun setActiveSub(sub: ReactiveNode? = null): ReactiveNode? {
		try {
			return this.activeSub;
		} finally {
			this.activeSub = sub;
		}
	}
	/**
	 * Same swap as setActiveSub, for the effect scope.
	 */
	fun setCurrentScope(scope: EffectScope? = null): EffectScope? {
		try {
			return this.activeEffectScope;
		} finally {
			this.activeEffectScope = scope;
		}
	}
	/**
	 * Same swap as setActiveSub, for the watcher.
	 */
	fun setCurrentWatcher(watcher: WatcherEffect? = null): WatcherEffect? {
		try {
			return this.activeWatcher;
		} finally {
			this.activeWatcher = watcher;
		}
	}
	/**
	 * Registers a cleanup callback on the current active effect. This
	 * registered cleanup callback will be invoked right before the
	 * associated effect re-runs.
	 *
	 * @param fn - The callback function to attach to the effect's cleanup.
	 * @param failSilently - if `true`, will not throw warning when called without
	 * an active effect.
	 */
	fun onEffectCleanup(fn: () -> Unit, failSilently: Boolean = false): Unit {
		val activeSub = this.activeSub;
		// Only a ReactiveEffect subscriber accepts cleanups; the post-increment stores at the
		// current length and then grows it.
		if (activeSub is ReactiveEffect<*>) {
			// The cleanup is wrapped so that reads made inside it are not tracked by whatever is
			// active when it runs.
			activeSub.cleanups[activeSub.cleanupsLength++] = { cleanupEffectAction(this, fn) };
		} else if (__DEV__ && !failSilently) {
			warn("onEffectCleanup() was called when there was no active effect" + " to associate with.");
		}
	}
	/**
	 * Registers a dispose callback on the current active effect scope. The
	 * callback will be invoked when the associated effect scope is stopped.
	 *
	 * @param fn - The callback function to attach to the scope's cleanup.
	 */
	fun onScopeDispose(fn: () -> Unit): Unit {
		if (this.activeEffectScope != null) {
			// The callback is stored in the scope's cleanups at the current length, and the length
			// is then incremented.
			this.activeEffectScope!!.cleanups[this.activeEffectScope!!.cleanupsLength++] = fn;
		} else if (__DEV__) {
			warn("onScopeDispose() is called when there is no active effect scope to be " + "associated with.");
		}
	}
	/**
	 * Registers a cleanup callback on the current active watcher.
	 */
	fun onWatcherCleanup(cleanupFn: () -> Unit, failSilently: Boolean = false, owner: WatcherEffect? = this.activeWatcher): Unit {
		if (owner != null) {
			// owner defaults to the watcher active at call time, so passing a watcher explicitly
			// registers on it even when another is active.
			owner.cleanups[owner.cleanupsLength++] = cleanupFn;
		} else if (__DEV__ && !failSilently) {
			warn("onWatcherCleanup() was called when there was no active watcher" + " to associate with.");
		}
	}
	fun popDebugTriggerEventInfo(): Unit {
		this.debugTriggerEventInfos.pop();
	}
	fun popRefTriggerEventInfo(): Unit {
		this.refTriggerEventInfos.pop();
	}
	fun pushDebugTriggerEventInfo(debugInfo: DebuggerEventExtraInfo): Unit {
		this.debugTriggerEventInfos.push(debugInfo);
	}
	fun pushRefTriggerEventInfo(debugInfo: DebuggerEventExtraInfo): Unit {
		this.refTriggerEventInfos.push(debugInfo);
	}
	/**
	 * Chooses the same Deps as trigger, without debug info, and the buffered effects are appended
	 * to jobs instead of run. For an array length change only the length and ARRAY_ITERATE_KEY
	 * deps are notified, not the index deps.
	 */
	fun queueJobs(jobs: UTSArray<ReactiveNode>, target: Any, type: String, key: String): Unit {
		// 触发依赖的队列任务
		val targetMap = this.depTargetMap.get(target);
		// 根据target 获取到 key -> Map
		if (targetMap == null)
			// A target that was never tracked has no subscribers to queue.
			return;
		val depLinkPropagate = { dep: ReactiveNode? -> notifySubs(this, dep) };
		this.startBatch();
		if (type === TriggerOpTypes.CLEAR) {
			// CLEAR notifies every key's Dep of the target.
			targetMap.forEach(depLinkPropagate);
		} else {
			val isArr = isArray(target);
			val isArrIndex = isArr && isIntegerKey(key);
			// 数组长度变更
			if (isArr && key === "length") {
				targetMap.forEach{ dep: Dep, depKey: Any? ->
					triggerArrayIterate(depLinkPropagate, dep, depKey);
				}
			} else {
				// 这里是将 key -> dep 找到
				val targetKeyDep = targetMap.get(key);
				depLinkPropagate(targetKeyDep);
				if (isArrIndex) {
					depLinkPropagate(targetMap.get(ARRAY_ITERATE_KEY));
				}
				if (type == TriggerOpTypes.ADD) {
					if (!isArr) {
						// new property
						depLinkPropagate(targetMap.get(ITERATE_KEY));
						if (isMap(target)) {
							depLinkPropagate(targetMap.get(MAP_KEY_ITERATE_KEY));
						}
					} else if (isArrIndex) {
						// new index added to array -> length changes
						depLinkPropagate(targetMap.get("length"));
					}
				} else if (type == TriggerOpTypes.DELETE) {
					if (!isArr) {
						depLinkPropagate(targetMap.get(ITERATE_KEY));
						if (isMap(target)) {
							depLinkPropagate(targetMap.get(MAP_KEY_ITERATE_KEY));
						}
					}
				} else if (type == TriggerOpTypes.SET) {
					if (isMap(target)) {
						depLinkPropagate(targetMap.get(ITERATE_KEY));
					}
				}
			}
		}
		// The depth is decremented here rather than through endBatch, so no flush happens; the
		// loop below drains the buffer instead.
		--this.batchDepth;
		if (this.batchDepth == 0 && this.notifyBufferLength > 0) {
			while(this.notifyIndex < this.notifyBufferLength){
				val index = this.notifyIndex;
				val effect = this.notifyBuffer[index] as AnyReactiveEffect<*>;
				this.notifyIndex++;
				// Clearing the slot drops the buffer's reference to the effect once it has been
				// handed to jobs.
				this.notifyBuffer[index] = null;
				jobs.push(effect);
			}
			// 这个循环结束 说明都同步到了 需要刷新的队列 这一个事件循环
			this.notifyIndex = 0;
			// The buffer is fully drained, so both counters restart at 0 for the next batch.
			this.notifyBufferLength = 0;
		}
	}
	fun <T> reactive(value: T): T {
		return toReactive(value, this.reactiveMap, false, false, false, this);
	}
	fun <T> readonly(value: T): T {
		return toReactive(value, this.readonlyMap, true, false, false, this);
	}
	/**
	 * An explicitly given scope wins over the active one; an inactive scope does not collect the
	 * effect.
	 */
	fun <T> recordEffectScope(effect: ReactiveEffect<T>, scope: EffectScope?): Unit {
		// 找到父级的副作用 放入到当前
		// 例如 const watcher = watch(()=>{})
		// 就是将watcher 维护的 effect放到当前的副作用作用域中
		val effectTrackScope = scope ?: this.activeEffectScope;
		if (effectTrackScope != null && effectTrackScope.getActive()) {
			effectTrackScope.effects.push(effect);
		}
	}
	fun <T> ref(value: T): Ref<T> {
		// Each assigned value is passed through reactive(), while shallowRef stores values without
		// wrapping them.
		return io.dcloud.uniappxv.vue.reactivity.createRef(this, value, { newValue: T -> reactiveOf(this, newValue) });
	}
	fun <T> shallowReactive(value: T): T {
		return toReactive(value, this.shallowReactiveMap, false, true, false, this);
	}
	fun <T> shallowReadonly(value: T): T {
		return toReactive(value, this.shallowReadonlyMap, true, true, false, this);
	}
	fun <T> shallowRef(value: T): Ref<T> {
		return io.dcloud.uniappxv.vue.reactivity.createRef(this, value);
	}
	fun startBatch(): Unit {
		++this.batchDepth;
	}
	/**
	 * Resetting depsTail makes link rebuild the dependency list from its head. Since and and or
	 * are both infix with equal precedence and apply left to right, recursed, dirty and pending
	 * are cleared first and recursedCheck is set afterwards. The previous subscriber is returned
	 * for endTracking.
	 */
	fun startTracking(sub: ReactiveNode): ReactiveNode? {
		sub.depsTail = null;
		sub.flags = sub.flags and (ReactiveFlags.recursed or ReactiveFlags.dirty or ReactiveFlags.pending).inv() or
			ReactiveFlags.recursedCheck;
		return this.setActiveSub(sub);
	}
	fun <T> toRef(source: IUTSObject, key: String): Ref<T> {
		// The typed overloads all forward to the general toRef, with a null key and default where
		// none apply.
		return this.toRef<T>(source as Any?, key, null);
	}
	fun <T> toRef(source: IUTSObject, key: String, defaultValue: T): Ref<T> {
		return this.toRef<T>(source as Any?, key, defaultValue);
	}
	fun <T> toRef(source: Ref<T>): Ref<T> {
		return this.toRef<T>(source, null, null);
	}
	fun <T> toRef(source: (() -> T)): Ref<T> {
		return this.toRef<T>(source, null, null);
	}
	fun <T> toRef(source: Any?, key: String? = null, defaultValue: T? = null): Ref<T> {
		return toRefImpl(this, source, key, defaultValue);
	}
	@Suppress("UNCHECKED_CAST")
	fun <T> toRefs(kObject: UTSArray<T>): UTSArray<Ref<T>> {
		return this.toRefs(kObject as Any) as UTSArray<Ref<T>>;
	}
	fun <T : UTSJSONObject> toRefs(kObject: T): UTSJSONObject {
		return this.toRefs(kObject as Any) as UTSJSONObject;
	}
	fun toRefs(kObject: Any): Any? {
		return toRefsImpl(this, kObject);
	}
	/**
	 * Allocates nothing without an active subscriber. Otherwise the key map and Dep are created on
	 * first use and linked to the subscriber.
	 */
	fun track(target: Any, type: String, key: Any): Unit {
		val activeSub = this.activeSub;
		if (activeSub == null) {
			return;
		}
		var depsMap = this.depTargetMap.get(target);
		if (depsMap == null) {
			depsMap = Map();
			this.depTargetMap.put(target, depsMap);
		}
		var dep = depsMap.get(key);
		if (dep == null) {
			dep = Dep(this, depsMap, key);
			depsMap.set(key, dep);
		}
		if (__DEV__) {
			onTrack(activeSub, DebuggerEventExtraInfo(target, type, key));
		}
		link(dep, activeSub);
	}
	fun trackRef(dep: ReactiveNode): Unit {
		val activeSub = this.activeSub;
		if (activeSub == null)
			return;
		if (__DEV__) {
			onTrack(activeSub, DebuggerEventExtraInfo(dep, TrackOpTypes.GET, "value"));
		}
		link(dep, activeSub);
	}
	/**
	 * Notifies the Deps affected by a change of the given type to target[key]. For example, ADD of
	 * an array index notifies that index, ARRAY_ITERATE_KEY and "length", and DELETE on a map
	 * notifies the key, ITERATE_KEY and MAP_KEY_ITERATE_KEY.
	 */
	fun trigger(target: Any, type: String, key: Any? = null, newValue: Any? = null, oldValue: Any? = null, oldTarget: Any? = null): Unit {
		// 获取依赖的map
		val depsMap = this.depTargetMap.get(target);
		if (depsMap == null) {
			// never been tracked
			return;
		}
		val trgHandler = { node: ReactiveNode? ->
			notifySubsWithDebugInfo(this, target, type, key, newValue, oldValue, oldTarget, node)
		};
		this.startBatch();
		if (type === TriggerOpTypes.CLEAR) {
			// collection being cleared
			// trigger all effects for target
			depsMap.forEach(trgHandler);
		} else {
			val isArr = isArray(target);
			val isArrIndex = isArr && isIntegerKey(key);
			if (isArr && key === "length") {
				// The new length may arrive as a string, which is parsed, or as a Number.
				val newLen: Number = if (UTSAndroid.`typeof`(newValue) == "string")
						parseInt(newValue as String) else newValue as Number;
				depsMap.forEach{ dep: Dep, depKey: Any? ->
					triggerArrayDeps(newLen, trgHandler, dep, depKey);
				}
			} else {
				// schedule runs for SET | ADD | DELETE
				if (key !== Unit || depsMap.has(Unit)) {
					trgHandler(depsMap.get(key));
				}
				// schedule ARRAY_ITERATE for any numeric key change (length is handled above)
				if (isArrIndex) {
					trgHandler(depsMap.get(ARRAY_ITERATE_KEY));
				}
				// also run for iteration key on ADD | DELETE | Map.SET
				if (type == TriggerOpTypes.ADD) {
					if (!isArr) {
						trgHandler(depsMap.get(ITERATE_KEY));
						if (isMap(target)) {
							trgHandler(depsMap.get(MAP_KEY_ITERATE_KEY));
						}
					} else if (isArrIndex) {
						// new index added to array -> length changes
						trgHandler(depsMap.get("length"));
					}
				} else if (type == TriggerOpTypes.DELETE) {
					if (!isArr) {
						trgHandler(depsMap.get(ITERATE_KEY));
						if (isMap(target)) {
							trgHandler(depsMap.get(MAP_KEY_ITERATE_KEY));
						}
					}
				} else if (type == TriggerOpTypes.SET) {
					if (isMap(target)) {
						trgHandler(depsMap.get(ITERATE_KEY));
					}
				}
			}
		}
		// Closes the batch opened above, flushing if this was the outermost one.
		this.endBatch();
	}
	fun <T> triggerEffect(effect: ReactiveEffect<T>, debuggerEventExtraInfo: DebuggerEventExtraInfo? = null): Unit {
		// The effect that is currently running is skipped unless allowRecurse is true, so it does
		// not re-enter itself from its own writes.
		if (effect !== this.activeEffect || effect.allowRecurse == true) {
			if (__DEV__ && effect.onTrigger != null) {
				// In dev builds, an effect with onTrigger requires non-null debug info, otherwise
				// the !! throws.
				effect.onTrigger!!(createDebuggerEvent(
					effect, 
					debuggerEventExtraInfo!!)
				);
			}
			// A scheduler replaces the immediate run.
			if (effect.scheduler != null)
				effect.scheduler!!();
			else
				effect.run();
		}
	}
	companion object {
		fun <T> reactiveOf(this_reactivity: VueReactivity, o: T): T {
			return this_reactivity.reactive(o);
		}
		fun cleanupEffectAction(this_reactivity: VueReactivity, fn: () -> Unit): Unit {
			this_reactivity.cleanupEffect(fn);
		}
		/**
		 * The debug info is at the top of the stack only while propagation runs; nodes without
		 * subscribers skip both the push and the propagation.
		 */
		fun notifySubsWithDebugInfo(this_reactivity: VueReactivity, target: Any, type: String, key: Any?, newValue: Any?, oldValue: Any?, oldTarget: Any?, node: ReactiveNode?): Unit {
			if (node != null && node.subs != null) {
				if (__DEV__) {
					this_reactivity.pushDebugTriggerEventInfo(DebuggerEventExtraInfo(target, type, key, newValue, oldValue, oldTarget));
				}
				propagate(node.subs!!, this_reactivity);
				shallowPropagate(node.subs!!);
				if (__DEV__) {
					this_reactivity.popDebugTriggerEventInfo();
				}
			}
		}
		fun triggerArrayDeps(arrLen: Number, trgHandler: (ReactiveNode?) -> Unit, dep: Dep, depKey: Any?): Unit {
			// Shrinking an array to length 3 notifies the deps of "length", ARRAY_ITERATE_KEY and
			// numeric keys 3, 4 and so on; lower indices keep their values and are not notified.
			if (depKey === "length" || UTSAndroid.`typeof`(depKey) === "string" && depKey as String === ARRAY_ITERATE_KEY || UTSAndroid.`typeof`(depKey) === "number" && depKey as Number >= arrLen) {
				trgHandler(dep);
			}
		}
		fun notifySubs(this_reactivity: VueReactivity, node: ReactiveNode?): Unit {
			if (node != null && node.subs != null) {
				propagate(node.subs!!, this_reactivity);
				shallowPropagate(node.subs!!);
			}
		}
		fun triggerArrayIterate(trgHandler: (ReactiveNode?) -> Unit, dep: Dep, depKey: Any?): Unit {
			// Unlike triggerArrayDeps, no numeric index deps are notified, only "length" and
			// ARRAY_ITERATE_KEY.
			if (depKey === "length" || UTSAndroid.`typeof`(depKey) === "string" && depKey as String === ARRAY_ITERATE_KEY) {
				trgHandler(dep);
			}
		}
	}
}
