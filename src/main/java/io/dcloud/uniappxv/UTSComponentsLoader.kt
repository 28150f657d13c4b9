package io.dcloud.uniappxv

import android.content.Context
import java.lang.reflect.Method

/**
 * Registers the UTS modules and components: the first load runs the BuildConfig lists and the
 * generated registrar, and keeps the registrar's method so later launches only call it again.
 */
object UTSComponentsLoader {
    @Volatile
    private var initMethod: Method? = null

    fun cachedInitMethod(): Method? = initMethod

    @Synchronized
    fun load(context: Context) {
        if (initMethod != null) {
            invoke(initMethod!!)
            return
        }
        ModuleRegister.registerLegacyModules(context)
        val method = ModuleRegister.resolveGeneratedRegisterMethod() ?: return
        initMethod = method
        invoke(method)
    }

    fun invoke(method: Method) {
        ModuleRegister.invokeGeneratedRegisterMethod(method)
    }
}
