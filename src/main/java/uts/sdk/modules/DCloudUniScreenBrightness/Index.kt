/*
 * Implements screen brightness and keep-screen-on calls against the window of the current uni
 * activity, reporting through success or fail and then complete. Each entry point first checks for
 * an activity and, if there is none, builds a 1301 failure and passes it to fail and then to
 * complete. Setting brightness clamps the value to 0..1, applies it to the window and records it
 * in module-level state. getScreenBrightness reads that state in preference to the system setting,
 * combined with the window override and the auto-brightness mode.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import android.provider.Settings
import android.view.WindowManager
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.compareTo
import io.dcloud.uts.div
import io.dcloud.uts.isNaN
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseFloat

val SetScreenBrightnessUniErrorSubject: String = "uni-screenBrightness"

/**
 * Set here only by setScreenBrightness and read by getScreenBrightness, so a read after any
 * successful set follows the custom branch.
 */
var hasCustomScreenBrightness = false
var customScreenBrightness: Number = 1

val setScreenBrightness = fun(options: SetScreenBrightnessOptions) {
    val activity = UTSAndroid.getUniActivity()

    if (activity == null) {
        val err = createSetScreenBrightnessFailResult("setScreenBrightness:fail activity is null")
        val fail = options.fail
        if (fail != null) {
            fail(err)
        }
        val complete = options.complete
        if (complete != null) {
            complete(err)
        }
        return
    }

    val window = activity.window
    val layoutParams = window.attributes
    // Clamping keeps the window value out of the negative range that means "no override": for
    // example 1.5 becomes 1 and -0.2 becomes 0.
    val brightness = normalizeBrightness(options.value)
    layoutParams.screenBrightness = brightness.toFloat()
    // Assigning the attributes back is what applies the change to the window; editing the
    // LayoutParams object alone does not.
    window.attributes = layoutParams
    // remember the value so later reads report it instead of the system setting
    hasCustomScreenBrightness = true
    customScreenBrightness = brightness
    val result = SetScreenBrightnessSuccess()

    val success = options.success
    if (success != null) {
        success(result)
    }
    val complete = options.complete
    if (complete != null) {
        complete(result)
    }
}

val getScreenBrightness = fun(options: GetScreenBrightnessOptions) {
    if (UTSAndroid.getUniActivity() == null) {
        val err = createGetScreenBrightnessFailResult("getScreenBrightness:fail activity is null")
        val fail = options.fail
        if (fail != null) {
            fail(err)
        }
        val complete = options.complete
        if (complete != null) {
            complete(err)
        }
        return
    }

    var systemBrightness = getSystemBrightness()
    val windowBrightness = getWindowBrightness()
    val autoBrightnessMode = isAutoBrightnessMode()
    // a window-level override takes precedence over the system value
    when {
        // After a set call the window's own value is reported. If the window has no override (-1),
        // the last clamped set value is reported instead.
        hasCustomScreenBrightness -> {
            systemBrightness = if (windowBrightness < 0) customScreenBrightness else windowBrightness
        }
        // In automatic mode, a system reading of exactly 1 with a window value in [0, 1) reports
        // the window value; for example system 1 and window 0.4 give 0.4. Otherwise the system
        // value stands.
        autoBrightnessMode && numberEquals(systemBrightness, 1) && windowBrightness >= 0 && windowBrightness < 1 -> {
            systemBrightness = windowBrightness
        }
    }
    val result = GetScreenBrightnessSuccess(systemBrightness)

    val success = options.success
    if (success != null) {
        success(result)
    }
    val complete = options.complete
    if (complete != null) {
        complete(result)
    }
}

val setKeepScreenOn = fun(options: SetKeepScreenOnOptions) {
    val activity = UTSAndroid.getUniActivity()

    if (activity == null) {
        val err = createSetKeepScreenOnFailResult("setKeepScreenOn:fail activity is null")
        val fail = options.fail
        if (fail != null) {
            fail(err)
        }
        val complete = options.complete
        if (complete != null) {
            complete(err)
        }
        return
    }

    val window = activity.window
    if (options.keepScreenOn) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    } else {
        // Clearing the flag when it was never added leaves the window unchanged.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    val result = SetKeepScreenOnSuccess("setKeepScreenOn:ok")
    val success = options.success
    if (success != null) {
        success(result)
    }
    val complete = options.complete
    if (complete != null) {
        complete(result)
    }
}

/**
 * All three failure builders use the same code 1301 and differ only in type and message.
 */
fun createGetScreenBrightnessFailResult(errMsg: String): GetScreenBrightnessFail {
    return GetScreenBrightnessFailImpl(1301, errMsg)
}

fun createSetScreenBrightnessFailResult(errMsg: String): SetScreenBrightnessFail {
    return SetScreenBrightnessFailImpl(1301, errMsg)
}

fun createSetKeepScreenOnFailResult(errMsg: String): SetKeepScreenOnFail {
    return SetKeepScreenOnFailImpl(1301, errMsg)
}

fun getSystemBrightness(): Number {
    val context = UTSAndroid.getUniActivity()
    // With no activity, or no readable setting further down, full brightness 1 is reported.
    if (context == null) {
        return 1
    }

    // prefer the float setting, fall back to the 0..255 integer setting
    val floatBrightness = Settings.System.getString(context.contentResolver, "screen_brightness_float")
    // The float string is used only if it parses to a number within 0..1; otherwise the integer
    // setting is tried.
    if (floatBrightness != null) {
        val parsedValue = parseFloat(floatBrightness)
        if (!isNaN(parsedValue) && parsedValue >= 0 && parsedValue <= 1) {
            return normalizeBrightness(parsedValue)
        }
    }

    // The default -1 marks a missing setting, which falls back to 1.
    val intBrightness = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, -1)
    if (intBrightness < 0) {
        return 1
    }
    // The integer setting runs 0..255, so for example 128 becomes 128 / 255 ≈ 0.502.
    return normalizeBrightness(UTSNumber.from(intBrightness).div(255))
}

fun getWindowBrightness(): Number {
    val activity = UTSAndroid.getUniActivity()
    if (activity == null) {
        return -1
    }
    val brightness = activity.window.attributes.screenBrightness
    // A negative screenBrightness means the window has no override. It is returned as -1, which
    // getScreenBrightness treats as absent.
    return if (brightness >= 0) normalizeBrightness(UTSNumber.from(brightness)) else -1
}

fun isAutoBrightnessMode(): Boolean {
    val context = UTSAndroid.getUniActivity() ?: return false
    // A missing mode setting defaults to manual, so only an explicit automatic value returns true.
    return Settings.System.getInt(
        context.contentResolver,
        Settings.System.SCREEN_BRIGHTNESS_MODE,
        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
    ) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
}

fun normalizeBrightness(value: Number): Number {
    if (value < 0) {
        return 0
    }
    if (value > 1) {
        return 1
    }
    return value
}
