/*
 * Bundles a numeric selector and two stored values into one VoidCallback, so that an action and
 * its inputs can be passed on as a single object and run whenever invoke is called. invoke chooses
 * a branch by opcode, casts each stored value to the type that branch's handler takes, and returns
 * whatever the handler returns. The object keeps no other state and never changes its fields, so
 * repeated calls repeat the same dispatch. Whoever builds it must pair each opcode with values of
 * matching types, since a mismatch only shows up when invoke runs.
 */
package app.callbacks

import android.app.TaskStackBuilder
import android.app.assist.AssistContent
import android.content.Intent
import android.content.res.Configuration
import android.view.WindowManager

import androidx.fragment.app.Fragment

import io.dcloud.uniappxv.activity.AppLaunchActivity
import io.dcloud.uniappxv.activity.UniBasicActivity
import io.dcloud.uniappxv.bridge.JSCBridge
import io.dcloud.uniappxv.ea_2
import io.dcloud.uniappxv.js_invoke.ProxyJSAble
import io.dcloud.uniappxv.k7_2
import io.dcloud.uniappxv.n7_2
import io.dcloud.uniappxv.runtime.LayoutCallback
import io.dcloud.uniappxv.shareddata.UniSharedData
import io.dcloud.uniappxv.t6_2
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import io.dcloud.uniappxv.vue.reactivity.WatcherEffect
import io.dcloud.uniappxv.vue.vapor.BlockFnClass
import io.dcloud.uniappxv.vue.vapor.EffectScope
import io.dcloud.uniappxv.vue.vapor.VaporSlotClass
import io.dcloud.uniappxv.vue.vapor.VueElement
import io.dcloud.uniappxv.vue.vapor.VueElementDynamicFragment
import io.dcloud.uniappxv.vue.vapor.VueElementVaporComponentInstance
import io.dcloud.uniappxv.vue.vapor.VueNativeView
import io.dcloud.uniappxv.vue.vapor.VueNativeViewDynamicFragment
import io.dcloud.uniappxv.vue.vapor.VueNativeViewVaporComponentInstance
import io.dcloud.uniappxv.vue.vapor.VueTemplate
import io.dcloud.uts.UTSPromiseHandler
import io.dcloud.uts.UTSPromiseKt

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.Ref.ObjectRef as w_2

import matching.MatchFinder

import okio.ByteString

import text.BackdropFilterFactory

import uts.sdk.modules.DCloudUniModal.ShowModalOptions
import uts.sdk.modules.DCloudUniNetwork.DownloadNetworkListener
import uts.sdk.modules.DCloudUniNetwork.OnProgressDownloadResult
import uts.sdk.modules.DCloudUniShowLoading.IndexKt
import uts.sdk.modules.DCloudUniShowLoading.ShowLoadingOptions
import uts.sdk.modules.DCloudUniStorage.GetStorageOptions
import uts.sdk.modules.DCloudUniWebsocket.SimpleWebsocketListener

import functions.Callback2
import functions.VoidCallback

/**
 * Zero-argument callback that passes its two captured values to the handler
 * selected by [opcode].
 */
class DeferredCall(@JvmField val opcode: Int, @JvmField val a0: Any?, @JvmField val a1: Any?) :
    VoidCallback {
    /**
     * Takes the String first and stores it as a0. This suits the branches that read a0 as a
     * String: 0, 13, 22 and 27.
     */
    constructor(
        a0: String,
        opcode: Int,
        a1: Any?
    ) : this(opcode, a0, a1)

    /**
     * Any opcode other than 0 to 28, negative values included, lands in the else branch. That
     * branch casts a0 to VoidCallback and a1 to DownloadNetworkListener, so a wrong opcode throws
     * ClassCastException unless the values happen to fit those types.
     */
    override fun invoke(): Any? = when (opcode) {
        0 -> IndexKt.c(a0 as String, a1 as ShowLoadingOptions)
        // The w_2 holder itself is passed, not its content. A value placed in it after
        // construction is therefore still seen when invoke runs, and any later write to it is
        // shared with every other owner of the same holder.
        1 -> uts.sdk.modules.DCloudUniStorage.IndexKt.p(a0 as GetStorageOptions, a1 as w_2<Any?>)
        // a1 is cast to the nullable LayoutCallback?, so a null a1 passes here. A null value in
        // the other branches makes the non-null cast throw NullPointerException.
        2 -> (a0 as io.dcloud.uniappxv.UniPageImpl).performLayout(a1 as LayoutCallback?)
        3 -> ea_2.a(a0 as VoidCallback, a1 as ea_2)
        4 -> n7_2.a(a0 as n7_2, a1 as k7_2)
        5 -> AppLaunchActivity.a(a0 as AppLaunchActivity, a1 as t6_2)
        // Branches 6 to 11 run the Activity's own handling of one hook.
        6 -> UniBasicActivity.superWindowAttributesChanged(a0 as UniBasicActivity, a1 as WindowManager.LayoutParams)
        7 -> UniBasicActivity.superProvideAssistContent(a0 as UniBasicActivity, a1 as AssistContent)
        8 -> UniBasicActivity.superCreateNavigateUpTaskStack(a0 as UniBasicActivity, a1 as TaskStackBuilder)
        9 -> UniBasicActivity.superNewIntent(a0 as UniBasicActivity, a1 as Intent)
        10 -> UniBasicActivity.superAttachFragment(a0 as UniBasicActivity, a1 as Fragment)
        11 -> UniBasicActivity.superConfigurationChanged(a0 as UniBasicActivity, a1 as Configuration)
        12 -> SimpleWebsocketListener.b(a0 as SimpleWebsocketListener, a1 as ByteString)
        // The roles are swapped: a1 holds the listener and a0 the String. The creator must store
        // them in this order, or the cast fails.
        13 -> SimpleWebsocketListener.c(a1 as SimpleWebsocketListener, a0 as String)
        14 -> SimpleWebsocketListener.f(a0 as SimpleWebsocketListener, a1 as Throwable)
        15 -> VueElement.a(a0 as VueElement, a1 as VueElementVaporComponentInstance)
        16 -> VueElementDynamicFragment.a(a0 as EffectScope, a1 as VueElementDynamicFragment)
        17 -> VueElementDynamicFragment.a(a0 as EffectScope, a1 as Callback2)
        18 -> VueNativeView.a(a0 as VueNativeView, a1 as VueNativeViewVaporComponentInstance)
        19 -> VueNativeViewDynamicFragment.a(a0 as BlockFnClass, a1 as VueNativeViewDynamicFragment)
        20 -> VueTemplate.a(a0 as VaporSlotClass, a1 as UniSharedData)
        21 -> JSCBridge.a(a0 as AtomicBoolean, a1 as w_2<Any?>)
        // As in branch 13, the object is read from a1 and the String from a0.
        22 -> ProxyJSAble.a(a1 as ProxyJSAble, a0 as String)
        23 -> VueReactivity.a(a0 as VueReactivity, a1 as VoidCallback)
        // Casting to Number accepts any boxed numeric type for a1, such as an Int or a Double.
        24 -> WatcherEffect.a(a0 as VoidCallback, a1 as Number)
        25 -> UTSPromiseKt.b(a0 as w_2<Any?>, a1 as UTSPromiseHandler)
        26 -> {
            // Search the input from its start with the wrapped pattern
            val factory = a0 as BackdropFilterFactory
            val input = a1 as CharSequence
            // A new Matcher is made on each invoke, so repeated calls share no match position or
            // other matcher state.
            val matcher = factory.pattern.matcher(input)
            // The search starts at index 0 of the same input the matcher was built on. The result
            // is whatever MatchFinder.find returns.
            MatchFinder.find(matcher, 0, input)
        }
        27 -> uts.sdk.modules.DCloudUniModal.IndexKt.e(a0 as String, a1 as ShowModalOptions)
        28 -> DownloadNetworkListener.e(a0 as DownloadNetworkListener, a1 as OnProgressDownloadResult)
        else -> DownloadNetworkListener.a(a0 as VoidCallback, a1 as DownloadNetworkListener)
    }
}
