/*
 * Callbacks reporting cancellation, failure or success of a bitmap request.
 */
package io.dcloud.uniappxv.runtime

import m5.b_2

interface BitmapListener {
    fun onCancel()
    fun onFail(error: Any?)
    fun onSuccess(ref: b_2<*>?)
}
