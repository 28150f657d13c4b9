package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.DCloudUniTheme.UniUTSMethodRegister

/**
 * Registers this module's UTS methods; it contributes no components at all.
 */
object IoDcloudUtsUniThemeAutoRegister : UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {
    }
}
