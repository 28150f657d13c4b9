/*
 * Runs each listed module's registration once: registerAll walks the name list in order, loads
 * each entry object by reflection, and asks it to register its methods and then its components. A
 * guard flag, checked and set under the object's lock, makes every later call return at once.
 * Failures are caught and logged per entry, so one broken entry doesn't stop the ones after it.
 */
package io.dcloud.uts.generated

import android.util.Log
import io.dcloud.uts.autoregister.UTSAutoRegisterEntry

/**
 * The registration entries of every module marked @UTSAutoRegister, run once at start. Entries
 * are looked up by name, so a module that is not in the build is skipped and the rest still
 * register.
 */
object StaticUTSAutoRegister {
    /**
     * Array order is registration order. A name resolves only if its class exists and has a static
     * INSTANCE field holding a UTSAutoRegisterEntry, which is the field Kotlin gives each object
     * declaration.
     */
    private val entries = arrayOf(
        "io.dcloud.uts.generated.module.IoDcloudUtsUniClipboardAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniCrashAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniCreateRequestPermissionListenerAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniDialogPageAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniEventAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniExitAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniFileSystemManagerAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniFormAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniGetNetworkTypeAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniKeyboardAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniLoadingAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniMediaAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniModalAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniNetworkAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniOpenDocumentAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniPaymentAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniPrivacyAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniPromptAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniPullDownRefreshAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniRpx2pxAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniScreenBrightnessAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniSecureNetworkAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniShareWithSystemAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniShowLoadingAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniSseAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniStorageAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniThemeAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniVideoAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniWebViewAutoRegister",
        "io.dcloud.uts.generated.module.IoDcloudUtsUniWebsocketAutoRegister",
        "io.dcloud.uts.generated.module.UtsSdkModulesMindwayAigcAutoRegister",
        "io.dcloud.uts.generated.module.UtsSdkModulesMindwayHighlightNativeAutoRegister",
        "io.dcloud.uts.generated.module.UtsSdkModulesMindwayIapAutoRegister",
        "io.dcloud.uts.generated.module.UtsSdkModulesMindwayPcmCaptureAutoRegister",
        "io.dcloud.uts.generated.module.UtsSdkModulesMindwaySafAutoRegister",
        "io.dcloud.uts.generated.module.UtsSdkModulesMindwayVivoPushAutoRegister",
        "io.dcloud.uts.generated.module.UtsSdkModulesMindwayWebauthAutoRegister",
        "io.dcloud.uts.generated.module.UtsSdkModulesUniCmarkAutoRegister",
        "io.dcloud.uts.generated.module.UtsSdkModulesUtsOpenSchemaAutoRegister",    )

    @Volatile
    private var registered = false

    /**
     * The method is synchronized on the object, so a second caller waits until the first has
     * finished the whole loop, then returns at the guard.
     */
    @JvmStatic
    @Synchronized
    fun registerAll() {
        if (registered) return
        // The flag is set before the loop, so a later call returns even when some entries failed,
        // and failed entries are not retried.
        registered = true
        for (name in entries) {
            try {
                // forName also runs the class's static initializer, and get(null) reads the static
                // field. For a class that is not an entry, the cast throws ClassCastException,
                // which the Throwable branch below catches.
                val entry = Class.forName(name).getField("INSTANCE").get(null) as UTSAutoRegisterEntry
                // Methods go first. If registerMethods throws, this entry's registerComponents is
                // skipped, but the loop goes on to the next name.
                entry.registerMethods()
                entry.registerComponents()
            } catch (e: ClassNotFoundException) {
                Log.w("StaticUTSAutoRegister", "module entry $name is not in the build")
            } catch (e: Throwable) {
                // Any other throwable, errors included, is logged with its stack trace, and the
                // loop carries on.
                Log.e("StaticUTSAutoRegister", "register $name failed", e)
            }
        }
    }
}
