package io.dcloud.uniappxv

/**
 * Flags set when an app has started (AppLaunchActivity.startApp).
 */
object QuitFlags {
    @JvmField
    var DEBUG_MODE: Boolean = false

    @JvmField
    var ALLOWED: Boolean = false

    @JvmField
    var FALLBACK_MODE: Boolean = false
}
