/*
 * Adapts a three-argument call to one of three handlers chosen by kind, reinterpreting the same
 * stored fields for each. Kinds 0 and 1 cast context to UniPage, vueReactivity to VueReactivity
 * and callback to a no-argument function, passing imgList and videoList as they are and status as
 * a Number.
 */
package io.dcloud.uniapp.extapi

import android.content.Intent
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import uts.sdk.modules.DCloudUniMedia.ChooseImageOptions
import uts.sdk.modules.DCloudUniMedia.onChooseImageActivityResult

class MediaPickerCallback(val kind: Int, val context: Any?, val vueReactivity: Any?, val callback: Any?) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(imgList: Any?, videoList: Any?, status: Any?): Any? {
        when (this.kind) {
            0 -> {
                return UniPickerPageSharedData.buildNativeHeaderFor(this.context as UniPage, this.vueReactivity as VueReactivity, this.callback as () -> Unit, imgList, videoList, status as Number)
            }
            1 -> {
                return UniPickerPageSharedData.buildColumnBlock(this.context as UniPage, this.vueReactivity as VueReactivity, this.callback as () -> Unit, imgList, videoList, status as Number)
            }
            else -> {
                // Any kind other than 0 or 1 lands here. The fields must then be ObjectRefs and
                // ChooseImageOptions, and the arguments Int?, Int? and Intent, or the casts throw
                // ClassCastException.
                return onChooseImageActivityResult(this.context as kotlin.jvm.internal.Ref.ObjectRef<Any?>, this.vueReactivity as kotlin.jvm.internal.Ref.ObjectRef<Any?>, this.callback as ChooseImageOptions, imgList as Int?, videoList as Int?, status as Intent)
            }
        }
    }
}
