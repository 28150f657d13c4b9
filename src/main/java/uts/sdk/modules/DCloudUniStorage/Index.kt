package uts.sdk.modules.DCloudUniStorage

import android.content.Context
import android.content.SharedPreferences
import io.dcloud.uniapp.UniError
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.ceil

val StorageUniErrorSubject: String = "uni-storage"

/** getStorage of a key that holds nothing. */
const val StorageDataNotFoundCode = 1

/** The store could not be reached or written (no app context, a failed write). */
const val StorageUnavailableCode = 2

/** The size getStorageInfo reports as the limit, in KB. */
const val StorageLimitSizeKB = 10240

/**
 * The app's key-value store: one SharedPreferences file per app id. Each value is kept as its JSON
 * text, so it reads back with its kind (string, number, boolean, object, array).
 */
private fun storage(): SharedPreferences {
    val context = UTSAndroid.getAppContext() ?: throw UTSError("storage is not available: no app context")
    return context.getSharedPreferences("dcloud_storage_" + UTSAndroid.getAppId(), Context.MODE_PRIVATE)
}

/** The async forms run one after another on this worker, and their callbacks are called there. */
private val storageWorker: ExecutorService by lazy {
    Executors.newSingleThreadExecutor { r -> Thread(r, "uni-storage").apply { isDaemon = true } }
}

private fun <T : Any> runAsync(
    api: String,
    success: ((T) -> Unit)?,
    fail: ((UniError) -> Unit)?,
    complete: ((Any) -> Unit)?,
    work: () -> T
) {
    storageWorker.execute {
        val result: Any = try {
            work()
        } catch (e: UniError) {
            e
        } catch (e: Throwable) {
            UniError(StorageUniErrorSubject, StorageUnavailableCode, api + ":fail " + (e.message ?: e.toString()))
        }
        if (result is UniError) {
            fail?.invoke(result)
        } else {
            @Suppress("UNCHECKED_CAST")
            success?.invoke(result as T)
        }
        complete?.invoke(result)
    }
}

private fun write(api: String, edit: (SharedPreferences.Editor) -> Unit) {
    val editor = storage().edit()
    edit(editor)
    if (!editor.commit()) {
        throw UniError(StorageUniErrorSubject, StorageUnavailableCode, "$api:fail write failed")
    }
}

val setStorageSync: (key: String, data: Any) -> Unit = fun(key: String, data: Any) {
    write("setStorage") { it.putString(key, JSON.stringify(data)) }
}

/** The value under key, or null when the key holds nothing. */
val getStorageSync: (key: String) -> Any? = fun(key: String): Any? {
    val text = storage().getString(key, null) ?: return null
    return JSON.parse(text)
}

val removeStorageSync: (key: String) -> Unit = fun(key: String) {
    write("removeStorage") { it.remove(key) }
}

val clearStorageSync: () -> Unit = fun() {
    write("clearStorage") { it.clear() }
}

val getStorageInfoSync: () -> GetStorageInfoSuccess = fun(): GetStorageInfoSuccess {
    val all = storage().all
    val keys = UTSArray<String>()
    var bytes = 0L
    for ((key, value) in all) {
        keys.add(key)
        bytes += key.toByteArray().size + (value?.toString()?.toByteArray()?.size ?: 0)
    }
    return GetStorageInfoSuccess(keys, ceil(bytes / 1024.0).toInt(), StorageLimitSizeKB)
}

val setStorage: (options: SetStorageOptions) -> Unit = fun(options: SetStorageOptions) {
    runAsync("setStorage", options.success, options.fail, options.complete) {
        setStorageSync(options.key, options.data)
        SetStorageSuccess()
    }
}

val getStorage: (options: GetStorageOptions) -> Unit = fun(options: GetStorageOptions) {
    runAsync("getStorage", options.success, options.fail, options.complete) {
        val text = storage().getString(options.key, null)
            ?: throw UniError(StorageUniErrorSubject, StorageDataNotFoundCode, "getStorage:fail data not found")
        GetStorageSuccess(JSON.parse(text))
    }
}

val removeStorage: (options: RemoveStorageOptions) -> Unit = fun(options: RemoveStorageOptions) {
    runAsync("removeStorage", options.success, options.fail, options.complete) {
        removeStorageSync(options.key)
        RemoveStorageSuccess()
    }
}

/** options may be null: the store is cleared all the same, with no one to tell. */
val clearStorage: (options: ClearStorageOptions?) -> Unit = fun(options: ClearStorageOptions?) {
    runAsync("clearStorage", options?.success, options?.fail, options?.complete) {
        clearStorageSync()
        ClearStorageSuccess()
    }
}

val getStorageInfo: (options: GetStorageInfoOptions) -> Unit = fun(options: GetStorageInfoOptions) {
    runAsync("getStorageInfo", options.success, options.fail, options.complete) {
        getStorageInfoSync()
    }
}
