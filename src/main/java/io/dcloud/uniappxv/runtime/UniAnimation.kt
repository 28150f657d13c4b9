/*
 * Declares an animation handle: its id, play state, two handlers, and play, pause, finish and
 * cancel controls.
 */
package io.dcloud.uniappxv.runtime

import zb.l_2

interface UniAnimation {
    var id: String
    var playState: String
    var oncancel: l_2
    var onfinish: l_2

    fun play()
    fun pause()
    fun finish()
    fun cancel()
}
