/*
 * Exception handler for the typed-action coroutine. A thrown exception sets resultRef to null, and
 * its message, prefixed with "uts method error::", is written into the ReturnResult instance held
 * directly rather than through a Ref.
 */
package io.dcloud.uniappxv.json_bridge.uts

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler

class WrapDoTypeActionExceptionHandler<T>(
    private val resultRef: Ref.ObjectRef<T?>,
    private val result: ReturnResult,
    private val module: ProxyModule
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        resultRef.element = null
        result.updateError(module.formatThrowableMessage("uts method error::", exception))
    }
}
