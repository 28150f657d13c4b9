package io.dcloud.uniappxv.interfaces

/**
 * The debug server a debug build connects to (created by reflection in DebugLauncher).
 */
interface IServer {
    fun start()
}
