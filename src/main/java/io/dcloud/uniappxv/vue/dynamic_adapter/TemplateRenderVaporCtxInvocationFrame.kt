/*
 * Records one invocation's arguments and shared data instance; hasResult tells whether result was
 * set.
 */
package io.dcloud.uniappxv.vue.dynamic_adapter

import io.dcloud.uniappxv.vue.dynamic.IUniDynamicSharedData

private data class TemplateRenderVaporCtxInvocationFrame(
  val args: List<Any>,
  val sharedDataInstance: IUniDynamicSharedData?,
  var result: Any? = null,
  var hasResult: Boolean = false,
)
