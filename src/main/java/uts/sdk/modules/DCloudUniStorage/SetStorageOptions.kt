/*
 * Options for setStorage: the key, the value to keep and optional callbacks.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

/** setStorage: keeps data under key; complete gets the success or the error. */
open class SetStorageOptions : UTSObject {
    var key: String
    /**
     * Kept as JSON text and read back with its JSON kind, so 3 returns as a number, not a string.
     */
    var data: Any
    var success: ((result: SetStorageSuccess) -> Unit)? = null
    /**
     * fail gets code 2 when the write is not committed.
     */
    var fail: ((error: UniError) -> Unit)? = null
    var complete: ((result: Any) -> Unit)? = null

    constructor(key: String, data: Any, success: ((result: SetStorageSuccess) -> Unit)? = null, fail: ((error: UniError) -> Unit)? = null, complete: ((result: Any) -> Unit)? = null) {
        this.key = key
        this.data = data
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}
