/*
 * Handles failures from the coroutine that runs InvokeSyncCall by turning them into an error on
 * the shared ReturnResult instead of letting them escape.
 */
package io.dcloud.uniappxv.json_bridge.uts

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler

class InvokeSyncExceptionHandler<T>(
    private val resultRef: Ref.ObjectRef<T?>,
    private val returnResultRef: Ref.ObjectRef<ReturnResult>,
    private val module: ProxyModule
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                                    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Clearing the result means readers see null, never a value left from before the failure,
        // alongside the error.
        resultRef.element = null
        returnResultRef.element.updateError(module.formatThrowableMessage("uts method error::", exception))
    }
}
