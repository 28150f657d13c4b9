/*
 * Options for setKeepScreenOn: keepScreenOn adds the keep-screen-on window flag when true and
 * clears it when false, plus callbacks.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class SetKeepScreenOnOptions (
    @JsonNotNull
    open var keepScreenOn: Boolean = false,
    open var success: ((res: SetKeepScreenOnSuccess) -> Unit)? = null,
    open var fail: ((res: SetKeepScreenOnFail) -> Unit)? = null,
    open var complete: ((res: Any) -> Unit)? = null
) : UTSObject()
