package v2

import io.dcloud.uniappxv.utils.UniLog

/** The runtime's diagnostic log under the short name a few callers use; like DiagnosticLog it only logs. */
object d_2 {
    @JvmStatic fun b(message: String) = UniLog.e(message)
}
