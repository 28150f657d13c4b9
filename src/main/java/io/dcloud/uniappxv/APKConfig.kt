package io.dcloud.uniappxv

import android.content.Context

/**
 * Build-wide switches of the runtime. This build is the app's own release package: not a debug
 * build and not the shared base package.
 */
object APKConfig {
    var DEBUG: Boolean = false

    /** Set from the launch intent's "autoTest" extra. */
    var AUTO_TEST: Boolean = false

    fun isBase(context: Context): Boolean = false
}
