/*
 * Callback holder for getScreenBrightness; success or fail runs first, then complete receives that
 * same result.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import io.dcloud.uts.UTSObject

open class GetScreenBrightnessOptions (
    open var success: ((res: GetScreenBrightnessSuccess) -> Unit)? = null,
    open var fail: ((res: GetScreenBrightnessFail) -> Unit)? = null,
    open var complete: ((res: Any) -> Unit)? = null
) : UTSObject()
