/*
 * Wraps the value returned by a template render call.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderResult(
  val returnValue: Any?,
)
