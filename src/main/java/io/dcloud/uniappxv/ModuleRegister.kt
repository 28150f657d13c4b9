/*
 * Registers modules through reflection. Legacy modules come from JSON arrays of class names stored
 * in fields of the app's BuildConfig class; generated ones come through
 * StaticUTSAutoRegister.registerAll, which is looked up and invoked in separate steps. Each legacy
 * entry names a class whose no-argument register method is found and called on the class, its
 * INSTANCE or its Companion. Failures are logged per entry, so one bad entry does not stop the
 * rest.
 */
package io.dcloud.uniappxv

import android.content.Context
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uts.generated.StaticUTSAutoRegister
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import org.json.JSONArray

object ModuleRegister {

    fun registerLegacyModules(context: Context) {
        // BuildConfig is looked up in the app's package; if the class does not exist, nothing is
        // registered and nothing is logged. Components are registered before methods.
        val buildConfigClass = try {
            Class.forName("${context.packageName}.BuildConfig")
        } catch (ignored: ClassNotFoundException) { return } catch (t: Exception) {
            UniLog.e("ModuleRegister", "registerLegacyModules error: ${t.message}", t)
            return
        }
        registerLegacyComponents(buildConfigClass)
        registerLegacyMethods(buildConfigClass)
    }

    fun registerLegacyComponents(buildConfigClass: Class<*>) {
        val components = readLegacyArray(buildConfigClass, "UTSComponents") ?: return
        for (index in 0 until components.length()) {
            try {
                val component = components.getJSONObject(index)
                val delegateClass = Class.forName(component.getString("delegateClass"))
                // Each component object needs delegateClass; method falls back to
                // registerComponent when absent.
                val methodName = component.optString("method", "registerComponent")
                invokeRegisterMethod(delegateClass, methodName)
            } catch (t: Exception) {
                UniLog.e("ModuleRegister", "registerLegacyComponents error: ${t.message}", t)
            }
        }
    }

    fun registerLegacyMethods(buildConfigClass: Class<*>) {
        val methods = readLegacyArray(buildConfigClass, "UTSMethodRegisters") ?: return
        for (index in 0 until methods.length()) {
            try {
                invokeRegisterMethod(Class.forName(methods.getString(index)), "registerUTSMethod")
            } catch (t: Exception) {
                UniLog.e("ModuleRegister", "registerLegacyMethods error: ${t.message}", t)
            }
        }
    }

    /**
     * Reads a static field's value as text and parses it as a JSON array. A missing field gives
     * null silently; any other error is logged and also gives null, so the caller skips that kind.
     */
    fun readLegacyArray(buildConfigClass: Class<*>, fieldName: String): JSONArray? {
        return try {
            JSONArray(buildConfigClass.getField(fieldName).get(null)?.toString())
        } catch (ignored: NoSuchFieldException) {
            null
        } catch (t: Exception) {
            UniLog.e("ModuleRegister", "readLegacyArray $fieldName error: ${t.message}", t)
            null
        }
    }

    fun invokeRegisterMethod(targetClass: Class<*>, methodName: String) {
        // Looks for a no-argument method on the class (with its INSTANCE), then on its Companion
        val targetObjects = sequenceOf(
            targetClass to runCatching { targetClass.getField("INSTANCE").get(null) }.getOrNull(),
            runCatching { targetClass.getField("Companion").get(null) }.getOrNull()
                ?.let { companion -> companion.javaClass to companion }
        ).filterNotNull()
        for ((ownerClass, companionObject) in targetObjects) {
            val registerMethod = ownerClass.methods.firstOrNull { it.name == methodName && it.parameterTypes.isEmpty() }
                ?: ownerClass.declaredMethods.firstOrNull { it.name == methodName && it.parameterTypes.isEmpty() }
            if (registerMethod != null) {
                registerMethod.isAccessible = true
                // Static methods are called with no receiver. Others use the INSTANCE or Companion
                // object, or for a plain class with neither, a new object made with its
                // no-argument constructor.
                val receiver = if (Modifier.isStatic(registerMethod.modifiers)) {
                    null
                } else {
                    companionObject ?: targetClass.getDeclaredConstructor().newInstance()
                }
                registerMethod.invoke(receiver)
                // Only the first match is called. With no match on either owner,
                // NoSuchMethodException reaches the caller's per-entry handler.
                return
            }
        }
        throw NoSuchMethodException("${targetClass.name}.$methodName []")
    }

    fun resolveGeneratedRegisterMethod(): Method? {
        return try {
            StaticUTSAutoRegister::class.java.getMethod("registerAll")
        } catch (t: Exception) {
            UniLog.e("ModuleRegister", "resolveGeneratedRegisterMethod error: ${t.message}", t)
            null
        }
    }

    fun invokeGeneratedRegisterMethod(registerMethod: Method) {
        try {
            registerMethod.invoke(null)
        } catch (t: Exception) {
            // Reflective invoke wraps exceptions thrown by registerAll, so the cause is logged
            // when there is one.
            val error = t.cause ?: t
            UniLog.e("ModuleRegister", "invokeGeneratedRegisterMethod error: ${error.message}", error)
        }
    }
}
