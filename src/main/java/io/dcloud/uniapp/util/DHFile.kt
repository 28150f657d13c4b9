package io.dcloud.uniapp.util

import java.io.File

/** File helpers of the runtime. */
class DHFile {
    companion object {
        /** The whole content of the file at [path], or null when there is no readable file there. */
        fun readAll(path: String): ByteArray? {
            val file = File(path)
            return if (file.isFile && file.canRead()) file.readBytes() else null
        }
    }
}
