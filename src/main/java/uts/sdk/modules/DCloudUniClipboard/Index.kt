/*
 * Implements clipboard read and write on the Android clipboard service. Each API runs its work
 * inside settle, so a returned result reaches success and any thrown error reaches fail.
 */
package uts.sdk.modules.DCloudUniClipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import io.dcloud.uts.UTSAndroid

val ClipboardUniErrorSubject: String = "uni-clipboard"

/** No app context or no clipboard service to read or write. */
const val ClipboardUnavailableCode = 1

private fun clipboard(api: String): ClipboardManager {
    // Both failures here throw ClipBoardErrorImpl, which settle hands to fail unchanged; for
    // example, the second gives "setClipboardData:fail no clipboard service".
    val context = UTSAndroid.getAppContext() ?: throw ClipBoardErrorImpl("$api:fail no app context")
    return context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        ?: throw ClipBoardErrorImpl("$api:fail no clipboard service")
}

/** Calls success or fail with what work gives or throws, then complete with the same. */
private fun <T : Any> settle(api: String, success: ((T) -> Unit)?, fail: ((IClipBoardError) -> Unit)?, complete: ((Any) -> Unit)?, work: () -> T) {
    // Any other exception is wrapped with the api name and its message, or with its toString when
    // it has no message.
    val result: Any = try {
        work()
    } catch (e: ClipBoardErrorImpl) {
        e
    } catch (e: Throwable) {
        ClipBoardErrorImpl(api + ":fail " + (e.message ?: e.toString()))
    }
    // A work block that returns a ClipBoardErrorImpl instead of throwing it also goes to fail.
    if (result is ClipBoardErrorImpl) {
        fail?.invoke(result)
    } else {
        @Suppress("UNCHECKED_CAST")
        success?.invoke(result as T)
    }
    complete?.invoke(result)
}

val getClipboardData: (options: GetClipboardDataOptions) -> Unit = fun(options: GetClipboardDataOptions) {
    settle("getClipboardData", options.success, options.fail, options.complete) {
        val manager = clipboard("getClipboardData")
        val clip = manager.primaryClip
        val context = UTSAndroid.getAppContext()!!
        // Only the first item is read. A missing or empty clip, or an item that coerces to null,
        // yields "".
        val text = if (clip == null || clip.itemCount == 0) "" else (clip.getItemAt(0).coerceToText(context)?.toString() ?: "")
        GetClipboardDataSuccess(text)
    }
}

val setClipboardData: (options: SetClipboardDataOptions) -> Unit = fun(options: SetClipboardDataOptions) {
    settle("setClipboardData", options.success, options.fail, options.complete) {
        clipboard("setClipboardData").setPrimaryClip(ClipData.newPlainText("text", options.data))
        SetClipboardDataSuccess()
    }
}
