/*
 * Formats with Locale.US so that digits and separators never follow the device locale.
 */
package io.dcloud.uniappxv.json_bridge.compat

import java.util.Locale

object StringUtil {
    @JvmStatic
    fun format(format: String, vararg args: Any?): String {
        return String.format(Locale.US, format, *args)
    }
}
