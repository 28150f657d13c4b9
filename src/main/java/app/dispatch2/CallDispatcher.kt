/*
 * Dispatches one callback by kind: 0–3 pass the String argument to m, k, e or w on target, 4
 * stores a fullscreen error as text in target.element, and any other kind invokes the argument
 * with target.element.
 */
package app.dispatch2

import io.dcloud.uniappxv.runtime.FullscreenError

import kotlin.jvm.internal.Ref.ObjectRef as w_2

import uts.sdk.modules.DCloudUniStorage.e
import uts.sdk.modules.DCloudUniStorage.k
import uts.sdk.modules.DCloudUniStorage.m
import uts.sdk.modules.DCloudUniStorage.w

import callback.Callback2

class CallDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: w_2<Any?>,
) : Callback2 {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // An argument of the wrong type for its kind throws ClassCastException.
        return when (kind) {
            0 -> target.m(p1 as String)
            1 -> target.k(p1 as String)
            2 -> target.e(p1 as String)
            3 -> target.w(p1 as String)
            // JSCBridge.exitPageFullscreen's fail callback: the result becomes "F:<errCode>:<errMsg>".
            4 -> (p1 as FullscreenError).let { target.element = "F:${it.errCode}:${it.errMsg}" }
            // UniNetworkCallback.triggerCallback: each listener gets the shared result.
            else -> (p1 as Callback2).invoke(target.element)
        }
    }
}
