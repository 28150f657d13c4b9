/*
 * Gives view elements a fullscreen request that creates one FullscreenManager on first use and
 * hands it the options and this element.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.FullscreenManager

open class UniViewElementImpl : UniHoverClassElementImpl(), UniViewElement {
    override fun requestFullscreen(options: RequestFullscreenOptions?) {
        if(fullscreen == null)
            fullscreen = FullscreenManager()
        fullscreen?.requestFullscreen(options, this)
    }
}
