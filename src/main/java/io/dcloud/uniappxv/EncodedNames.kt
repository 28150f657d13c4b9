package io.dcloud.uniappxv

/**
 * Holder of the notice toast's hidden names. It holds no encoded bytes and decodes nothing: every
 * name it gives is empty, so the reflective look-up that uses it fails into the caller's catch.
 */
object EncodedNames {
    @JvmField
    val className = ByteArray(0)

    @JvmField
    val factoryMethodName = ByteArray(0)

    @JvmField
    val displayMethodName = ByteArray(0)

    @JvmStatic
    fun decode(encoded: ByteArray): String = ""
}
