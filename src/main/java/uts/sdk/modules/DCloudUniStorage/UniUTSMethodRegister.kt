/*
 * Exposes the storage functions to a script bridge under the module name "_uni-storage". One
 * handler maps a numeric method id to a storage call, checking the argument count first. For the
 * callback-style calls, the create* helpers turn the caller's JSON options into typed option
 * objects. Each helper reads the success, fail and complete entries, builds a Kotlin function for
 * each and caches it on the entry's UTSCallback.
 */
package uts.sdk.modules.DCloudUniStorage

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

/**
 * All behaviour lives in the companion object, so nothing here needs an instance of the class.
 */
open class UniUTSMethodRegister {

companion object {

    /**
     * Registers a single lambda for the whole module, and the when block below picks the function
     * from the id. Because of UTSAutoRegister, the registration is not called by hand here.
     */
    @UTSAutoRegister
    fun registerUTSMethod () {
        // Dispatches bridge calls to the module functions by method id
        UTSBridge.registerUTSMethod("_uni-storage") { methodId, grs ->
            when {
                // Each even id (0, 2, 4, 6, 8) takes one options object and calls the callback
                // form. Each odd id (1, 3, 5, 7, 9) takes plain arguments and calls the matching
                // Sync form.
                numberEquals(methodId, 0) -> {
                    // The count is checked before any cast, so a wrong count fails with a message
                    // naming the function. For example, two arguments for setStorage give
                    // "setStorage parameters length error, got 2 parameters".
                    if (grs.size != 1) {
                        throw UTSError("setStorage parameters length error, got " + grs.size + " parameters")
                    }
                    // If the argument is not a UTSJSONObject, the cast throws before setStorage
                    // runs.
                    setStorage(createUTSSetStorageOptions(grs[0] as UTSJSONObject))
                }
                numberEquals(methodId, 1) -> {
                    if (grs.size != 2) {
                        throw UTSError("setStorageSync parameters length error, got " + grs.size + " parameters")
                    }
                    // Both casts are non-null, so a null key or a null value throws instead of
                    // reaching setStorageSync.
                    setStorageSync(grs[0] as String, grs[1] as Any)
                }
                numberEquals(methodId, 2) -> {
                    if (grs.size != 1) {
                        throw UTSError("getStorage parameters length error, got " + grs.size + " parameters")
                    }
                    getStorage(createUTSGetStorageOptions(grs[0] as UTSJSONObject))
                }
                numberEquals(methodId, 3) -> {
                    if (grs.size != 1) {
                        throw UTSError("getStorageSync parameters length error, got " + grs.size + " parameters")
                    }
                    getStorageSync(grs[0] as String)
                }
                numberEquals(methodId, 4) -> {
                    if (grs.size != 1) {
                        throw UTSError("getStorageInfo parameters length error, got " + grs.size + " parameters")
                    }
                    // getStorageInfo needs exactly one argument, even though the options carry no
                    // key; its Sync form at id 5 needs none.
                    getStorageInfo(createUTSGetStorageInfoOptions(grs[0] as UTSJSONObject))
                }
                numberEquals(methodId, 5) -> {
                    if (grs.size != 0) {
                        throw UTSError("getStorageInfoSync parameters length error, got " + grs.size + " parameters")
                    }
                    getStorageInfoSync()
                }
                numberEquals(methodId, 6) -> {
                    if (grs.size != 1) {
                        throw UTSError("removeStorage parameters length error, got " + grs.size + " parameters")
                    }
                    removeStorage(createUTSRemoveStorageOptions(grs[0] as UTSJSONObject))
                }
                numberEquals(methodId, 7) -> {
                    if (grs.size != 1) {
                        throw UTSError("removeStorageSync parameters length error, got " + grs.size + " parameters")
                    }
                    removeStorageSync(grs[0] as String)
                }
                numberEquals(methodId, 8) -> {
                    // clearStorage is the only async call where the options object may be left
                    // out.
                    when (grs.size) {
                        0 -> {
                            clearStorage(null)
                        }
                        1 -> {
                            // A single explicit null is treated the same as passing no argument,
                            // so [null] leads to clearStorage(null).
                            clearStorage(if((grs[0] != null)) createUTSClearStorageOptions(grs[0] as UTSJSONObject) else null)
                        }
                        else -> {
                            throw UTSError("clearStorage parameters length error, got " + grs.size + "" + " parameters")
                        }
                    }
                }
                numberEquals(methodId, 9) -> {
                    if (grs.size != 0) {
                        throw UTSError("clearStorageSync parameters length error, got " + grs.size + " parameters")
                    }
                    clearStorageSync()
                }
                else -> {
                    // Ids outside 0..9 land here, and the message prints the id in base 10. For
                    // example, id 12 gives "methodId 12 not found in module _uni-storage".
                    throw UTSError("methodId " + methodId.toString(10) + " not found in module _uni-storage")
                }
            }
        }
    }

    /**
     * key and data are required. A missing or null entry fails the non-null cast and throws, while
     * missing callbacks just stay null.
     */
    fun createUTSSetStorageOptions (grJSON: UTSJSONObject): SetStorageOptions {
        val key = grJSON["key"] as String
        val data = grJSON["data"] as Any
        // The untyped null default is widened by the declared function type on the next line.
        val default_success = null
        var success: ((result: SetStorageSuccess) -> Unit)? = default_success
        // A key that is present but set to null counts the same as an absent key, so success stays
        // null.
        if (grJSON.hasOwnProperty("success") && grJSON["success"] != null) {
            // If this UTSCallback was converted before, its cached fnJS function is reused as it
            // is, and no new wrapper is built.
            success = (grJSON["success"] as UTSCallback).fnJS as ((result: SetStorageSuccess) -> Unit)?
            if (success == null) {
                // The first conversion builds a wrapper that forwards the result to
                // UTSCallback.invoke. It stores the wrapper in fnJS, so later conversions of the
                // same callback object return this exact function instance.
                success = { result: SetStorageSuccess ->
                    (grJSON["success"] as UTSCallback).invoke(result)
                }
                (grJSON["success"] as UTSCallback).fnJS = success
            }
        }
        // fail follows the same lookup, cache and wrap steps as success, with UniError as the
        // argument type.
        val default_fail = null
        var fail: ((error: UniError) -> Unit)? = default_fail
        if (grJSON.hasOwnProperty("fail") && grJSON["fail"] != null) {
            fail = (grJSON["fail"] as UTSCallback).fnJS as ((error: UniError) -> Unit)?
            if (fail == null) {
                fail = { error: UniError ->
                    (grJSON["fail"] as UTSCallback).invoke(error)
                }
                (grJSON["fail"] as UTSCallback).fnJS = fail
            }
        }
        // complete is typed to take Any, so one wrapper serves both the success and the failure
        // outcome.
        val default_complete = null
        var complete: ((result: Any) -> Unit)? = default_complete
        if (grJSON.hasOwnProperty("complete") && grJSON["complete"] != null) {
            complete = (grJSON["complete"] as UTSCallback).fnJS as ((result: Any) -> Unit)?
            if (complete == null) {
                complete = { res: Any ->
                    (grJSON["complete"] as UTSCallback).invoke(res)
                }
                (grJSON["complete"] as UTSCallback).fnJS = complete
            }
        }
        // The order of the arguments must match the SetStorageOptions constructor: key, data, then
        // the three callbacks.
        return SetStorageOptions(key, data, success, fail, complete)
    }

    /**
     * This is the same conversion as for setStorage, but it has no data entry; only key is
     * required.
     */
    fun createUTSGetStorageOptions (grJSON: UTSJSONObject): GetStorageOptions {
        val key = grJSON["key"] as String
        val default_success = null
        var success: ((result: GetStorageSuccess) -> Unit)? = default_success
        if (grJSON.hasOwnProperty("success") && grJSON["success"] != null) {
            // The fnJS cache is shared with any other helper that converted the same UTSCallback.
            // A function cached under one result type is reused here through an unchecked cast.
            success = (grJSON["success"] as UTSCallback).fnJS as ((result: GetStorageSuccess) -> Unit)?
            if (success == null) {
                success = { result: GetStorageSuccess ->
                    (grJSON["success"] as UTSCallback).invoke(result)
                }
                (grJSON["success"] as UTSCallback).fnJS = success
            }
        }
        // The fail wrapper forwards the UniError unchanged to the caller's callback.
        val default_fail = null
        var fail: ((error: UniError) -> Unit)? = default_fail
        if (grJSON.hasOwnProperty("fail") && grJSON["fail"] != null) {
            fail = (grJSON["fail"] as UTSCallback).fnJS as ((error: UniError) -> Unit)?
            if (fail == null) {
                fail = { error: UniError ->
                    (grJSON["fail"] as UTSCallback).invoke(error)
                }
                (grJSON["fail"] as UTSCallback).fnJS = fail
            }
        }
        val default_complete = null
        var complete: ((result: Any) -> Unit)? = default_complete
        if (grJSON.hasOwnProperty("complete") && grJSON["complete"] != null) {
            complete = (grJSON["complete"] as UTSCallback).fnJS as ((result: Any) -> Unit)?
            if (complete == null) {
                complete = { res: Any ->
                    (grJSON["complete"] as UTSCallback).invoke(res)
                }
                (grJSON["complete"] as UTSCallback).fnJS = complete
            }
        }
        // The result holds the key and whatever callbacks were supplied, with null for each one
        // that was not.
        return GetStorageOptions(key, success, fail, complete)
    }

    /**
     * No entry is required, so an empty object gives options whose three callbacks are all null.
     */
    fun createUTSGetStorageInfoOptions (grJSON: UTSJSONObject): GetStorageInfoOptions {
        val default_success = null
        var success: ((result: GetStorageInfoSuccess) -> Unit)? = default_success
        if (grJSON.hasOwnProperty("success") && grJSON["success"] != null) {
            // The cached-function lookup works the same way as in the other helpers, typed for
            // GetStorageInfoSuccess.
            success = (grJSON["success"] as UTSCallback).fnJS as ((result: GetStorageInfoSuccess) -> Unit)?
            if (success == null) {
                success = { result: GetStorageInfoSuccess ->
                    (grJSON["success"] as UTSCallback).invoke(result)
                }
                (grJSON["success"] as UTSCallback).fnJS = success
            }
        }
        val default_fail = null
        var fail: ((error: UniError) -> Unit)? = default_fail
        if (grJSON.hasOwnProperty("fail") && grJSON["fail"] != null) {
            fail = (grJSON["fail"] as UTSCallback).fnJS as ((error: UniError) -> Unit)?
            if (fail == null) {
                fail = { error: UniError ->
                    (grJSON["fail"] as UTSCallback).invoke(error)
                }
                (grJSON["fail"] as UTSCallback).fnJS = fail
            }
        }
        val default_complete = null
        var complete: ((result: Any) -> Unit)? = default_complete
        if (grJSON.hasOwnProperty("complete") && grJSON["complete"] != null) {
            // Like the other helpers, this one replaces a null fnJS with a forwarding wrapper and
            // caches it, so converting the same options again adds no second wrapper.
            complete = (grJSON["complete"] as UTSCallback).fnJS as ((result: Any) -> Unit)?
            if (complete == null) {
                complete = { res: Any ->
                    (grJSON["complete"] as UTSCallback).invoke(res)
                }
                (grJSON["complete"] as UTSCallback).fnJS = complete
            }
        }
        // There is no key argument, because storage info covers the whole store.
        return GetStorageInfoOptions(success, fail, complete)
    }

    /**
     * key is required here as well, and a missing key throws at the cast before any callback is
     * read.
     */
    fun createUTSRemoveStorageOptions (grJSON: UTSJSONObject): RemoveStorageOptions {
        val key = grJSON["key"] as String
        val default_success = null
        var success: ((result: RemoveStorageSuccess) -> Unit)? = default_success
        if (grJSON.hasOwnProperty("success") && grJSON["success"] != null) {
            // An existing fnJS wins, so the caller's callback is never wrapped twice.
            success = (grJSON["success"] as UTSCallback).fnJS as ((result: RemoveStorageSuccess) -> Unit)?
            if (success == null) {
                success = { result: RemoveStorageSuccess ->
                    (grJSON["success"] as UTSCallback).invoke(result)
                }
                (grJSON["success"] as UTSCallback).fnJS = success
            }
        }
        val default_fail = null
        var fail: ((error: UniError) -> Unit)? = default_fail
        if (grJSON.hasOwnProperty("fail") && grJSON["fail"] != null) {
            fail = (grJSON["fail"] as UTSCallback).fnJS as ((error: UniError) -> Unit)?
            if (fail == null) {
                fail = { error: UniError ->
                    (grJSON["fail"] as UTSCallback).invoke(error)
                }
                (grJSON["fail"] as UTSCallback).fnJS = fail
            }
        }
        val default_complete = null
        var complete: ((result: Any) -> Unit)? = default_complete
        if (grJSON.hasOwnProperty("complete") && grJSON["complete"] != null) {
            complete = (grJSON["complete"] as UTSCallback).fnJS as ((result: Any) -> Unit)?
            if (complete == null) {
                complete = { res: Any ->
                    (grJSON["complete"] as UTSCallback).invoke(res)
                }
                (grJSON["complete"] as UTSCallback).fnJS = complete
            }
        }
        // The result carries the key to remove and up to three callbacks.
        return RemoveStorageOptions(key, success, fail, complete)
    }

    /**
     * This is reached only when id 8 gets one non-null argument. Null or absent options never get
     * here, so grJSON is always an object.
     */
    fun createUTSClearStorageOptions (grJSON: UTSJSONObject): ClearStorageOptions {
        val default_success = null
        var success: ((result: ClearStorageSuccess) -> Unit)? = default_success
        if (grJSON.hasOwnProperty("success") && grJSON["success"] != null) {
            success = (grJSON["success"] as UTSCallback).fnJS as ((result: ClearStorageSuccess) -> Unit)?
            if (success == null) {
                success = { result: ClearStorageSuccess ->
                    (grJSON["success"] as UTSCallback).invoke(result)
                }
                (grJSON["success"] as UTSCallback).fnJS = success
            }
        }
        val default_fail = null
        var fail: ((error: UniError) -> Unit)? = default_fail
        if (grJSON.hasOwnProperty("fail") && grJSON["fail"] != null) {
            // A fail entry set to null leaves fail null, just as if the entry were absent.
            fail = (grJSON["fail"] as UTSCallback).fnJS as ((error: UniError) -> Unit)?
            if (fail == null) {
                fail = { error: UniError ->
                    (grJSON["fail"] as UTSCallback).invoke(error)
                }
                (grJSON["fail"] as UTSCallback).fnJS = fail
            }
        }
        val default_complete = null
        var complete: ((result: Any) -> Unit)? = default_complete
        if (grJSON.hasOwnProperty("complete") && grJSON["complete"] != null) {
            complete = (grJSON["complete"] as UTSCallback).fnJS as ((result: Any) -> Unit)?
            if (complete == null) {
                // The complete wrapper passes the outcome object through to UTSCallback.invoke
                // untouched.
                complete = { res: Any ->
                    (grJSON["complete"] as UTSCallback).invoke(res)
                }
                (grJSON["complete"] as UTSCallback).fnJS = complete
            }
        }
        // Like getStorageInfo, the options hold only callbacks, because clearing affects every
        // key.
        return ClearStorageOptions(success, fail, complete)
    }
}
}
