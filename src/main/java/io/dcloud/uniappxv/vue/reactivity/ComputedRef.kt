/*
 * Implements a lazily evaluated computed ref that caches the getter's result inside a linked
 * dependency graph. The deps links point to the sources it read, and the subs links point to the
 * consumers reading it. Reading value recomputes only when flags say dirty, or say pending and
 * checkDirty confirms a change. It then notifies subscribers shallowly and links itself to the
 * active subscriber or effect scope. update brackets the getter with startTracking and
 * endTracking, so the reads inside it become dependencies.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uniappxv.vue.shared.__DEV__
import io.dcloud.uniappxv.vue.shared.hasChanged
import io.dcloud.uts.and
import io.dcloud.uts.inv
import io.dcloud.uts.or

open class ComputedRef<T>(reactivity: VueReactivity, private val getter: () -> T, private val setter: (T) -> Unit, isReadonly: Boolean = false) : Ref<T>, IUTSReactiveReadonly, ReactiveNode, AnyComputedRef<T> {
  override var subs: Link? = null
  override var subsTail: Link? = null
  // dependency
  override var deps: Link? = null
  override var depsTail: Link? = null


  private var cachedValue: Any? = null;
  /**
   * Starts dirty, so the first read of value always runs the getter.
   */
  override var flags: Number = or(ReactiveFlags.mutable, ReactiveFlags.dirty);
  open var __v_isRef: Boolean = true
  override var __v_isReadonly: Boolean = isReadonly;
  open var _cacheable: Boolean = true;
  open var onTrack: ((DebuggerEvent) -> Unit)? = null;
  open var onTrigger: ((DebuggerEvent) -> Unit)? = null;
  open var reactivity: VueReactivity = reactivity
  override var dep: ReactiveNode
    get() = this
    set(value) {
    }

  override var value : T
    get() {
      val flags = this.flags;
      if (
        and(flags, ReactiveFlags.dirty) != 0
      ||  (and(flags, ReactiveFlags.pending) != 0 && checkDirty(this.deps!!, this))
      ) {
        // update returns false when hasChanged sees no change, so subscribers are not propagated
        // to when the recomputed value equals the cached one.
        if (this.update()) {
          val subs = this.subs;
          if (subs != null) {
            shallowPropagate(subs);
          }
        }
      } else if (and(flags, ReactiveFlags.pending) !== 0) {
        this.flags = and(flags, inv(ReactiveFlags.pending));
      }
      val activeSub = this.reactivity.activeSub;
      if (activeSub != null) {
        if (__DEV__) {
          io.dcloud.uniappxv.vue.reactivity.onTrack(activeSub, DebuggerEventExtraInfo(
            target = this,
            type = TrackOpTypes.GET,
            key = "value"
          ));
        }
        link(this, activeSub);
      } else {
        // With no active subscriber, the computed is still linked to the active effect scope, if
        // there is one.
        val currentScope = this.reactivity.activeEffectScope
        if (currentScope != null) {
          link(this, currentScope);
        }
      }
      return this.cachedValue as T;
    }
    set(newValue) {
      this.setter.invoke(newValue);
    }
  /**
   * Reading this has a side effect: pending either turns into dirty or is cleared. Setting false
   * clears both dirty and pending.
   */
  open var _dirty: Boolean
    get() {
      val flgs = this.flags;
      if (and(flgs,ReactiveFlags.dirty) != 0) {
        return true;
      }
      if (and(flgs,ReactiveFlags.pending) != 0)  {
        if (checkDirty(this.deps!!, this)) {
          this.flags = or(flgs, ReactiveFlags.dirty);
          return true;
        } else {
          this.flags = and(flgs,inv(ReactiveFlags.pending));
        }
      }
      return false;
    }
    set(v) {
      if (v) {
        this.flags = or(this.flags, ReactiveFlags.dirty);
      } else  {
        this.flags = and(this.flags, inv(or(ReactiveFlags.dirty , ReactiveFlags.pending)));
      }
    }
  override fun update(): Boolean {
    val prevSub = this.reactivity.startTracking(this);
    try {
      val oldValue = this.cachedValue;
      val newValue = this.getter.invoke();
      if (!hasChanged(oldValue, newValue)) {
        return false;
      }
      this.cachedValue = newValue;
      return true;
    } finally {
      this.reactivity.endTracking(this, prevSub);
    }
  }
  open var effect: ComputedRef<T>
    get() = this
    set(value) {
    }

}
