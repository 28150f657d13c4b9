/*
 * Maps the "web-view" tag to UniWebViewElement through ExtElementRegister, inside a companion
 * function marked @UTSAutoRegister.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uniappxv.runtime.ExtElementRegister
import io.dcloud.uts.autoregister.UTSAutoRegister

class UniWebViewElementRegister {
    companion object {
        @UTSAutoRegister
        fun registerComponent() {
            ExtElementRegister.registerElement("web-view", UniWebViewElement::class)
        }
    }
}
