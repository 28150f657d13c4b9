/*
 * Declares a function annotation stored in class files but not visible through reflection.
 */
package io.dcloud.uts.autoregister

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class UTSAutoRegister
