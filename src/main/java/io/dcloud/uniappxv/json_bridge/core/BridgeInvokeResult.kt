/*
 * Holds the JSON text and any ArrayBuffer contents, keyed by buffer id.
 */
package io.dcloud.uniappxv.json_bridge.core

import java.nio.ByteBuffer

class BridgeInvokeResult(
  @JvmField val json: String,
  @JvmField val buffers: Map<Int, ByteBuffer>? = null
)
