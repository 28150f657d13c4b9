/*
 * Failure result of a snapshot, carrying only a mutable error message.
 */
package io.dcloud.uniappxv.runtime

data class TakeSnapshotFail(
    var errMsg: String
)
