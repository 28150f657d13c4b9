/*
 * Fullscreen request settings as a UTSObject; success takes no argument, fail gets a
 * FullscreenError, and complete gets one that may be null.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uts.UTSObject
import zb.Callback2
import zb.VoidCallback

data class RequestFullscreenOptions(
    var navigationUI: String? = null,
    var orientation: String? = null,
    var success: VoidCallback? = null,
    var fail: Callback2<FullscreenError>? = null,
    var complete: Callback2<FullscreenError?>? = null
) : UTSObject()
