/*
 * Options for setScreenBrightness: value is required and clamped to 0..1. Then success or fail
 * runs, and complete gets that same result.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SetScreenBrightnessOptions (
    @JsonNotNull
    open var value: Number,
    open var success: ((res: SetScreenBrightnessSuccess) -> Unit)? = null,
    open var fail: ((res: SetScreenBrightnessFail) -> Unit)? = null,
    open var complete: ((res: Any) -> Unit)? = null
) : UTSObject()
