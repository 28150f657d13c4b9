package io.dcloud.uniappxv.bridge

/**
 * 标记供 Native 侧调用的方法。
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class CalledByNative(val value: String = "")
