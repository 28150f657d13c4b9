/*
 * Options for clearStorage: three optional callbacks, kept as given.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

/** clearStorage: takes every key of the app away. */
open class ClearStorageOptions : UTSObject {
    var success: ((result: ClearStorageSuccess) -> Unit)? = null
    var fail: ((error: UniError) -> Unit)? = null
    /**
     * complete runs after success or fail and gets the ClearStorageSuccess or the UniError.
     */
    var complete: ((result: Any) -> Unit)? = null

    constructor(success: ((result: ClearStorageSuccess) -> Unit)? = null, fail: ((error: UniError) -> Unit)? = null, complete: ((result: Any) -> Unit)? = null) {
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}
