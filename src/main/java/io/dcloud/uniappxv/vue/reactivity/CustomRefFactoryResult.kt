/*
 * Holds the get and set functions a custom ref factory returns for CustomRefImpl.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uts.UTSObject

open class CustomRefFactoryResult<T>(
  get: () -> T,
  set: (T) -> Unit):UTSObject(
) {
  open var get: () -> T = get
  open var set: (T) -> Unit = set

  init {
    this.get = get;
    this.set = set;
  }
}
