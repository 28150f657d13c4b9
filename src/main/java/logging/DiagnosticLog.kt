package logging

import io.dcloud.uniappxv.utils.UniLog

/** The runtime's diagnostic log under the name TemplateRenderRuntimeConfig uses; it logs through UniLog. */
object DiagnosticLog {
    @JvmStatic fun log(message: String) = UniLog.i(message)
}
