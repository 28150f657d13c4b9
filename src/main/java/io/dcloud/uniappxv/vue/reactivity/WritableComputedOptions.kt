/*
 * Holds the getter and setter pair of a writable computed value.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uts.UTSObject

open class WritableComputedOptions<T>(open var get: () -> T, open var set: (v: T) -> Unit) : UTSObject()
