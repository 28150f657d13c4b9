package uts.sdk.modules.DCloudUniCrash

import android.os.Handler
import android.os.Looper
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import java.io.File

private var appCrashListener: (() -> Unit)? = null
private var crashHandlerWrapped = false

/**
 * The listener runs when an uncaught exception reaches the default handler, before the runtime's
 * CrashHelper writes the crash file and ends the process.
 */
fun __onAppCrash(callback: () -> Unit) {
    appCrashListener = callback
    if (crashHandlerWrapped) return
    crashHandlerWrapped = true
    val previous = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { thread, error ->
        try {
            appCrashListener?.invoke()
        } catch (ignored: Throwable) {
        }
        previous?.uncaughtException(thread, error)
    }
}

fun __offAppCrash() {
    appCrashListener = null
}

/** Crashes the app on purpose, on the main thread, to try the crash path. */
fun __createAppCrash() {
    Handler(Looper.getMainLooper()).post {
        throw RuntimeException("uni-crash: crash created by __createAppCrash")
    }
}

private fun crashDirs(): List<Pair<String, File>> {
    val cache = UTSAndroid.getAppContext()?.cacheDir ?: return emptyList()
    return listOf("java" to File(cache, "uni-crash/java"), "native" to File(cache, "uni-crash/c"))
}

/** The crash files CrashHelper kept: type (java or native), file path and time (ms). */
fun __getAppCrashInfo(): UTSArray<UTSJSONObject> {
    val infos = UTSArray<UTSJSONObject>()
    for ((type, dir) in crashDirs()) {
        dir.listFiles()?.filter { it.isFile }?.sortedBy { it.lastModified() }?.forEach {
            infos.add(_uO("type" to type, "file" to it.absolutePath, "time" to it.lastModified()))
        }
    }
    return infos
}

/** Deletes one crash file (by path or name), or every one when file is null. */
fun __deleteAppCrashInfo(file: String?) {
    for ((_, dir) in crashDirs()) {
        dir.listFiles()?.filter { it.isFile && (file == null || it.absolutePath == file || it.name == file) }?.forEach { it.delete() }
    }
}
