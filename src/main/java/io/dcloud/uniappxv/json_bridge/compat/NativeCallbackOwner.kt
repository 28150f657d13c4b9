/*
 * Declares how a callback is retained by owners, given a final result and released.
 */
package io.dcloud.uniappxv.json_bridge.compat

interface NativeCallbackOwner {
    fun retainBy(owner: Any, releaseOnTerminal: Boolean = false): NativeCallbackRetain?
    fun invokeTerminal(data: Any?)
    fun releaseInvocation()
    fun releaseTerminalRetains()
}
