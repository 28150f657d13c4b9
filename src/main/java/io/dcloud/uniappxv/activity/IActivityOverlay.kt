package io.dcloud.uniappxv.activity

import android.view.View

/**
 * An activity that can lay one full-size view over its content (a splash or ad view).
 */
interface IActivityOverlay {
    fun getOverlay(): View?
    fun setOverlay(v: View)
    fun removeOverlay()
}
