/*
 * Finishes a pending dialog route once per shared flag: marks the page idle, runs the route's
 * cancel action, and starts the next dialog route even if cancel throws.
 */
package io.dcloud.uniappxv

import kotlin.jvm.internal.Ref.BooleanRef

internal class PendingDialogFinisher(
  private val finished: BooleanRef,
  private val page: UniPageImpl,
  private val route: PendingDialogRoute
) :
  () -> Unit {
  override fun invoke() {
    if (!finished.element) {
      finished.element = true
      page.dialogRouteRunning = false
      try {
        route.cancel.invoke()
      } finally {
        page.runNextDialogRoute()
      }
    }
  }
}
