package io.dcloud.uniappxv.json_bridge.compat

/**
 * An owner's hold on a native callback; release gives it up.
 */
interface NativeCallbackRetain {
    fun release()
}
