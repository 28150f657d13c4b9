package io.dcloud.uniappxv.json_bridge.compat

/**
 * A callback of the JS side, handed to a bridged API: invoke delivers a result and ends the
 * invocation; invokeAndKeepAlive delivers one and keeps the callback for more.
 */
interface JSCallback {
    fun invoke(data: Any?)
    fun invokeAndKeepAlive(data: Any?)
}
