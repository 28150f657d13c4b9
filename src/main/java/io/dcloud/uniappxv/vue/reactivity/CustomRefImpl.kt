/*
 * Builds a ref whose reads and writes are handled by a user factory. The factory receives a track
 * callback and a trigger callback bound to this ref.
 */
package io.dcloud.uniappxv.vue.reactivity

open class CustomRefImpl<T>(reactivity: VueReactivity, factory: (() -> Unit, () -> Unit) -> CustomRefFactoryResult<T>) : Ref<T>, ReactiveNode {
  private var getter: () -> T;
  private var setter: (T) -> Unit
  override var flags: Number = ReactiveFlags.none
  override var deps: Link? = null
  override var depsTail: Link? = null
  override var subs: Link? = null
  override var subsTail: Link? = null
  override var dep: ReactiveNode
    get() = this
    set(value) {}
  open var reactivity : VueReactivity = reactivity;
  open val __v_isRef = true;
  open var ___value: T? = null
  open var _value: T
    get() = this.___value as T
    set(value) {
      this.___value = value
    }
  override var value : T
    get() {
      // Each read calls the factory getter again and stores the result in _value, so nothing is
      // cached between reads.
      this._value = this.getter.invoke();
      return this._value;
    }
    set(value) {
      this.setter.invoke(value);
    }

  /**
   * Runs after reactivity is initialized, so the track callback passed here can call trackRef on
   * it.
   */
  init {
    val trackTrigger =
    factory.invoke({ this.reactivity.trackRef(this) }, { triggerRef(this) });
    this.getter = trackTrigger.get;
    this.setter = trackTrigger.set;
  }
}
