package uts.sdk.modules.DCloudUniVideo

import android.provider.Settings
import io.dcloud.uts.UTSAndroid

/**
 * The screen brightness for the video's brightness gesture, from 0 to 1: the page window's own
 * brightness when it has one set, else the system's.
 */
class Brightness {
    fun getBrightness(): Number {
        val activity = UTSAndroid.getUniActivity()
        val own = activity?.window?.attributes?.screenBrightness ?: -1f
        if (own >= 0f) return own
        val resolver = (activity ?: UTSAndroid.getAppContext())?.contentResolver ?: return 0
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255) / 255f
    }

    fun setBrightness(brightness: Number) {
        val activity = UTSAndroid.getUniActivity() ?: return
        val window = activity.window
        val attributes = window.attributes
        attributes.screenBrightness = brightness.toFloat().coerceIn(0f, 1f)
        window.attributes = attributes
    }
}
