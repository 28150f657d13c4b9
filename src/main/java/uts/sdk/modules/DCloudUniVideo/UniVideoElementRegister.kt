package uts.sdk.modules.DCloudUniVideo

import io.dcloud.uniappxv.runtime.ExtElementRegister

/** Maps the "video" tag the <video> component creates to its element. */
open class UniVideoElementRegister {
    companion object {
        fun registerComponent() {
            ExtElementRegister.registerElement("video", UniVideoElement::class)
        }
    }
}
