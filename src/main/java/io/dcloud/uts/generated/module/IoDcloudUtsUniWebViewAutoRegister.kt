/*
 * StaticUTSAutoRegister finds this object by name and calls registerMethods before
 * registerComponents; each forwards to one register object of the web view module.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.DCloudUniWebView.UniWebViewElementRegister
import uts.sdk.modules.DCloudUniWebView.UniUTSMethodRegister

/**
 * Registers this module's UTS methods and its element.
 */
object IoDcloudUtsUniWebViewAutoRegister : UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {
        UniWebViewElementRegister.registerComponent()
    }
}
