package io.dcloud.uniappxv.vue.vapor

/**
 * Casts are unchecked, so a mismatched T or R fails later, when called or when its result is used.
 */
@Suppress("UNCHECKED_CAST")
fun <T, R> toFn1(fn: Any?): (T) -> R {
    if (fn is Function0<*>) {
        // Wrap a no-arg function so it ignores its argument
        return { _: T -> fn() as R }
    }
    if (fn is Function1<*, *>) {
        return fn as (T) -> R
    }
    throw IllegalStateException("toFn1 expects Function0 or Function1, but got ${if (fn == null) "null" else fn::class.java.name}")
}
