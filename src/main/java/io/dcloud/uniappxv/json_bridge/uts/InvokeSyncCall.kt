/*
 * Performs the reflective call behind a synchronous invocation. It reads the arguments and the
 * function target from shared Ref holders, then writes the return value into resultRef for the
 * launching code to read afterwards.
 */
package io.dcloud.uniappxv.json_bridge.uts

import kotlin.reflect.KFunction
import kotlin.jvm.internal.Ref
import java.lang.reflect.Method

class InvokeSyncCall<T>(
    private val argsRef: Ref.ObjectRef<List<Any?>>,
    private val resultRef: Ref.ObjectRef<T?>,
    private val method: Method?,
    private val module: ProxyModule,
    private val targetRef: Ref.ObjectRef<Any?>
) {
    suspend fun execute() {
        val arr = argsRef.element.toTypedArray()
        // A static method is called directly; otherwise the module runs the function target.
        @Suppress("UNCHECKED_CAST")
        resultRef.element = if (method != null) {
            method.invoke(null, *arr) as T
        } else {
            // The cast throws ClassCastException when targetRef holds no Kotlin function. When
            // launched through InvokeSyncLauncher, that exception reaches
            // InvokeSyncExceptionHandler.
            val fn = targetRef.element as KFunction<*>
            module.getFunctionExecuteRet<T>(fn, *arr)
        }
    }
}
