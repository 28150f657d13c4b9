/*
 * Combines four values fixed at construction with one value supplied on each call, exposing them
 * as a Callback2. invoke selects a branch by opcode, casts the four stored values into the
 * argument order that branch's handler needs, and appends the call-time value. Branches 1 to 6
 * share one pattern: an owner, two views, a VueReactivity and a Boolean. Branches 0, 13 and else
 * share another: an options object, three Strings and an OpenDialogPageFail. Branches 8 to 12 pass
 * the call-time value uncast, so those handlers receive it with whatever type it has.
 */
package app.callbacks

import io.dcloud.uniapp.extapi.UniChooseLocationPageSharedData
import io.dcloud.uniapp.extapi.UniChooseLocationPageSharedData_VFor0
import io.dcloud.uniapp.extapi.UniLivePlayerComponentSharedData
import io.dcloud.uniapp.extapi.UniPickerPageSharedData
import io.dcloud.uniapp.extapi.UniVerifyWebPagePageSharedData
import io.dcloud.uniapp.extapi.UniVideoComponentSharedData
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import io.dcloud.uts.StringKt

import java.io.File

import kotlin.jvm.internal.Ref.BooleanRef as s_2
import kotlin.jvm.internal.Ref.ObjectRef as w_2

import text.Payload

import uts.sdk.modules.DCloudUniActionSheet.ShowActionSheetOptions
import uts.sdk.modules.DCloudUniDialogPage.OpenDialogPageFail
import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager
import uts.sdk.modules.DCloudUniFileSystemManager.FTruncateFileOptions
import uts.sdk.modules.DCloudUniFileSystemManager.FileDescriptorUtil
import uts.sdk.modules.DCloudUniFileSystemManager.OpenFileOptions
import uts.sdk.modules.DCloudUniFileSystemManager.ReadFileOptions
import uts.sdk.modules.DCloudUniFileSystemManager.ReadFileUtil
import uts.sdk.modules.DCloudUniFileSystemManager.ReadZipEntryOptions
import uts.sdk.modules.DCloudUniFileSystemManager.RmDirOptions
import uts.sdk.modules.DCloudUniModal.ShowModalOptions
import uts.sdk.modules.DCloudUniShowLoading.IndexKt
import uts.sdk.modules.DCloudUniShowLoading.ShowLoadingOptions

import functions.Callback2
import functions.Invokable3

/**
 * One-argument callback that passes its four captured values and the argument to the
 * handler selected by [opcode].
 */
class DeferredCallWithValue(
    @JvmField val captured0: Any?,
    @JvmField val captured1: Any?,
    @JvmField val captured2: Any?,
    @JvmField val captured3: Any?,
    @JvmField val opcode: Int
) : Callback2 {
    /**
     * Stores arg3 as captured2 and arg2 as captured3, and fixes opcode 7. Branch 7 reads captured3
     * before captured2, so StringKt.h receives (arg0, arg1, arg2, arg3, value), the same order the
     * constructor was given.
     */
    constructor(
        arg0: s_2,
        arg1: String,
        arg2: Invokable3,
        arg3: String
    ) : this(arg0, arg1, arg3, arg2, 7)

    /**
     * Every opcode outside 0 to 13 goes to the else branch, including negatives. A mismatched
     * opcode fails at call time when a cast does not fit.
     */
    override fun invoke(value: Any?): Any? = when (opcode) {
        0 -> IndexKt.d(
            captured0 as ShowLoadingOptions,
            captured1 as String, captured2 as String, captured3 as String,
            value as OpenDialogPageFail
        )
        // value must be a non-null Boolean. A null value makes the cast throw
        // NullPointerException, and any other type throws ClassCastException.
        1 -> UniChooseLocationPageSharedData.W(
            captured0 as UniChooseLocationPageSharedData_VFor0, captured1 as UniElement,
            captured2 as VueReactivity, captured3 as UniElement, value as Boolean
        )
        2 -> UniLivePlayerComponentSharedData.e(
            captured0 as UniLivePlayerComponentSharedData, captured1 as UniElement,
            captured2 as VueReactivity, captured3 as UniElement, value as Boolean
        )
        3 -> UniLivePlayerComponentSharedData.c(
            captured0 as UniLivePlayerComponentSharedData, captured1 as UniNativeBaseView,
            captured2 as VueReactivity, captured3 as UniNativeBaseView, value as Boolean
        )
        4 -> UniPickerPageSharedData.E(
            captured0 as UniPickerPageSharedData, captured1 as UniElement,
            captured2 as VueReactivity, captured3 as UniElement, value as Boolean
        )
        5 -> UniVerifyWebPagePageSharedData.m(
            captured0 as UniVerifyWebPagePageSharedData, captured1 as UniElement,
            captured2 as VueReactivity, captured3 as UniElement, value as Boolean
        )
        6 -> UniVideoComponentSharedData.v(
            captured0 as UniVideoComponentSharedData, captured1 as UniElement,
            captured2 as VueReactivity, captured3 as UniElement, value as Boolean
        )
        7 -> StringKt.h(
            captured0 as s_2, captured1 as String, captured3 as Invokable3,
            captured2 as String, value as Payload
        )
        // captured1 is checked as ReadZipEntryOptions. The three holders only go through
        // objectRef, which verifies that each is a w_2 but not what it contains.
        8 -> AndroidFileSystemManager.Y(
            objectRef(captured0),
            captured1 as ReadZipEntryOptions, objectRef(captured2), objectRef(captured3), value
        )
        9 -> AndroidFileSystemManager.U0(
            captured0 as AndroidFileSystemManager, captured1 as FTruncateFileOptions,
            objectRef(captured2), objectRef(captured3), value
        )
        10 -> AndroidFileSystemManager.G0(
            objectRef(captured0), objectRef(captured1),
            objectRef(captured2), captured3 as RmDirOptions, value
        )
        // captured2 must already be a File, fixed at construction. Only captured3 is a holder
        // whose content can change before the call.
        11 -> FileDescriptorUtil.m(
            captured0 as OpenFileOptions, captured1 as FileDescriptorUtil,
            captured2 as File, objectRef(captured3), value
        )
        12 -> ReadFileUtil.d(
            captured0 as ReadFileOptions, objectRef(captured1),
            objectRef(captured2), captured3 as ReadFileUtil, value
        )
        // Same argument pattern as branch 0, but dispatched to the modal module's handler.
        13 -> uts.sdk.modules.DCloudUniModal.IndexKt.d(
            captured0 as ShowModalOptions, captured1 as String, captured2 as String, captured3 as String, value as OpenDialogPageFail
        )
        else -> uts.sdk.modules.DCloudUniActionSheet.IndexKt.f(
            captured0 as ShowActionSheetOptions, captured1 as String, captured2 as String, captured3 as String, value as OpenDialogPageFail
        )
    }
}

/**
 * Generic type arguments are erased at runtime, so this cast checks only that value is a w_2.
 * Content of the wrong type passes here and fails later, when a handler uses it as T.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> objectRef(value: Any?): w_2<T> = value as w_2<T>
