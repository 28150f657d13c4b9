package logging

import android.util.Log
import io.dcloud.uniappxv.utils.UniLog

/** Library logging with android.util.Log levels, written to UniLog. */
object LogUtil {
    /** Debug and verbose levels (below INFO) are written only when UniLog writes debug output. */
    @JvmStatic fun isLoggable(level: Int): Boolean = level >= Log.INFO || io.dcloud.uniappxv.APKConfig.DEBUG

    @JvmStatic fun log(level: Int, tag: String, message: String) {
        when {
            level >= Log.ERROR -> UniLog.e(tag, message)
            level == Log.WARN -> UniLog.w(tag, message)
            level == Log.INFO -> UniLog.i(tag, message)
            else -> UniLog.d(tag, message)
        }
    }
}
