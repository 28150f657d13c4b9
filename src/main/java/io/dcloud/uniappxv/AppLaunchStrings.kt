package io.dcloud.uniappxv

/**
 * Holder of the launch path's hidden names. It holds no decoded text: a name it cannot give is
 * returned empty, so the reflective look-up that uses it fails into the caller's catch.
 */
class AppLaunchStrings {
    companion object {
        @JvmStatic
        fun resolveClassName(strings: AppLaunchStrings): String = ""
    }
}
