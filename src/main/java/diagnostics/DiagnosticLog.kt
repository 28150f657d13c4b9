package diagnostics

import io.dcloud.uniappxv.utils.UniLog

/** The runtime's diagnostic log under the name the dynamic-render adapters use; it logs through UniLog. */
object DiagnosticLog {
    @JvmStatic fun report(message: String) = UniLog.e(message)
    @JvmStatic fun logError(message: String) = UniLog.e(message)
    @JvmStatic fun warn(message: String) = UniLog.w(message)
    @JvmStatic fun log(message: String) = UniLog.i(message)
    @JvmStatic fun fail(message: String) = UniLog.e(message)
}
