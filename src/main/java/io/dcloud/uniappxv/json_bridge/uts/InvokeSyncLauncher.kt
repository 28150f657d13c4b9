/*
 * Starts the coroutine for a synchronous invocation. It bundles the shared holders into an
 * InvokeSyncCall with InvokeSyncExceptionHandler attached, so success fills resultRef and failure
 * records an error in returnResultRef.
 */
package io.dcloud.uniappxv.json_bridge.uts

import java.lang.reflect.Method
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class InvokeSyncLauncher<T>(
    private val resultRef: Ref.ObjectRef<T?>,
    private val returnResultRef: Ref.ObjectRef<ReturnResult>,
    private val module: ProxyModule,
    private val argsRef: Ref.ObjectRef<List<Any?>>,
    private val method: Method?,
    private val targetRef: Ref.ObjectRef<Any?>
) {
    /**
     * The returned Job lets the caller wait for completion before reading resultRef.
     */
    fun run(scope: CoroutineScope): Job {
        return scope.launch(InvokeSyncExceptionHandler(resultRef, returnResultRef, module)) {
            InvokeSyncCall(argsRef, resultRef, method, module, targetRef).execute()
        }
    }
}
