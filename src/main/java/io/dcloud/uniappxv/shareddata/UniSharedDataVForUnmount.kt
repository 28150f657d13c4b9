/*
 * Names one v-for item to unmount, with doRemove and doDeregister flags.
 */
package io.dcloud.uniappxv.shareddata

data class UniSharedDataVForUnmount(
    val index: Int,
    val doRemove: Boolean,
    val doDeregister: Boolean,
)
