/*
 * Options for getStorage: the key to read and optional callbacks.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

/** getStorage: reads the value under key. */
open class GetStorageOptions : UTSObject {
    var key: String
    var success: ((result: GetStorageSuccess) -> Unit)? = null
    /**
     * fail gets code 1 (StorageDataNotFoundCode) when nothing is kept under key.
     */
    var fail: ((error: UniError) -> Unit)? = null
    /**
     * complete runs last, on the storage worker thread.
     */
    var complete: ((result: Any) -> Unit)? = null

    constructor(key: String, success: ((result: GetStorageSuccess) -> Unit)? = null, fail: ((error: UniError) -> Unit)? = null, complete: ((result: Any) -> Unit)? = null) {
        this.key = key
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}
