/*
 * Turns OkHttp's server-sent-event callbacks into UniMessageEvent and UniError objects and passes
 * each to the callback currently stored on the shared MessageEventHandler. Each handler field is
 * read when its event arrives, so a callback set after the connection starts still gets later
 * events. An event whose callback is not set yet is dropped.
 */
package uts.sdk.modules.DCloudUniSse

import io.dcloud.uniapp.UniError
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener

internal open class EventSourceListenerImpl(handler: MessageEventHandler) : EventSourceListener() {

    private var msHander: MessageEventHandler? = handler

    override fun onClosed(eventSource: EventSource) {
        val event: UniMessageEvent = UniMessageEvent();
        event.type = "close"
        msHander?.close?.invoke(event)
    }

    override fun onEvent(
        eventSource: EventSource,
        id: String?,
        type: String?,
        data: String
    ) {
        // A missing SSE event type becomes an empty string, so message callbacks always get a
        // non-null type, while the id passes through and may be null.
        val tmpType = type ?: "";
        val event: UniMessageEvent = UniMessageEvent();
        event.type = tmpType
        event.data = data
        event.lastEventId = id;
        msHander?.message?.invoke(event)
    }

    override fun onFailure(
        eventSource: EventSource,
        t: Throwable?,
        response: Response?
    ) {
        // Every failure is reported (a refused connection, a stream cut midway, an error answer)
        // but the one close() causes by canceling the call. The code is the response's, else 600003.
        if (msHander?.closed != true) {
            val err: UniError = UniError();
            err.errCode = response?.code ?: 600003
            if (t != null && t.message != null) {
                err.errMsg = t.message!!
            }
            msHander?.error?.invoke(err);
        }
    }

    override fun onOpen(eventSource: EventSource, response: Response) {
        val event: UniMessageEvent = UniMessageEvent();
        event.type = "open"
        msHander?.open?.invoke(event)
    }

}
