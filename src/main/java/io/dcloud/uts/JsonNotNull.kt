package io.dcloud.uts

/** Marks a property that JSON parsing must fill: a missing value is an error. */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonNotNull
