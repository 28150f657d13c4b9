/*
 * Successful snapshot result, holding only the mutable temporary file path.
 */
package io.dcloud.uniappxv.runtime

data class TakeSnapshotSuccess(
    var tempFilePath: String
)
