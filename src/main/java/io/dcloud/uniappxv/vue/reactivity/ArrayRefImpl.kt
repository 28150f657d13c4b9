/*
 * Exposes one element of a reactive array as a ref. Reads and writes go straight to the array at
 * the stored key. dep is looked up from the raw array, and assignments to it are ignored.
 */
package io.dcloud.uniappxv.vue.reactivity

import kotlin.properties.Delegates

open class ArrayRefImpl<T> (reactivity: VueReactivity, _object: UTSReactiveArray<T>, _key: Number) : Ref<T> {

  open var reactivity: VueReactivity by Delegates.notNull()
  private var _object: UTSReactiveArray<T> by Delegates.notNull();
  private var _key: Number by Delegates.notNull()
  init {
    this.reactivity = reactivity;
    this._object = _object;
    this._key = _key;
  }

  override var value : T
    get() = this._object.get(_key)
    set(newVal){
      this._object.set(_key, newVal)
    }

  override var dep: ReactiveNode?
    get() = reactivity.getDepFromReactive(toRaw(_object), _key)
    set(value) {
    }

}
