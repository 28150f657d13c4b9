/*
 * Holds two optional settings that callers can attach when posting a worker message.
 */
package io.dcloud.uts.worker

class WorkerPostMessageOptions {
    var harmonySendable: Boolean = false
    var transfer: Any? = null
}
