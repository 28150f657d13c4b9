/*
 * Holds one dialog call's wrapped success, fail and complete closures together with their shared
 * call-state.
 */
package io.dcloud.uniappxv.js_invoke

internal data class DialogCallbackBindings(
  val success: JSMethodInvoke.Closure? = null,
  val fail: JSMethodInvoke.Closure? = null,
  val complete: JSMethodInvoke.Closure? = null,
  val state: DialogCallbackState = DialogCallbackState(),
)
