/*
 * Lists the kinds of native image handle, with NONE meaning there is no handle.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
enum class RichTextNativeHandleType {
    NONE,
    OHOS_PIXELMAP,
    IOS_CGIMAGE,
    IOS_CVPIXELBUFFER,
    RGBA_BITMAP,
    ANDROID_BITMAP
}
