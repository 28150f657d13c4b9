/*
 * StaticUTSAutoRegister finds this object by name and calls registerMethods before
 * registerComponents; each forwards to one register object of the loading module.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.DCloudUniLoading.UniLoadingElementRegister
import uts.sdk.modules.DCloudUniLoading.UniUTSMethodRegister

/**
 * Registers this module's UTS methods and its element.
 */
object IoDcloudUtsUniLoadingAutoRegister : UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {
        UniLoadingElementRegister.registerComponent()
    }
}
