/*
 * Opens one SSE connection as soon as it is constructed and routes its events through a
 * MessageEventHandler shared with the listener. The on* methods only swap callbacks on that
 * handler, so events that arrive before a callback is set are lost. close() marks the handler as
 * closed before canceling, so the failure caused by the cancel is not reported.
 */
package uts.sdk.modules.DCloudUniSse

import io.dcloud.uniapp.UniError
import io.dcloud.uniapp.common.cookie.CookieInterceptor
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.toString_number_nullable
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.sse.EventSource
import okhttp3.sse.EventSources

internal open class UniEventSourceImpl(url: String, headers: UTSJSONObject?) : UniEventSource {

	private var connectUrl: String? = url;

	private var eventSource: EventSource? = null

	private var headers: UTSJSONObject? = headers;

	private var messageEventHandler = MessageEventHandler();

	init {
		connect();
	}

	private fun connect() {
		// A read timeout of zero turns the timeout off, so a stream that stays quiet between
		// events is not cut off.
		val client: OkHttpClient = OkHttpClient.Builder()
			.readTimeout(0, TimeUnit.MILLISECONDS)
			.addInterceptor(CookieInterceptor())
			.build()
		// appContext must already be set or the !! throws; the WebView's "ua" entry becomes the
		// User-Agent header.
		val w = UTSAndroid.appContext!!
		var res = UTSAndroid.getWebViewInfo(w)
		var uaVersion = res.get("ua").toString_number_nullable()
		// 创建一个请求
		var requestBuilder = Request.Builder()
			.url(connectUrl!!)
			.header("User-Agent", uaVersion);
		val headers = this.headers
		if (headers != null) {
			headers.toMap().forEach { data, key ->
				requestBuilder.header(key.toString(), data.toString_number_nullable());
			};
		}
		val request = requestBuilder.build()

		val listener: EventSourceListenerImpl = EventSourceListenerImpl(messageEventHandler)

		//使用request和listener获取EventSource对象
		val factory: EventSource.Factory = EventSources.createFactory(client);
		// The source is kept only so close() can cancel it; all events go to the listener.
		eventSource = factory.newEventSource(request, listener)
	}

	override fun close() {
		// The flag is set before cancel() because canceling makes onFailure run, and onFailure
		// reads this flag to skip the error callback.
		messageEventHandler.closed = true
		eventSource?.cancel();
	}


	override fun onError(callback: (error: UniError) -> Unit) {
		messageEventHandler.error = callback
	}

	override fun onMessage(callback: (event: UniMessageEvent) -> Unit) {
		messageEventHandler.message = callback
	}

	override fun onOpen(callback: (event: UniMessageEvent) -> Unit) {
		messageEventHandler.open = callback
	}

}
