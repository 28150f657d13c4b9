/*
 * Reactive node that also holds cleanup callbacks and their count, both starting empty.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.vue.reactivity.CleanEffect
import io.dcloud.uts.UTSArray

open class CleanupReactiveNode : ReactiveNode(), CleanEffect {
  override var cleanups: UTSArray<() -> Unit> = UTSArray()
  override var cleanupsLength: Number = 0
}
