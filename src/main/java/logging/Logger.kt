package logging

import io.dcloud.uniappxv.utils.UniLog

/** Library debug logging under the name the merged task classes use; it writes to UniLog, tagged by the class. */
object Logger {
    @JvmStatic fun debug(arg: Any?, cls: Class<*>, format: String) = UniLog.d(cls.simpleName, String.format(format, arg))

    @JvmStatic fun verbose(cls: Class<*>, format: String, vararg args: Any?) = UniLog.d(cls.simpleName, String.format(format, *args))
}
