@file:JvmName("GlobalKt")
package io.dcloud.uts

import java.util.Collections

private val globalError: MutableMap<String, Any?> = Collections.synchronizedMap(HashMap())

/** The last error of each thread, by thread name; null when the thread has none. */
fun getGlobalError(): MutableMap<String, Any?> = globalError
