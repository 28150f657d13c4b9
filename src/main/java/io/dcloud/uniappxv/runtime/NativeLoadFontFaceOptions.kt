/*
 * Font family and source plus optional success, fail and complete callbacks; every field defaults
 * to null.
 */
package io.dcloud.uniappxv.runtime

import zb.Callback2

data class NativeLoadFontFaceOptions(
    var family: String? = null,
    var source: String? = null,
    var success: Callback2<Any?>? = null,
    var fail: Callback2<Any?>? = null,
    var complete: Callback2<Any?>? = null
)
