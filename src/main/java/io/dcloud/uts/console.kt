package io.dcloud.uts

import android.util.Log

/** The script's console, written to the Android log under the tag "console". */
object console {
    private const val TAG = "console"

    private fun format(args: Array<out Any?>): String = args.joinToString(" ") {
        when (it) {
            is Throwable -> Log.getStackTraceString(it).ifEmpty { it.toString() }
            is String -> it
            null -> "null"
            is Number -> jsString(it)
            is UTSJSONObject, is UTSObject, is List<*>, is kotlin.collections.Map<*, *> -> JSON.stringify(it)
            else -> it.toString()
        }
    }

    @JvmStatic
    fun log(vararg args: Any?) {
        Log.i(TAG, format(args))
    }

    @JvmStatic
    fun info(vararg args: Any?) {
        Log.i(TAG, format(args))
    }

    @JvmStatic
    fun debug(vararg args: Any?) {
        Log.d(TAG, format(args))
    }

    @JvmStatic
    fun warn(vararg args: Any?) {
        Log.w(TAG, format(args))
    }

    @JvmStatic
    fun error(vararg args: Any?) {
        Log.e(TAG, format(args))
    }

    /** An error from the runtime itself, such as an uncaught exception. */
    fun errorV1(vararg args: Any?) {
        Log.e(TAG, format(args))
    }
}
