/*
 * Routes one Callback2 invocation to one of twenty static handlers, chosen by caseIndex, which is
 * fixed at construction. The three stored arguments are context captured when the callback is
 * built. They are cast to each handler's parameter types only when invoke runs, so a wrong pairing
 * of index and arguments fails at call time, not at construction. Indices 0–6 drive UI component
 * updates and expect a Boolean p1. Index 7 handles a UTSPromise item result. Indices 8 and above
 * go to file-system result handlers, which mostly receive Ref holders so that they and their
 * caller share mutable values.
 */
package io.dcloud.uniapp.extapi

import callback.Callback2
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import io.dcloud.uniappxv.vue.vapor.UniText
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise

import uts.sdk.modules.DCloudUniFileSystemManager.AndroidFileSystemManager
import uts.sdk.modules.DCloudUniFileSystemManager.AppendFileOptions
import uts.sdk.modules.DCloudUniFileSystemManager.CloseOptions
import uts.sdk.modules.DCloudUniFileSystemManager.CopyFileOptions
import uts.sdk.modules.DCloudUniFileSystemManager.FileManagerSuccessResult
import uts.sdk.modules.DCloudUniFileSystemManager.GetFileInfoOptions
import uts.sdk.modules.DCloudUniFileSystemManager.ReadDirOptions
import uts.sdk.modules.DCloudUniFileSystemManager.ReadFileUtil
import uts.sdk.modules.DCloudUniFileSystemManager.ReadOption
import uts.sdk.modules.DCloudUniFileSystemManager.ReadZipEntryOptions
import uts.sdk.modules.DCloudUniFileSystemManager.TruncateFileOptions
import uts.sdk.modules.DCloudUniFileSystemManager.UnLinkOptions
import uts.sdk.modules.DCloudUniFileSystemManager.UnzipFileOptions
import uts.sdk.modules.DCloudUniFileSystemManager.WriteFileUtil
import uts.sdk.modules.DCloudUniFileSystemManager.WriteOptions

// Shared callback that forwards to one of several handlers selected by caseIndex.
internal class DispatchCallback(
    val caseIndex: Int,
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?
) : Callback2 {
    /**
     * p1 is the value the callback is invoked with. For cases 0–6 it must be a non-null Boolean,
     * and for case 14 a FileManagerSuccessResult, or the cast throws. All other cases pass it
     * through uncast, including null.
     */
    override fun invoke(p1: Any?): Any? {
        // The handler's return value becomes the callback's return value. Any caseIndex outside
        // 0–18, including negative values, falls through to WriteFileUtil.handleWriteResult.
        return when (caseIndex) {
            // Cases 0–6 all take the same parameter shape: a component's shared data, then the
            // target element or view, then the reactivity instance, then the Boolean p1.
            0 -> UniTextareaComponentSharedData.updateTextContent(
                firstArg as UniTextareaComponentSharedData,
                secondArg as UniElement,
                thirdArg as VueReactivity,
                p1 as Boolean
            )

            // Same shape as case 0, with a UniNativeBaseView as the target view.
            1 -> UniUniPreviewImageItemComponentSharedData.applyNativeImageProps(
                firstArg as UniUniPreviewImageItemComponentSharedData,
                secondArg as UniNativeBaseView,
                thirdArg as VueReactivity,
                p1 as Boolean
            )

            // Cases 2–4 share one page data object; only the target type differs: UniElement here,
            // UniText in case 3, UniNativeBaseView in case 4.
            2 -> UniVerifyTemplatePagePageSharedData.updateAgreementText(
                firstArg as UniVerifyTemplatePagePageSharedData,
                secondArg as UniElement,
                thirdArg as VueReactivity,
                p1 as Boolean
            )

            // The second argument must be a UniText, not just a UniElement.
            3 -> UniVerifyTemplatePagePageSharedData.updateBoundText(
                firstArg as UniVerifyTemplatePagePageSharedData,
                secondArg as UniText,
                thirdArg as VueReactivity,
                p1 as Boolean
            )

            // Image source update on a native view.
            4 -> UniVerifyTemplatePagePageSharedData.updateImageSrc(
                firstArg as UniVerifyTemplatePagePageSharedData,
                secondArg as UniNativeBaseView,
                thirdArg as VueReactivity,
                p1 as Boolean
            )

            // The video component binds image source and mode on a native view.
            5 -> UniVideoComponentSharedData.bindImageSrcAndMode(
                firstArg as UniVideoComponentSharedData,
                secondArg as UniNativeBaseView,
                thirdArg as VueReactivity,
                p1 as Boolean
            )

            // Scroll props on the waterflow component's native view.
            6 -> UniWaterflowComponentSharedData.applyNativeScrollProps(
                firstArg as UniWaterflowComponentSharedData,
                secondArg as UniNativeBaseView,
                thirdArg as VueReactivity,
                p1 as Boolean
            )

            // Two UTSArray arguments plus a Callback2 are passed on; the element types are not
            // checked here because of the star projections.
            7 -> UTSPromise.Companion.handleItemResult(
                firstArg as UTSArray<*>,
                secondArg as UTSArray<*>,
                thirdArg as Callback2,
                p1
            )

            // Argument order differs between the file handlers (compare cases 11, 12, 14, 16 and
            // 17, which put a Ref first). The constructor arguments must follow each handler's own
            // parameter order.
            8 -> AndroidFileSystemManager.handleTruncateFileResult(
                firstArg as TruncateFileOptions,
                secondArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                thirdArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                p1
            )

            // The manager instance itself is passed as the second argument.
            9 -> AndroidFileSystemManager.handleGetFileInfoResult(
                firstArg as GetFileInfoOptions,
                secondArg as AndroidFileSystemManager,
                thirdArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                p1
            )

            // Same layout as case 9, with ReadDirOptions.
            10 -> AndroidFileSystemManager.handleReadDirResult(
                firstArg as ReadDirOptions,
                secondArg as AndroidFileSystemManager,
                thirdArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                p1
            )

            // Two Ref holders come before the options in this case.
            11 -> AndroidFileSystemManager.handleUnlinkResult(
                firstArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                secondArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                thirdArg as UnLinkOptions,
                p1
            )

            // An IntRef carries a shared integer alongside an ObjectRef.
            12 -> AndroidFileSystemManager.handleGetFileInfoInnerResult(
                firstArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                secondArg as kotlin.jvm.internal.Ref.IntRef,
                thirdArg as GetFileInfoOptions,
                p1
            )

            // The manager comes third here, unlike cases 9 and 10.
            13 -> AndroidFileSystemManager.handleCopyFileResult(
                firstArg as CopyFileOptions,
                secondArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                thirdArg as AndroidFileSystemManager,
                p1
            )

            // This is the only file case that casts p1 to a concrete result type.
            14 -> AndroidFileSystemManager.handleReadZipEntryResult(
                firstArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                secondArg as ReadZipEntryOptions,
                thirdArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                p1 as FileManagerSuccessResult
            )

            // The options come first, followed by two shared holders.
            15 -> AndroidFileSystemManager.handleUnzipFileResult(
                firstArg as UnzipFileOptions,
                secondArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                thirdArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                p1
            )

            // The close options sit between the two holders.
            16 -> AndroidFileSystemManager.handleCloseResult(
                firstArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                secondArg as CloseOptions,
                thirdArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                p1
            )

            // Read results are handled by ReadFileUtil rather than by the manager.
            17 -> ReadFileUtil.handleReadResult(
                firstArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                secondArg as ReadOption,
                thirdArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                p1
            )

            // Appending shares WriteFileUtil with the default write branch below.
            18 -> WriteFileUtil.handleAppendFileResult(
                firstArg as AppendFileOptions,
                secondArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                thirdArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                p1
            )

            else -> WriteFileUtil.handleWriteResult(
                firstArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                secondArg as WriteOptions,
                thirdArg as kotlin.jvm.internal.Ref.ObjectRef<Any?>,
                p1
            )
        }
    }
}
