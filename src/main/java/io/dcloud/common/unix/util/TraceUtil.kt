/*
 * Async section hooks do nothing; recordSection only runs its block and returns the result.
 */
package io.dcloud.common.unix.util

object TraceUtil {
  fun beginAsyncSection(sectionName: String, cookie: Int) {
  }

  fun endAsyncSection(sectionName: String, cookie: Int) {
  }

  inline fun <T> recordSection(sectionName: String, block: () -> T): T {
    return block()
  }
}
