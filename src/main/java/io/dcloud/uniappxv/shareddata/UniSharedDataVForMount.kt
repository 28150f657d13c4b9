/*
 * Names by index one v-for item to mount in a flush.
 */
package io.dcloud.uniappxv.shareddata

data class UniSharedDataVForMount(
    val index: Int
)
