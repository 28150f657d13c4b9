package uts.sdk.modules.DCloudUniLoading

import io.dcloud.uniappxv.runtime.UniNativeViewElementImpl

/**
 * The <loading> element: a native-view element whose Android view NativeLoading binds (its
 * spinner, colour, border and pause).
 */
open class UniLoadingElement : UniNativeViewElementImpl() {
    override var tagName = "LOADING"
    override var nodeName = "LOADING"
}
