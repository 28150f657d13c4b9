/*
 * Resolves a component's page and element on each read from its string ids.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniPage

open class ComponentPublicInstance @JvmOverloads constructor(
  val nodeId: String = "",
  val pageId: String = "",
  val uid: Int = -1) {

  /**
   * Ids that are not positive integers, such as the default empty string, yield null.
   */
  open val `$el`: UniElement?
    get() = nodeId.toIntOrNull()?.takeIf { it > 0 }?.let { `$page`?.getNodeById(it) }

  open val `$page`: UniPage?
    get() = pageId.toIntOrNull()?.takeIf { it > 0 }?.let { id -> HostEngine.currentApp?.let { app -> app.pageManager.pageMap[id] } }
}
