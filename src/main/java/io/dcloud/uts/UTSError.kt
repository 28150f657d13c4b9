/*
 * A script-style Error whose text is its name, followed by ": message" when a message is present.
 */
package io.dcloud.uts

/** The script's Error. */
open class UTSError(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    open var name: String = "Error"

    override fun toString(): String = if (message.isNullOrEmpty()) name else "$name: $message"
}
