/*
 * Exposes a page's isRecycling flag as a zero-argument Action, casting the receiver to UniPageImpl
 * on each invoke.
 */
package io.dcloud.uniappxv

import functions.Action
import kotlin.jvm.internal.FunctionReferenceImpl

class RecyclingAccessor(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, UniPageImpl::class.java, "isRecycling", "isRecycling()Z", 0), Action {
    override fun invoke(): Any? {
        return (receiver as UniPageImpl).isRecycling
    }
}
