package io.dcloud.uniappxv

/**
 * Lightweight native views draw through RenderNode, which apps can use from Android 10.
 */
object LightweightViewSupport {
    fun isAvailable(): Boolean = AndroidVersion.isAndroid10OrAbove()
}
