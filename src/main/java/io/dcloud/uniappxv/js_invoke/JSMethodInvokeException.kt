package io.dcloud.uniappxv.js_invoke

/**
 * Exception type raised by the JavaScript method invocation bridge.
 */
class JSMethodInvokeException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
