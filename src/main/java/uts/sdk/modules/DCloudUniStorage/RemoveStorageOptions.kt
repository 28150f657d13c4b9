/*
 * Options for removeStorage: the key to drop and optional callbacks.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

/** removeStorage: takes key away. */
open class RemoveStorageOptions : UTSObject {
    /**
     * Removing a key that holds nothing still commits and succeeds.
     */
    var key: String
    var success: ((result: RemoveStorageSuccess) -> Unit)? = null
    var fail: ((error: UniError) -> Unit)? = null
    /**
     * complete runs last, on the storage worker thread, with the success or the error.
     */
    var complete: ((result: Any) -> Unit)? = null

    constructor(key: String, success: ((result: RemoveStorageSuccess) -> Unit)? = null, fail: ((error: UniError) -> Unit)? = null, complete: ((result: Any) -> Unit)? = null) {
        this.key = key
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}
