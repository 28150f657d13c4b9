/*
 * StaticUTSAutoRegister loads this object by name and calls registerMethods, then
 * registerComponents; each forwards to a single register of the video module.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.DCloudUniVideo.UniVideoElementRegister
import uts.sdk.modules.DCloudUniVideo.UniUTSMethodRegister

/**
 * Registers this module's UTS methods and its elements.
 */
object IoDcloudUtsUniVideoAutoRegister : UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {
        UniVideoElementRegister.registerComponent()
    }
}
