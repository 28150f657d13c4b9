package io.dcloud.uniappxv

/**
 * A pending resize together with the global-layout pass state used to decide
 * when it is dispatched.
 */
data class PendingResize(
    val width: Int,
    val height: Int,
    val shouldDispatch: Boolean,
    var layoutCompleted: Boolean = false,
    var globalLayoutPassCount: Int = 0,
    var currentWindowStateKey: String? = null,
    var lastDispatchedWindowStateKey: String? = null,
    var lastDispatchPassCount: Int = 0
)
