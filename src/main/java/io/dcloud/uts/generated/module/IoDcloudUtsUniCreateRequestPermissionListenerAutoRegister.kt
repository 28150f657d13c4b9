/*
 * Implements UTSAutoRegisterEntry: method registration is delegated to the imported
 * UniUTSMethodRegister, and no components are registered.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.DCloudUniCreateRequestPermissionListener.UniUTSMethodRegister

object IoDcloudUtsUniCreateRequestPermissionListenerAutoRegister : UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {
    }
}
