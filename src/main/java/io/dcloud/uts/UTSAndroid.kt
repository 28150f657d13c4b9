/*
 * Fronts the host services a module uses and forwards most calls to the IUTSAndroid stored by
 * setUtsAndroid. Before that, the context and activity getters give null, while the calls that go
 * through host throw IllegalStateException. Color parsing, typeof, the privacy flag and the
 * permission-request flow are handled here. requestSystemPermission registers a one-off result
 * listener on the host, tells the permission listeners, then asks the system. Providers are kept
 * under service/name keys as class names, and each instance is created once and cached.
 */
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The host services a module calls: app context, activities, paths, colors, permissions and
 * activity events. The work is done by the IUTSAndroid the runtime sets with setUtsAndroid.
 */
object UTSAndroid {
    /**
     * Volatile, so a host set on one thread is seen by calls on any other.
     */
    @Volatile
    private var impl: IUTSAndroid? = null

    @Volatile
    private var privacyAgree = false

    /**
     * Counter for permission request codes; each request takes the next value, masked to 16 bits.
     */
    private val nextPermissionRequest = AtomicInteger(0x5500)

    private val host: IUTSAndroid
        get() = impl ?: throw IllegalStateException("UTSAndroid has no host yet")

    @JvmStatic
    fun setUtsAndroid(utsAndroid: IUTSAndroid) {
        impl = utsAndroid
    }

    @JvmStatic
    fun getAppContext(): Context? = impl?.getAppContext()

    val appContext: Context?
        @JvmName("appContext") get() = getAppContext()

    @JvmStatic
    fun getUniActivity(): Activity? = impl?.getUniActivity()

    @JvmStatic
    fun getTopPageActivity(): Activity? = impl?.getTopPageActivity()

    @JvmStatic
    fun getAppId(): String = host.getAppId()

    @JvmStatic
    fun getDeviceID(context: Context): String = host.getDeviceID(context)

    @JvmStatic
    fun convert2AbsFullPath(path: String): String = host.convert2AbsFullPath(path)

    @JvmStatic
    fun convertToNativeColor(color: String, defaultColor: Int): Int = host.convertToNativeColor(color, defaultColor)

    /** A CSS color (#rgb, #rrggbb, #rrggbbaa, rgb(), rgba() or a name) as an Android color; throws when it is none. */
    @JvmStatic
    fun colorWithString(value: String): Int {
        val s = value.trim().lowercase()
        val fn = Regex("^rgba?\\(([^)]*)\\)$").find(s)
        if (fn != null) {
            val parts = fn.groupValues[1].split(",").map { it.trim() }
            // Accepts three or four comma-separated parts; any other count throws
            // IllegalArgumentException.
            require(parts.size == 3 || parts.size == 4) { "bad color $value" }
            val rgb = parts.take(3).map { it.toInt().coerceIn(0, 255) }
            // Alpha is scaled from 0..1 to 0..255 with rounding, so 0.5 gives 128.
            val alpha = if (parts.size == 4) (parts[3].toFloat().coerceIn(0f, 1f) * 255 + 0.5f).toInt() else 255
            return Color.argb(alpha, rgb[0], rgb[1], rgb[2])
        }
        if (s.startsWith("#")) {
            val hex = s.substring(1)
            return when (hex.length) {
                // Short hex doubles every digit, so #f0a becomes #ff00aa.
                3 -> Color.parseColor("#" + hex.map { "$it$it" }.joinToString(""))
                // CSS puts alpha last, but Color.parseColor reads it first, so #11223344 is
                // rewritten as #44112233.
                8 -> Color.parseColor("#" + hex.substring(6) + hex.substring(0, 6))
                else -> Color.parseColor(s)
            }
        }
        return Color.parseColor(s)
    }

    /** The script's typeof of a value. */
    @JvmStatic
    fun `typeof`(value: Any?): String = when (value) {
        // null reports "object", as the script's typeof null does.
        null -> "object"
        is Number -> "number"
        is String, is Char -> "string"
        is Boolean -> "boolean"
        is Function<*> -> "function"
        else -> "object"
    }

    @JvmStatic
    fun getWebViewInfo(context: Context): UTSJSONObject = host.getWebViewInfo(context)

    @JvmStatic
    fun getNavigationMode(): String = host.getNavigationMode()

    @JvmStatic
    fun getFontFamily(name: String): Typeface = host.getFontFamily(name)

    @JvmStatic
    fun getAppTheme(): String = host.getAppTheme()

    @JvmStatic
    fun setAppTheme(theme: String) = host.setAppTheme(theme)

    @JvmStatic
    fun destroyInstance(obj: Any) {
        // Without a host, the instance goes to UTSBridge instead.
        impl?.destroyInstance(obj) ?: UTSBridge.destroyInstance(obj)
    }

    @JvmStatic
    fun isPrivacyAgree(): Boolean = privacyAgree

    @JvmStatic
    fun setPrivacyAgree(agree: Boolean) {
        privacyAgree = agree
    }

    /** Quits the running app; throws when there is no host or no app is running. */
    @JvmStatic
    fun quitApp() {
        check(host.getAppId().isNotEmpty()) { "no app is running" }
        host.quitApp()
    }

    @JvmStatic
    fun onPermissionRequest(listener: (result: UTSArray<String>) -> Unit) = host.onPermissionRequest(listener)

    @JvmStatic
    fun onPermissionConfirm(listener: (result: UTSArray<String>) -> Unit) = host.onPermissionConfirm(listener)

    @JvmStatic
    fun onPermissionComplete(listener: (result: UTSArray<String>) -> Unit) = host.onPermissionComplete(listener)

    @JvmStatic
    fun offPermissionRequest(listener: (result: UTSArray<String>) -> Unit) = host.offPermissionRequest(listener)

    @JvmStatic
    fun offPermissionConfirm(listener: (result: UTSArray<String>) -> Unit) = host.offPermissionConfirm(listener)

    @JvmStatic
    fun offPermissionComplete(listener: (result: UTSArray<String>) -> Unit) = host.offPermissionComplete(listener)

    @JvmStatic
    fun onAppActivityResult(callback: (requestCode: Number, resultCode: Number, data: Intent?) -> Unit) {
        host.onAppActivityResult(callback)
    }

    @JvmStatic
    fun onActivityCallback(callback: IUniActivityCallback) {
        host.registerActivityCallback(callback, null)
    }

    @JvmStatic
    fun offActivityCallback(callback: IUniActivityCallback) {
        host.unRegisterActivityCallback(callback)
    }

    /**
     * Asks for permissions. success gets (allGranted, granted) when at least one is granted;
     * fail gets (doNotAskAgain, denied) when none is.
     */
    @JvmStatic
    fun requestSystemPermission(
        context: Activity,
        permissions: UTSArray<String>,
        success: (allRight: Boolean, grantedList: UTSArray<String>) -> Unit,
        fail: (doNotAskAgain: Boolean, grantedList: UTSArray<String>) -> Unit
    ) {
        // Only permissions not yet granted are requested. When none are missing, success gets true
        // and the full list, with no dialog and no listener events.
        val missing = permissions.filter { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            success(true, UTSArray(permissions))
            return
        }
        // The mask keeps every code within 0..65535, so the counter wraps in that range.
        val requestCode = nextPermissionRequest.incrementAndGet() and 0xFFFF
        var listener: ((Number, UTSArray<String>, UTSArray<Number>) -> Unit)? = null
        // The listener hears every permission result the host forwards, acts only on its own
        // request code, then unregisters itself. It refers to itself through the var, which is why
        // that var is declared first as null.
        listener = { code, names, results ->
            if (numberEquals(code, requestCode)) {
                host.offAppActivityRequestPermissionsResult(listener)
                val granted = UTSArray<String>()
                val denied = UTSArray<String>()
                for (p in permissions) {
                    val i = names.indexOf(p)
                    // A permission absent from the result arrays, such as one granted before the
                    // request, is checked directly with checkSelfPermission.
                    val ok = if (i >= 0 && i < results.size) numberEquals(results[i], PackageManager.PERMISSION_GRANTED)
                    else context.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED
                    if (ok) granted.add(p) else denied.add(p)
                }
                host.execPermissionRequestListener("complete", granted)
                if (granted.isNotEmpty()) {
                    success(denied.isEmpty(), granted)
                } else {
                    // doNotAskAgain is true when some denied permission no longer asks for a
                    // rationale, which is the state Android reports once the user chooses not to
                    // be asked again.
                    fail(denied.any { !context.shouldShowRequestPermissionRationale(it) }, denied)
                }
            }
        }
        // Registered before requestPermissions, so a result cannot arrive while no listener is in
        // place.
        host.onAppActivityRequestPermissionsResult(listener)
        // The permission listeners hear the request, then the system dialog being put up.
        host.execPermissionRequestListener("request", UTSArray(missing))
        host.execPermissionRequestListener("confirm", UTSArray(missing))
        context.requestPermissions(missing.toTypedArray(), requestCode)
    }

    internal val providers = ConcurrentHashMap<String, String>()
    internal val providerInstances = ConcurrentHashMap<String, Any>()
}

/** Registers the class that serves a provider name of a service (payment, push ...). */
fun UTSAndroid.registerProvider(service: String, name: String, className: String) {
    // A later registration under the same service and name replaces the class name.
    providers["$service/$name"] = className
}

/** The provider registered for a service under a name, made once; null when there is none or its class is not in the app. */
@Suppress("UNCHECKED_CAST")
fun <T> UTSAndroid.getProvider(service: String, name: String): T? {
    val key = "$service/$name"
    val className = providers[key] ?: return null
    val cls = try { Class.forName(className) } catch (e: ClassNotFoundException) { return null }
    // On the first lookup, the instance is made with the no-argument constructor and cached per
    // key, so later calls return the same object. The cast is unchecked, so a wrong T fails only
    // where the result is used.
    return providerInstances.getOrPut(key) { cls.getDeclaredConstructor().newInstance() } as T?
}
