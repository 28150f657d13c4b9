/*
 * Holds the details passed to onTrack and onTrigger debug hooks: the effect, the target, the
 * operation type, the key, the new and old values, and oldTarget. Only effect, target and type are
 * required; the others default to null.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uts.UTSObject

open class DebuggerEvent(
  /**
   * 反应性效果。
   */
  effect: AnyReactiveEffect<*>,
  /**
   * 操作的目标对象。
   */
  target: Any,
  /**
   * 操作的类型。
   */
  type: String,
  /**
   * 被访问或修改的键。
   */
  key: Any? = null,
  /**
   * 被修改后的新值。
   */
  newValue: Any? = null,
  /**
   * 修改前的旧值。
   */
  oldValue: Any? = null,
  /**
   * 操作后的目标对象。
   */
  oldTarget: Any? = null
):UTSObject() {
  open var effect: AnyReactiveEffect<*> = effect;
  open var target: Any = target;
  open var type: String = type;
  open var key: Any? = key;
  open var newValue: Any? = newValue;
  open var oldValue: Any? = oldValue;
  open var oldTarget: Any? = oldTarget;
  init {
    this.effect = effect;
    this.target = target;
    this.type = type;
    this.key = key;
    this.newValue = newValue;
    this.oldValue = oldValue;
    this.oldTarget = oldTarget;
  }
}
