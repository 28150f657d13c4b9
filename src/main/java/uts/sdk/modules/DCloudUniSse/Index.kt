package uts.sdk.modules.DCloudUniSse

/**
 * 创建一个监听 SSE（Server-Sent Events） 的连接管理对象
 */
val connectEventSource: (options: ConnectEventSourceOptions) -> UniEventSource = { options ->
	UniEventSourceImpl(options.url, options.header);
}
