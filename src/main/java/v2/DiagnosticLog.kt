package v2

import io.dcloud.uniappxv.utils.UniLog

/**
 * The runtime's diagnostic log under the name the template-render, bridge and rich-text files
 * use. report does not return: it logs and throws IllegalStateException, as its callers rely on.
 * The other members only log, through UniLog, and callers go on after them.
 */
object DiagnosticLog {
    @JvmStatic fun report(message: String): Nothing {
        UniLog.e(message)
        throw IllegalStateException(message)
    }
    @JvmStatic fun logError(message: String) = UniLog.e(message)
    @JvmStatic fun error(message: String) = UniLog.e(message)
    @JvmStatic fun warn(message: String) = UniLog.w(message)
    @JvmStatic fun log(message: String) = UniLog.i(message)
    @JvmStatic fun diagRuntimeLine(message: String) = UniLog.e(message)
    @JvmStatic fun reportTemplateRenderRuntimeLog(message: String) = UniLog.e(message)
    @JvmStatic fun b(message: String) = UniLog.e(message)
}

fun logError(message: String) = UniLog.e(message)
