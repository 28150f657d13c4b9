/*
 * StaticUTSAutoRegister loads this object by name and calls registerMethods, then
 * registerComponents; each one forwards to a single register of the form module.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.DCloudUniForm.UniFormElementRegister
import uts.sdk.modules.DCloudUniForm.UniUTSMethodRegister

/**
 * Registers this module's UTS methods and its elements.
 */
object IoDcloudUtsUniFormAutoRegister : UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {
        UniFormElementRegister.registerComponent()
    }
}
