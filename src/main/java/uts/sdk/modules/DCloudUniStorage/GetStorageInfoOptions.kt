/*
 * Callback options for getStorageInfo. success gets the keys and sizes, which are worked out on
 * the storage worker thread.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

/** getStorageInfo: the keys and sizes of the app's storage. */
open class GetStorageInfoOptions : UTSObject {
    var success: ((result: GetStorageInfoSuccess) -> Unit)? = null
    var fail: ((error: UniError) -> Unit)? = null
    /**
     * complete runs after success or fail and gets that same object.
     */
    var complete: ((result: Any) -> Unit)? = null

    constructor(success: ((result: GetStorageInfoSuccess) -> Unit)? = null, fail: ((error: UniError) -> Unit)? = null, complete: ((result: Any) -> Unit)? = null) {
        this.success = success
        this.fail = fail
        this.complete = complete
    }
}
