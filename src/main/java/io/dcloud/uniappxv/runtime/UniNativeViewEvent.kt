/*
 * A custom event whose detail is a UTS JSON object, empty unless one is given.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uts.UTSJSONObject

open class UniNativeViewEvent(
    type: String,
    override var detail: UTSJSONObject = UTSJSONObject()
) : UniCustomEvent<UTSJSONObject>(
    type = type,
    detail = detail
)
