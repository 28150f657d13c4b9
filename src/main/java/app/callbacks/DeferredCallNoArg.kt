/*
 * Holds one value and a numeric selector so that a one-input operation can be passed around as a
 * VoidCallback and run through invoke. invoke casts arg to the type that the opcode's branch
 * expects, calls that branch's handler with it, and returns the handler's result. The fields never
 * change, so every call repeats the same dispatch on the same value. Unlike the two-value variant,
 * the constructor takes the value first and the opcode second.
 */
package app.callbacks

import app.dispatch3.SupplierTask

import io.dcloud.uniapp.extapi.UniVerifyTemplatePagePageSharedData
import io.dcloud.uniappxv.b0_2
import io.dcloud.uniappxv.bridge.JSCBridge
import io.dcloud.uniappxv.e7_2
import io.dcloud.uniappxv.js_invoke.ProxyJSAble
import io.dcloud.uniappxv.k4_2
import io.dcloud.uniappxv.s0_2
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.dynamic.UniDynamicSharedDataState
import io.dcloud.uniappxv.vue.reactivity.ReactiveEffect
import io.dcloud.uniappxv.vue.vapor.DynamicSlotSourceClass
import io.dcloud.uniappxv.vue.vapor.RenderEffect
import io.dcloud.uniappxv.vue.vapor.VueElementDynamicFragment
import io.dcloud.uniappxv.vue.vapor.VueElementVaporComponentInstance
import io.dcloud.uniappxv.vue.vapor.VueNativeViewVaporComponentInstance
import io.dcloud.uniappxv.vue.vapor.VueTemplate

import kotlin.jvm.internal.Ref.ObjectRef as w_2

import source.AdapterSource

import uts.sdk.modules.DCloudUniActionSheet.ShowActionSheetOptions
import uts.sdk.modules.DCloudUniDialogPage.CloseDialogPageOptions
import uts.sdk.modules.DCloudUniDialogPage.OpenDialogPageOptions
import uts.sdk.modules.DCloudUniLoading.NativeLoading
import uts.sdk.modules.DCloudUniModal.ShowModalOptions
import uts.sdk.modules.DCloudUniPreviewImage.PreviewImageOptions
import uts.sdk.modules.DCloudUniShowLoading.IndexKt
import uts.sdk.modules.DCloudUniShowLoading.ShowLoadingOptions
import uts.sdk.modules.DCloudUniStorage.ClearStorageOptions
import uts.sdk.modules.DCloudUniStorage.GetStorageInfoOptions
import uts.sdk.modules.DCloudUniStorage.RemoveStorageOptions
import uts.sdk.modules.DCloudUniStorage.SetStorageOptions

import functions.VoidCallback

/**
 * Zero-argument callback that passes its single captured value to the handler
 * selected by [opcode].
 */
class DeferredCallNoArg(@JvmField val arg: Any?, @JvmField val opcode: Int) : VoidCallback {
    /**
     * Opcodes outside 0 to 26, negatives included, reach the else branch. That branch casts arg to
     * ShowActionSheetOptions. Any cast here throws if arg has another type, or if it is null and
     * the target type is non-null.
     */
    override fun invoke(): Any? = when (opcode) {
        0 -> IndexKt.b(arg as ShowLoadingOptions)
        1 -> uts.sdk.modules.DCloudUniStorage.IndexKt.i(arg as SetStorageOptions)
        2 -> uts.sdk.modules.DCloudUniStorage.IndexKt.b(arg as GetStorageInfoOptions)
        3 -> uts.sdk.modules.DCloudUniStorage.IndexKt.l(arg as ClearStorageOptions)
        4 -> uts.sdk.modules.DCloudUniStorage.IndexKt.d(arg as RemoveStorageOptions)
        5 -> b0_2.a(arg as b0_2)
        6 -> e7_2.a(arg as e7_2)
        7 -> k4_2.b(arg as k4_2)
        8 -> s0_2.a(arg as s0_2)
        9 -> io.dcloud.uniappxv.adapter.c_2.a(arg as AdapterSource)
        10 -> uts.sdk.modules.DCloudUniDialogPage.IndexKt.f(arg as CloseDialogPageOptions)
        11 -> uts.sdk.modules.DCloudUniDialogPage.IndexKt.b(arg as OpenDialogPageOptions)
        // This branch calls an instance method on arg itself instead of a static handler that
        // takes arg.
        12 -> (arg as io.dcloud.uniappxv.ui.scrollview.ScrollContainerView).retryPendingScroll()
        13 -> RenderEffect.a(arg as RenderEffect)
        14 -> VueElementDynamicFragment.a(arg as VueElementDynamicFragment)
        15 -> VueTemplate.a(arg as DynamicSlotSourceClass)
        16 -> UniVerifyTemplatePagePageSharedData.v(arg as SupplierTask)
        // The w_2 holder is passed as is. The handler sees whatever the holder contains at call
        // time, not what it held at construction.
        17 -> JSCBridge.a(arg as w_2<Any?>)
        18 -> ProxyJSAble.a(arg as ProxyJSAble)
        19 -> UniSharedDataPage.j(arg as VueElementVaporComponentInstance)
        20 -> UniSharedDataPage.f(arg as VueNativeViewVaporComponentInstance)
        21 -> UniDynamicSharedDataState.a(arg as UniDynamicSharedDataState)
        22 -> io.dcloud.uniappxv.vue.reactivity.IndexKt.a(arg as ReactiveEffect)
        // Each invoke returns a new iterator that starts at the first element of arg. No element
        // is read here, and an empty Iterable gives an iterator whose hasNext is false.
        23 -> (arg as Iterable<*>).iterator()
        24 -> NativeLoading.a(arg as NativeLoading)
        25 -> uts.sdk.modules.DCloudUniModal.IndexKt.f(arg as ShowModalOptions)
        26 -> uts.sdk.modules.DCloudUniPreviewImage.IndexKt.f(arg as PreviewImageOptions)
        else -> uts.sdk.modules.DCloudUniActionSheet.IndexKt.b(arg as ShowActionSheetOptions)
    }
}
