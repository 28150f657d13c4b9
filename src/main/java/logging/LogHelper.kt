package logging

import io.dcloud.uniappxv.utils.UniLog

/** Transport logging (tag, debug, error) under the name TaskDispatcher uses; it writes to UniLog. */
object LogHelper {
    @JvmStatic fun tag(name: String): String = "TRuntime.$name"

    @JvmStatic fun debug(name: String, format: String, arg: Any?) = UniLog.d(tag(name), String.format(format, arg))

    @JvmStatic fun error(name: String, message: String, throwable: Throwable?) = UniLog.e(tag(name), message, throwable)
}
