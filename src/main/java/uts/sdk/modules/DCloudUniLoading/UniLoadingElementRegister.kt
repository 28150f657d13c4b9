/*
 * Registers UniLoadingElement under the element name "loading" with ExtElementRegister, from a
 * function marked UTSAutoRegister.
 */
package uts.sdk.modules.DCloudUniLoading

import io.dcloud.uniappxv.runtime.ExtElementRegister
import io.dcloud.uts.autoregister.UTSAutoRegister

open class UniLoadingElementRegister {
    companion object {
        @UTSAutoRegister
        fun registerComponent() {
            ExtElementRegister.registerElement("loading", UniLoadingElement::class)
        }
    }
}
