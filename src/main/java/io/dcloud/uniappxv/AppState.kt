package io.dcloud.uniappxv

/**
 * The run state of one app runtime. It leaves RUNNING once: to STOPPING for a restart (then
 * DESTROYED when native teardown completes) or straight to DESTROYED.
 */
enum class AppState {
    RUNNING,
    STOPPING,
    DESTROYED,
}
