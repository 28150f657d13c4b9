/*
 * Reports an emulator when any one build property matches a known emulator marker.
 */
package io.dcloud.uniappxv

import android.content.Context
import android.os.Build

/** Tells an emulator from a device by the build's identifiers. */
object SimulatorDetector {
    @JvmStatic
    fun isSimulator(context: Context): Boolean {
        // Matches are case-sensitive, so a fingerprint starting with "Generic" would not count as
        // "generic".
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" ||
            Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator")
    }
}
