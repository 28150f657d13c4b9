/*
 * Carries the callback, keepCallbacksAlive flag and Int-keyed buffers passed to every revive call.
 */
package io.dcloud.uniappxv.gen_bridge

import io.dcloud.uniappxv.json_bridge.compat.JSCallback
import java.nio.ByteBuffer

data class GenBridgeConvertContext(
    val callback: JSCallback? = null,
    val keepCallbacksAlive: Boolean = false,
    val buffers: Map<Int, ByteBuffer>? = null
)
