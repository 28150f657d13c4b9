/*
 * Pairs a v-for item's new index with its old index.
 */
package io.dcloud.uniappxv.shareddata

data class UniSharedDataVForUpdate(
    val index: Int,
    val oldIndex: Int
)
