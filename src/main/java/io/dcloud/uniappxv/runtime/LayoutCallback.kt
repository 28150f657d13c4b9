package io.dcloud.uniappxv.runtime

/**
 * Told when a layout pass that was asked for has finished, or was dropped.
 */
interface LayoutCallback {
    fun onComplete()
    fun onCancel()
}
