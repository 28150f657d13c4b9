/*
 * Snapshot request options as a UTSObject, with type "file" and format "png" by default and
 * optional typed callbacks.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uts.UTSObject
import zb.Callback2

data class TakeSnapshotOptions(
    var type: String = "file",
    var format: String = "png",
    var success: Callback2<TakeSnapshotSuccess>? = null,
    var fail: Callback2<TakeSnapshotFail>? = null,
    var complete: Callback2<Any>? = null
) : UTSObject()
