package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uts.UTSObject

/**
 * get runs on every read of the ref and set on every assignment.
 */
open class CustomRefFactoryResult<T>(
  get: () -> T,
  set: (T) -> Unit):UTSObject(
) {
  open var get: () -> T
  open var set: (T) -> Unit

  init {
    this.get = get;
    this.set = set;
  }
}
