package uts.sdk.modules.DCloudUniForm

import io.dcloud.uniappxv.runtime.ExtElementRegister

/** Maps the "input" and "textarea" tags the form components create to their elements. */
open class UniFormElementRegister {
    companion object {
        fun registerComponent() {
            ExtElementRegister.registerElement("input", UniInputElement::class)
            ExtElementRegister.registerElement("textarea", UniTextareaElement::class)
        }
    }
}
