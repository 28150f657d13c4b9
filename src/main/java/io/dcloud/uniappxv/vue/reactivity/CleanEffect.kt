/*
 * Describes an effect that keeps cleanup callbacks along with their count.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uts.UTSArray

interface CleanEffect {
  var cleanups: UTSArray<() -> Unit>;
  var cleanupsLength: Number;
}
