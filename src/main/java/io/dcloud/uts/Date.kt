package io.dcloud.uts

/** The script's Date: a point in time in milliseconds since 1970. */
open class Date(private var time: Number = System.currentTimeMillis()) {
    open fun getTime(): Number = time

    open fun valueOf(): Number = time

    companion object {
        @JvmStatic
        fun now(): Number = System.currentTimeMillis()
    }
}
