/*
 * Launches WrapDoTypeActionCall in a caller-supplied scope with WrapDoTypeActionExceptionHandler
 * attached. The reflective call either fills resultRef or leaves it null with an error on result,
 * and the returned Job tracks completion.
 */
package io.dcloud.uniappxv.json_bridge.uts

import java.lang.reflect.Method
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class WrapDoTypeActionLauncher<T>(
    private val resultRef: Ref.ObjectRef<T?>,
    private val result: ReturnResult,
    private val module: ProxyModule,
    private val method: Method,
    private val target: Any?,
    private val args: List<Any?>
) {
    fun run(scope: CoroutineScope): Job {
        return scope.launch(WrapDoTypeActionExceptionHandler(resultRef, result, module)) {
            WrapDoTypeActionCall(resultRef, method, target, args).execute()
        }
    }
}
