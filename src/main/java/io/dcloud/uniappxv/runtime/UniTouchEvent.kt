package io.dcloud.uniappxv.runtime

import io.dcloud.uts.UTSArray

/**
 * A touch event: the points still down (touches) and those that changed with it.
 */
class UniTouchEvent(
    type: String,
    val touches: UTSArray<UniTouch>,
    val changedTouches: UTSArray<UniTouch>,
) : UniEvent(type)
