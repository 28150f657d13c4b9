/*
 * Runtime-visible marker for functions, whose uiThread flag defaults to true.
 */
package io.dcloud.uniappxv.json_bridge.compat

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class UniJSMethod(
    val uiThread: Boolean = true,
)
