package app.diagnostics

import io.dcloud.uniappxv.utils.UniLog

/** The runtime's diagnostic log under the name TabShellView uses; it logs through UniLog. */
object DiagnosticLog {
    @JvmStatic fun warn(message: String) = UniLog.w(message)
}
