package uts.sdk.modules.DCloudUniSse

import io.dcloud.uniapp.UniError

/**
 * One callback per event kind; setting one replaces the previous callback. closed is set by the
 * source's close(), whose canceled call is then no error to report.
 */
internal open class MessageEventHandler() {

    open var message: ((event: UniMessageEvent) -> Unit)? = null

    open var error: ((error: UniError) -> Unit)? = null

    open var open: ((event: UniMessageEvent) -> Unit)? = null

    open var close: ((event: UniMessageEvent) -> Unit)? = null

    @Volatile
    var closed = false

}
