/*
 * Invokes a Java method reflectively on the given target with the given arguments and stores the
 * return value in resultRef.
 */
package io.dcloud.uniappxv.json_bridge.uts

import java.lang.reflect.Method
import kotlin.jvm.internal.Ref

class WrapDoTypeActionCall<T>(
    private val resultRef: Ref.ObjectRef<T?>,
    private val method: Method,
    private val target: Any?,
    private val args: List<Any?>
) {
    suspend fun execute() {
        @Suppress("UNCHECKED_CAST")
        resultRef.element = method.invoke(target, *args.toTypedArray()) as T
    }
}
