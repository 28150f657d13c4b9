/*
 * Declares key hooks with empty defaults for key down, key up, long press and repeated keys. Each
 * hook gets the Android key code and event, and onKeyMultiple also gets the repeat count.
 */
package io.dcloud.uniappxv.runtime

import android.view.KeyEvent
import io.dcloud.uts.IUniActivityCallback

/**
 * Key hooks of a page activity; a callback consumes the key by setting params.returnResult to true.
 */
interface UniActivityKeyEventCallback : IUniActivityCallback {
    /**
     * A Before result skips the activity's own handling, so a true result here keeps the activity
     * from reacting to that key down.
     */
    fun onKeyDownBefore(params: UniActivityParams, keyCode: Int, event: KeyEvent?) {}
    fun onKeyDown(params: UniActivityParams, keyCode: Int, event: KeyEvent?) {}
    fun onKeyUpBefore(params: UniActivityParams, keyCode: Int, event: KeyEvent?) {}
    fun onKeyUp(params: UniActivityParams, keyCode: Int, event: KeyEvent?) {}
    fun onKeyLongPressBefore(params: UniActivityParams, keyCode: Int, event: KeyEvent?) {}
    fun onKeyLongPress(params: UniActivityParams, keyCode: Int, event: KeyEvent?) {}
    fun onKeyMultipleBefore(params: UniActivityParams, keyCode: Int, repeatCount: Int, event: KeyEvent?) {}
    fun onKeyMultiple(params: UniActivityParams, keyCode: Int, repeatCount: Int, event: KeyEvent?) {}
}
