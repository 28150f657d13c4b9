package uts.sdk.modules.DCloudUniSse

import io.dcloud.uniapp.UniError

/**
 * SSE客户端管理对象
 */
interface UniEventSource {
    /**
     * 添加 SSE 客户端监听的事件
     * @param callback 回调方法
     */
    fun onMessage(callback: (event: UniMessageEvent) -> Unit)

    /**
     * 关闭 SSE 连接
     */
    fun close()

    /**
     * 添加 SSE 客户端连接错误的监听
     * @param callback 错误监听方法
     */
    fun onError(callback: (error: UniError) -> Unit)


    /**
     * 添加 SSE 客户端连接打开的监听
     * @param callback 回调方法
     */
    fun onOpen(callback: (event: UniMessageEvent) -> Unit)

}
