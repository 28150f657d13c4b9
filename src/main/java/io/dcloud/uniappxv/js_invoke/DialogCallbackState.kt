package io.dcloud.uniappxv.js_invoke

/**
 * Which terminal callback of a dialog call has fired; at most one of them should.
 */
internal class DialogCallbackState {
    @Volatile
    var successCalled = false

    @Volatile
    var failCalled = false

    fun hasTerminalCallback(): Boolean = successCalled || failCalled
}
