/*
 * Groups, per renderer, its factory lookup, its factories and its template ids.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class TemplateRenderFactoryIndexes(
  val lookupByRenderer: List<TemplateRenderFactoryLookup>,
  val factoriesByRenderer: List<List<TemplateRenderFactory>?>,
  val templateIdsByRenderer: List<List<Int>?>,
  val renderers: List<Int>,
)
