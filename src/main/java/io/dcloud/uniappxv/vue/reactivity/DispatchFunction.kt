/*
 * Wraps one of several fixed two-argument call targets in a single function object, chosen by the
 * integer kind. Each instance holds two captured values, first and second, and passes them
 * together with the call's two arguments to the target for its kind. Every value is cast to the
 * parameter type that target expects, so a value of the wrong type throws ClassCastException when
 * the function is invoked, not when it is built. Kind 5 is the only branch that works inline;
 * every other branch forwards to another function and returns its result.
 */
package io.dcloud.uniappxv.vue.reactivity

import android.app.Activity
import android.webkit.GeolocationPermissions
import io.dcloud.uniappxv.vue.shared.UTSSymbol
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.dispatcherExecutor
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.android.HandlerDispatcher
import uts.sdk.modules.DCloudUniMedia.ChooseVideoOptions
import uts.sdk.modules.DCloudUniMedia.onChooseVideoPermission
import uts.sdk.modules.DCloudUniNetwork.SimpleCallback
import uts.sdk.modules.DCloudUniWebView.NativeWebViewImpl
import uts.sdk.modules.DCloudUniWebView.`NativeWebViewImpl$initWebView$2$2`
import uts.sdk.modules.DCloudUniWebView.WebViewFileChooseDialog

class DispatchFunction(val kind: Int, val first: Any?, val second: Any?) : (Any?, Any?) -> Any? {
    /**
     * The argument order is swapped here: ref is stored as first and symbol as second, which is
     * the layout kind 2 reads when it casts second to UTSSymbol.
     */
    constructor(symbol: UTSSymbol?, ref: Ref.ObjectRef<*>?) : this(2, ref, symbol)

    /**
     * Kinds 0 to 10 each have their own branch, and any other value, negative ones included, falls
     * through to the last branch.
     */
    override fun invoke(a: Any?, b: Any?): Any? = when (kind) {
        0 -> traverseEntry(first as Ref.ObjectRef<Any?>, second as Ref.ObjectRef<Any?>, a, b)
        1 -> VueReactivity.triggerArrayDeps(first as Number, second as (Dep) -> Unit, a as Dep, b)
        2 -> UTSSymbol.setKeyResult(second as UTSSymbol, first as Ref.ObjectRef<Any?>, a as UTSSymbol, b as String)
        3 -> UTSArray.charSequenceExecutor(first as CharSequence, second as (Any?, Any?) -> Any?, a as (Any?) -> Unit, b as (Any?) -> Unit)
        4 -> dispatcherExecutor(first as HandlerDispatcher, second as (Any?) -> Unit, a as (Any?) -> Unit, b as (Any?) -> Unit)
        5 -> {
            // Collects each context element into the next free slot
            val elements = first as Array<CoroutineContext?>
            val index = second as Ref.IntRef
            // The accumulator passed in must be Unit, and the cast checks it, because this branch
            // always returns Unit as the next accumulator.
            a as Unit
            val element = b as CoroutineContext.Element
            // The post-increment writes at the current index before advancing it: with index 2,
            // the element lands in elements[2] and index becomes 3. If index reaches the array's
            // size, the write throws ArrayIndexOutOfBoundsException.
            elements[index.element++] = element
            Unit
        }
        6 -> onChooseVideoPermission(first as Number, second as ChooseVideoOptions, a as Boolean, b as UTSArray<String>)
        7 -> SimpleCallback.handleResult(first as UTSJSONObject, second as Ref.IntRef, a as (Any?) -> Unit, b as Number)
        8 -> NativeWebViewImpl.onPermissionResult(first as Activity, second as NativeWebViewImpl, a as Boolean, b as UTSArray<String>)
        9 -> `NativeWebViewImpl$initWebView$2$2`.onGeolocationPermissionResult(first as GeolocationPermissions.Callback, second as String, a as Boolean, b as UTSArray<String>)
        10 -> WebViewFileChooseDialog.onChoosePermissionResult(first as Activity, second as WebViewFileChooseDialog.Item, a as Boolean, b as UTSArray<String>)
        else -> uts.sdk.modules.mindwayAigc.startStampVideo(first as String, second as String, a as (Any?) -> Unit, b as (Any?) -> Unit)
    }
}
